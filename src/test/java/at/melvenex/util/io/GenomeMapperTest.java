/*
 * Checks that GenomeMapper serves sequence bytes by sequence index through a file window and moves
 * the window on request.
 */
package at.melvenex.util.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenomeMapperTest {

    @Test
    void mapsTheGenomeWindowByWindow(@TempDir Path dir) throws Exception {
        Path genome = Files.writeString(dir.resolve("genome.fa"), ">chr1\nACGTTGCAGGATCCAT\n");
        // The 8 sets the window size in bytes.
        GenomeMapper mapper = new GenomeMapper(8);
        mapper.init(genome.toFile());
        assertEquals(">chr1", mapper.getHeader());
        // The window holds file bytes 5 to 12, so indexes 0 to 6 of the sequence.
        assertEquals('A', mapper.get(0));
        assertArrayEquals("CGT".getBytes(), mapper.copy(1, 3));
        // Index 7 lies past the current window, so it throws.
        assertThrows(Exception.class, () -> mapper.get(7));

        // Moves the window so that index 8 onward is held; index 8 of ACGTTGCAGGATCCAT is G.
        mapper.mapNext(8);
        assertEquals('G', mapper.get(8));
        // Indexes 9 to 15, the last seven bytes of the sequence.
        assertArrayEquals("GATCCAT".getBytes(), mapper.copy(9, 7));
        mapper.close();
    }
}
