/*
 * Reads byte ranges at absolute file offsets through a FileChannel into one reusable ByteBuffer
 * whose size is set in the constructor. init opens the file and must run before any read, and
 * close closes the stream. read and readWithoutNewLine need length to be strictly below the buffer
 * capacity, while adaptivRead replaces the buffer with a larger one when length reaches the
 * capacity. Each call returns a new array copied from the start of the buffer, so the result stays
 * valid after the buffer is reused.
 */
package at.melvenex.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Random access reader for a reference file.
 *
 */
public class RandomAccessReader {

    private ByteBuffer buf;
    private FileInputStream fin;
    private FileChannel fc;

    public RandomAccessReader(int maxLength) {
        buf = ByteBuffer.allocate(maxLength);
    }

    public void init(File fileName) throws FileNotFoundException {
        fin = new FileInputStream(fileName);
        fc = fin.getChannel();
    }

    public void close() throws IOException {
        fin.close();
    }

    /**
     * The positional read leaves the channel position unchanged; it may fill the whole capacity,
     * but only the first length bytes are copied out.
     */
    public byte[] read(long filePos, int length) throws IOException {
        buf.clear();
        // We have to leave space for removing the line end in any case.
        if (length < buf.capacity()) {
            if (fc.read(buf, filePos) == -1) {
                throw new IOException("Couldn't read at position " + filePos + ".");
            } else {
                return ByteArrayUtils.copy(buf.array(), 0, length);
            }
        } else {
            throw new IOException("Length " + length + " exceeds buffer size " + buf.capacity() + ".");
        }
    }

    public byte[] adaptivRead(long filePos, int length) throws IOException {
        // When length is at least the capacity, a buffer of exactly length bytes is allocated and
        // kept for later calls.
        if (buf.capacity() <= length)
            buf = ByteBuffer.allocate(length);
        else
            buf.clear(); // TODO: If not an empty line, increase the buffer
        // too?

        if (length <= buf.capacity()) {
            if (fc.read(buf, filePos) == -1)
                throw new IOException("Couldn't read at position " + filePos + ".");
            else
                return ByteArrayUtils.copy(buf.array(), 0, length);
        } else {
            throw new IOException("Length " + length + " exceeds buffer size " + buf.capacity() + ".");
        }
    }

    /**
     * Reads like read, then removes '\n' and '*' bytes, so the result can be shorter than length.
     */
    public byte[] readWithoutNewLine(long filePos, int length) throws IOException {
        buf.clear();

        // We have to leave space for removing the line end in any case.
        if (length < buf.capacity()) {
            if (fc.read(buf, filePos) == -1)
                throw new IOException("Couldn't read at position " + filePos + ".");
            else
                return ByteArrayUtils.copyWithoutNewLine(buf.array(), 0, length);
        } else {
            throw new IOException("Length " + length + " exceeds buffer size " + buf.capacity() + ".");
        }
    }
}
