/*
 * Growable, mutable byte sequence whose logical length can be smaller than its backing array, so
 * set, append and reset can refill it without reallocating. Reads and comparisons use only the
 * first length bytes. getBytes hands out the backing array itself, which may still hold old bytes
 * past length. checkLength grows the array to exactly the requested size before a write and copies
 * the old content across. equals, hashCode and compareTo all work on the logical bytes, so an
 * instance can serve as a map key while it is not changed.
 */
package at.melvenex.util.io;

import java.io.IOException;

public final class ByteString implements Comparable<ByteString> {
    private byte[] data;
    private int length = 0;

    public int length() {
        return length;
    }

    public int capacity() {
        return data.length;
    }

    public static ByteString allocate(int size) {
        return new ByteString(size);
    }

    public static ByteString copy(byte[] bytes, int offset, int length) {
        return new ByteString(bytes, offset, length);
    }

    public static ByteString copy(ByteString bs) {
        return new ByteString(bs.getBytes(), 0, bs.length());
    }

    protected ByteString(int length) {
        data = new byte[length];
    }

    /**
     * data is still null here, so the checkLength call inside set allocates an array of exactly
     * length bytes.
     */
    protected ByteString(byte[] bytes, int offset, int length) {
        set(bytes, offset, length);
    }

    public void set(ByteString read) {
        set(read.getBytes(), 0, read.length());
    }

    public void set(byte[] array, int offset, int length) {
        this.length = length;
        checkLength(length);
        System.arraycopy(array, offset, data, 0, length);
    }

    public void append(byte[] array, int offset, int length) {
        checkLength(this.length + length);
        System.arraycopy(array, offset, data, this.length, length);
        this.length += length;
    }

    public void append(byte b) {
        checkLength(length + 1);
        data[length++] = b;
    }

    public void reset() {
        length = 0;
    }

    private void checkLength(int length) {
        // Growth leaves no spare room, so once the array is full every single-byte append
        // reallocates and copies.
        if (data == null || length > capacity()) {
            byte[] newData = new byte[length];
            // keep the current content when growing
            if (data != null)
                System.arraycopy(data, 0, newData, 0, data.length);
            data = newData;
        }
    }

    @Override
    public boolean equals(Object other) {
        // The argument must be another ByteString, because the cast fails for other types.
        ByteString o = (ByteString) other;
        if (length != o.length)
            return false;

        for (int i = 0, len = length; i < len; i++)
            if (data[i] != o.data[i])
                return false;
        return true;
    }

    public void replaceCharAt(int index, byte b) throws IOException {
        if (index >= length)
            throw new IOException("Index (" + index + ") out of bounds. Length: " + length);
        data[index] = b;
    }

    /**
     * Shifts every byte after index one place left, then shrinks length by one.
     */
    public void removeCharAt(int index) {
        for (int i = index; i < length - 1; i++)
            data[i] = data[i + 1];

        length--;
    }

    public void insertCharAt(int index, byte b) throws IOException {
        if (index >= length)
            throw new IOException("Index (" + index + ") out of bounds. Length: " + length);

        checkLength(length + 1);
        // Shifting from the end first moves each byte before it can be overwritten; inserting 'x'
        // at index 1 of "abc" gives "axbc".
        for (int i = length - 1; i >= index; i--)
            data[i + 1] = data[i];

        replaceCharAt(index, b);
        length++;
    }

    public byte charAt(int index) throws IOException {
        if (index >= length)
            throw new IOException("Index (" + index + ") out of bounds. Length: " + length);
        return data[index];
    }

    /**
     * Removes the first count bytes by moving the rest to the front, while removeCharsReverse
     * drops the last count bytes just by shortening length.
     */
    public void removeChars(int count) {
        for (int i = 0; i < length - count; i++)
            data[i] = data[i + count];
        length -= count;
    }

    public void removeCharsReverse(int count) {
        length -= count;
    }

    @Override
    public int hashCode() {
        // Mixes each logical byte into a seed of 31 with shifts and XOR, so bytes past length
        // never affect the hash, as in equals.
        int h = 31;
        for (int i = 0; i < length; i++) {
            h ^= (h << 5) + (h >> 2) + data[i];
        }
        return h;
    }

    public byte[] getBytes() {
        return data;
    }

    @Override
    public String toString() {
        return new String(data, 0, length);
    }

    @Override
    public int compareTo(ByteString o) {
        // max is the last index both strings share, and reaching it returns by length, so "ab" vs
        // "abc" gives -1. A differing byte earlier returns the signed byte difference, and if
        // either string is empty, max is -1 and the first test returns by length.
        int i = 0, max = Math.min(length, o.length) - 1;
        while (i > max || data[i] == o.data[i]) {
            if (i >= max)
                return length == o.length ? 0 : (length > o.length ? 1 : -1);
            i++;
        }
        return data[i] - o.data[i];
    }
}
