/*
 * Checks that Parser splits a file into lines across fixed-size buffer refills and rejects a line
 * that does not fit in the buffer.
 */
package at.melvenex.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import at.melvenex.util.exceptions.DataFormatException;
import at.melvenex.util.exceptions.ParserException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParserTest {

    /**
     * Filled by parseLine, one entry per line, in file order.
     */
    private final List<String> lines = new ArrayList<String>();

    private final Parser parser = new Parser() {
        @Override
        protected void parseLine(byte[] cbuf, int start, int end) {
            // end is exclusive and the newline lies outside the range.
            lines.add(new String(cbuf, start, end - start));
        }
    };

    private File write(Path dir, String text) throws Exception {
        return Files.writeString(dir.resolve("lines.txt"), text).toFile();
    }

    @Test
    void carriesLinesAcrossBufferRefills(@TempDir Path dir) throws Exception {
        // With 8 bytes a buffer, "defgh" spans two reads and the last line, without a '\n',
        // ends exactly where the second refill fills the buffer.
        parser.parse(write(dir, "abc\ndefgh\nij"), 8);
        assertEquals(List.of("abc", "defgh", "ij"), lines);
    }

    @Test
    void rejectsALineLongerThanTheBuffer(@TempDir Path dir) throws Exception {
        // Eleven bytes with the newline, more than the 8-byte buffer holds.
        File file = write(dir, "abcdefghij\n");
        // The format error arrives as the cause of a ParserException, and its message names the
        // buffer size.
        ParserException ex = assertThrows(ParserException.class, () -> parser.parse(file, 8));
        assertInstanceOf(DataFormatException.class, ex.getCause());
        assertEquals("Line too long. Line length must not exceed 8.", ex.getCause().getMessage());
    }
}
