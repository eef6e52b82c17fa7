/*
 * Static helpers that scan and convert ASCII bytes in a caller's byte array without creating
 * Strings: pattern search, integer and float parsing, character search and counting, and copying
 * with '\n' and '*' bytes removed. Each method works on an explicit index range, with the end
 * index exclusive. The number parsers stop at the first byte that is not a digit, so text after a
 * number is ignored rather than rejected. One atoi overload reads a MappedByteBuffer by absolute
 * index instead of an array.
 */
package at.melvenex.util.io;

import java.nio.MappedByteBuffer;

/**
 * Useful methods on byte arrays.
 *
 */
public class ByteArrayUtils {

    /**
     * Returns the index just after the first match of nameStr that starts in [start, end), or -1
     * when there is none; finding "ab" in "xxabc" from 0 gives 2 + 2 = 4.
     */
    public static int find(byte[] cbuf, int start, int end, byte[] nameStr) {
        int pos = -1;

        for (int i = start; i < end; i++) {
            if (strncmp(cbuf, i, nameStr)) {
                pos = i + nameStr.length;
                break;
            }
        }
        return pos;
    }


    public static boolean strncmp(byte[] cbuf, int startPos, byte[] toCompare) {
        // A match is only tried when startPos plus the pattern length is below cbuf.length; the
        // loop stops at the first differing byte, leaving equal false.
        boolean equal = cbuf.length > (startPos + toCompare.length);
        if (equal) {
            for (int i = 0; i < toCompare.length && (equal = equal && cbuf[i + startPos] == toCompare[i]); i++)
                ;
        }
        return equal;
    }

    /**
     * Parses an optional leading '-' and then decimal digits, stopping at endPos or the first
     * non-digit, so "-42x" gives -42 and a range without digits gives 0.
     */
    public static long atol(byte[] cbuf, int startPos, int endPos) {
        int i = startPos;
        long value = 0;
        long sign = 1;
        if (cbuf[i] == '-') {
            sign = -1;
            i++;
        }
        for (; i < endPos && (char) cbuf[i] >= '0' && (char) cbuf[i] <= '9'; i++) {
            value = value * 10 + (cbuf[i] - '0');
        }
        return sign * value;
    }

    public static byte[] copy(byte[] cbuf, int offset, int length) {
        byte[] temp = new byte[length];
        System.arraycopy(cbuf, offset, temp, 0, length);
        return temp;
    }

    /* ascii to float */
    public static float atof(byte[] cbuf, int startPos, int endPos) {
        // Digits build a float mantissa a while e counts the decimal exponent; c keeps the byte
        // that ended each loop, and that byte decides whether a fraction or an exponent follows.
        // For "1.25e1", a = 125 and e = -2 + 1 = -1, which gives 12.5.
        int j = startPos; // index variable
        float a = 0.0f; // return value
        int e = 0; // exponent
        int c = 0; // current char
        // integer part
        while (j < endPos && isdigit(c = cbuf[j++])) {
            a = a * 10.0f + (c - '0');
        }

        // decimal part
        if (c == '.') {
            // Each fraction digit joins the same mantissa and lowers the exponent by one, so
            // "3.75" yields 375 with e = -2.
            while (j < endPos && isdigit(c = cbuf[j++])) {
                a = a * 10.0f + (c - '0');
                e = e - 1;
            }
        }
        // exponent part
        if (c == 'e' || c == 'E') {
            int sign = 1;
            int i = 0;
            // Only the digit loop below checks endPos; once the range ends it feeds 0, which is
            // not a digit, so the loop stops.
            c = cbuf[j++];
            if (c == '+')
                c = cbuf[j++];
            else if (c == '-') {
                c = cbuf[j++];
                sign = -1;
            }
            while (isdigit(c)) {
                i = i * 10 + (c - '0');
                c = j < endPos ? cbuf[j++] : 0;
            }
            e += i * sign;
        }
        // calc exponent part
        while (e > 0) {
            // Positive exponents scale the mantissa up by one factor of ten per pass, and negative
            // ones scale it down by 0.1 in the loop below.
            a = a * 10;
            e--;
        }
        while (e < 0) {
            a = (float) (a * 0.1);
            e++;
        }
        return a;
    }

    /* ascii to int */
    public static int atoi(byte[] cbuf, int startPos, int endPos) {
        int i = startPos;
        // Same sign and digit handling as atol, but the sum is kept in an int, so values beyond
        // the int range wrap around.
        int value = 0;
        int sign = 1;
        if (cbuf[i] == '-') {
            sign = -1;
            i++;
        }
        for (; i < endPos && (char) cbuf[i] >= '0' && (char) cbuf[i] <= '9'; i++) {
            value = value * 10 + (cbuf[i] - '0');
        }
        return sign * value;
    }

    /**
     * The char cast turns negative byte values into large code points, so non-ASCII bytes never
     * count as digits.
     */
    public static boolean isdigit(int c) {
        if ((char) c >= '0' && (char) c <= '9')
            return true;
        else
            return false;

    }

    /**
     * Finds the index of the character c in the specified byte array between pos and end.
     * Returns end if the character is not found.
     */
    public static int findNext(byte[] cbuf, int pos, int end, char c) {
        for (int i = pos; i < end; i++) {
            if ((char) cbuf[i] == c)
                return i;
        }
        return end;
    }

    /* copies the range, dropping '\n' and '*' characters */
    public static byte[] copyWithoutNewLine(byte[] array, int offset, int length) {
        // The two counts size the result exactly, so the loop below fills every slot; "a\n*b" with
        // length 4 gives a 2-byte array "ab".
        int nlCount = count(array, offset, length, '\n');
        nlCount += count(array, offset, length, '*');
        byte[] data = new byte[length - nlCount];

        int pos = 0;
        for (int i = 0; i < length; i++)
            if ((char) array[offset + i] != '\n' && (char) array[offset + i] != '*') { // TODO: make this
                // generic...
                data[pos++] = array[offset + i];
            }
        return data;
    }

    public static int count(byte[] array, int offset, int length, char c) {
        int count = 0;
        for (int i = 0; i < length; i++) {
            if ((char) array[offset + i] == c)
                count++;
        }
        return count;
    }

    /* ascii to int */
    public static int atoi(MappedByteBuffer buf, int startPos, int endPos) {
        // Same logic as the byte-array atoi, but it reads with absolute get(i), so the buffer's
        // position does not change.
        int i = startPos;
        int value = 0;
        int sign = 1;
        if (buf.get(i) == '-') {
            sign = -1;
            i++;
        }
        for (; i < endPos && (char) buf.get(i) >= '0' && (char) buf.get(i) <= '9'; i++) {
            value = value * 10 + (buf.get(i) - '0');
        }
        return sign * value;
    }
}
