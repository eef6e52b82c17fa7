/*
 * Reads a large file through a sliding, read-only memory-mapped window of at most MAX_BUF_SIZE
 * bytes, after taking the first line as a header. init must run first: it opens the channel, maps
 * windows through mapNext, collects header characters up to the first '\n', and then sets start to
 * the byte after it. From then on, each index given to get, copy and mapNext is relative to start.
 * get only succeeds for indices inside the window that mapNext mapped last.
 */
package at.melvenex.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Memory mapped Genome file.
 *
 */
public class GenomeMapper {

    /**
     * Absolute file offset of the first byte after the header; it stays 0 while init reads the
     * header.
     */
    private long start = 0;

    private long position = 0;
    private long buflen = 0;
    private long fileLength = -1;

    private MappedByteBuffer buf = null;
    private FileChannel fc = null;

    private String header = "";

    protected final int MAX_BUF_SIZE;

    public String getHeader() {
        return header;
    }

    public GenomeMapper(int buffSize) {
        this.MAX_BUF_SIZE = buffSize;
    }

    /**
     * Turns the relative index into a file offset and checks it against the mapped window
     * [position, position + buflen).
     */
    public char get(long index) throws Exception {
        index += start;
        if (index < (position + buflen) && index >= position)
            return (char) buf.get((int) (index - position));
        else
            throw new Exception("Index " + index + " out of bounds.");
    }

    public byte[] copy(long index, int length) throws Exception {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++)
            data[i] = (byte) get(index + i);
        return data;
    }

    public void init(File fileName) throws Exception {
        FileInputStream fin = new FileInputStream(fileName);
        fc = fin.getChannel();
        fileLength = fc.size();

        long start = 0;

        // Read the header line up to the first line end.
        while (mapNext(start)) {
            if (get(start) == '\n') {
                break;
            }
            while (start < getBuflen()) {
                if (get(start) == '\n') {
                    break;
                } else {
                    header += get(start);
                    start++;
                }
            }
        }
        this.start = start + 1;
    }

    public void close() throws IOException {
        fc.close();
    }

    public boolean mapNext(long position) throws IOException {
        position += start;

        boolean valid = position < fileLength;
        if (valid) {
            this.position = position;
            // Enough memory for the remaining file?
            buflen = Math.min(MAX_BUF_SIZE, fileLength - position);
            buf = fc.map(FileChannel.MapMode.READ_ONLY, position, buflen);
        }
        return valid;
    }

    /**
     * End of the current window as an index relative to start, which is the bound that init's
     * header loop uses.
     */
    public long getBuflen() {
        return position + buflen - start;
    }

    public long getFileLength() {
        return fileLength;
    }

    public long getStartPosition() {
        return position;
    }

}
