/*
 * Checks RandomAccessReader reads at file positions, with and without newlines, and the limit set
 * by its buffer size.
 */
package at.melvenex.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RandomAccessReaderTest {

    @Test
    void readsAtFilePositions(@TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("reads.txt"), "ACGT\nAC*GT\n");
        RandomAccessReader reader = new RandomAccessReader(8);
        reader.init(file.toFile());
        // Two bytes from position 2 of "ACGT" are G and T.
        assertEquals("GT", new String(reader.read(2, 2)));
        // The six bytes from position 3 are "T\nAC*G"; the result "TACG" leaves out both the
        // newline and the '*'.
        assertEquals("TACG", new String(reader.readWithoutNewLine(3, 6)));
        // The length must stay below the buffer size; adaptivRead grows the buffer instead.
        assertThrows(IOException.class, () -> reader.read(0, 8));
        // Eleven bytes, more than the buffer of 8, so this call must grow the buffer to return the
        // whole file.
        assertEquals("ACGT\nAC*GT\n", new String(reader.adaptivRead(0, 11)));
        reader.close();
    }
}
