/*
 * Base class for line-oriented file parsers. A subclass implements parseLine, which receives each
 * line, without its '\n', as a [start, end) range of a shared buffer that is overwritten later. It
 * may also override postprocess, which runs once after the whole file is read. parse reads the
 * file in buffer-sized chunks, passes complete lines to parseLine through splitLine, moves the
 * unfinished tail to the front of the buffer and refills the rest. Read and number-format failures
 * come back as ParserException.
 */
package at.melvenex.util.io;

import at.melvenex.util.exceptions.DataConversionException;
import at.melvenex.util.exceptions.DataFormatException;
import at.melvenex.util.exceptions.ParserException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Abstract Parser class.
 * <p>
 * Simple line-based parsing by default.
 *
 */
public abstract class Parser {
    public enum Direction {
        backward, forward
    }

    protected boolean cancled = false;

    /* Line-based parsing */
    public void parse(File fileName, int buffSize) throws IOException {

        try (BufferedInputStream reader = new BufferedInputStream(new FileInputStream(fileName))) {
            byte[] cbuf = new byte[buffSize];

            int read = 0;
            int readOffset = 0;
            int readLength = buffSize;

            // Start of the unprocessed rest of the buffer.
            int lastN = 0;

            // The loop goes on only while reads fill the buffer completely; a negative read result
            // counts as 0, so at end of file read stays below buffSize and the loop ends.
            while ((read += Math.max(0, reader.read(cbuf, readOffset, readLength))) == buffSize) {
                // Parse all complete lines in the buffer.
                lastN = splitLine(cbuf, read);
                // A full buffer with no '\n' holds part of a line longer than buffSize, which
                // cannot be parsed.
                if (lastN == 0)
                    throw new DataFormatException("Line too long. Line length must not exceed " + buffSize + ".");
                if (lastN < read)
                    System.arraycopy(cbuf, lastN, cbuf, 0, read - lastN);
                // The tail kept after the move has buffSize - lastN bytes; with buffSize 8 and the
                // last '\n' at index 5, lastN is 6, two bytes move to the front, and the next read
                // fills the remaining six.
                readOffset = buffSize - lastN;
                readLength = buffSize - readOffset;
                read = readOffset;
            }

            // Process rest of bytes.
            if (read > 0) {
                lastN = splitLine(cbuf, read);
                // Bytes after the last '\n' form a final line with no line end, which is passed on
                // as well.
                if (read > lastN)
                    parseLine(cbuf, lastN, read);
            }

        } catch (FileNotFoundException ex) {
            throw new ParserException(ex);
        } catch (IOException ex) {
            throw new ParserException(ex);
        } catch (NumberFormatException ex) {
            throw new ParserException(ex);
        }
        postprocess();
    }

    /**
     * Returns the index just after the last '\n', or 0 if there is none, so the caller knows where
     * the unprocessed bytes begin.
     */
    private int splitLine(byte[] cbuf, int read) throws IOException {

        int lastN = 0;

        for (int i = 0; i < read; i++) {
            if (cbuf[i] == '\n') {
                parseLine(cbuf, lastN, i);
                lastN = i + 1;
            }
        }
        return lastN;
    }

    /* Line-based parsing using file channels. */
    private void parseFC(File fileName, int buffSize) throws IOException {
        long bpos = 0;
        int buflen = -1;
        int processed = -1;

        FileInputStream fin = new FileInputStream(fileName);
        FileChannel fc = fin.getChannel();
        ByteBuffer buf = ByteBuffer.allocate(buffSize);

        // Read until line ends.
        while ((buflen = fc.read(buf, bpos)) != -1) {
            processed = splitLine(buf.array(), buflen);

            if (processed <= 0) {
                // Rest of buffer.
                parseLine(buf.array(), 0, buflen);
                break;
            } else {
                bpos += processed;
                buf.clear();
            }
        }
        postprocess();
    }

    /* parse a line */
    protected abstract void parseLine(byte[] cbuf, int start, int end) throws IOException;

    protected void postprocess() throws DataConversionException {

    }
}
