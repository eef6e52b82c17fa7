/*
 * Checks ByteString's growth, editing by index, bounds errors and ordering.
 */
package at.melvenex.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class ByteStringTest {

    @Test
    void growsAndKeepsItsContent() {
        // Room for 2 bytes, yet 4 are appended, so the buffer must grow.
        ByteString bs = ByteString.allocate(2);
        bs.append("ACG".getBytes(), 0, 3);
        bs.append((byte) 'T');
        assertEquals("ACGT", bs.toString());
        // After a reset only the new, shorter content counts.
        bs.reset();
        bs.append("AC".getBytes(), 0, 2);
        assertEquals(ByteString.copy("AC".getBytes(), 0, 2), bs);
    }

    @Test
    void insertsAndRemoves() throws IOException {
        // Trace: ACGT, then A-CGT after the insert, ACGT after removing index 1, then one byte
        // trimmed from each end by the two remove calls, leaving CG.
        ByteString bs = ByteString.copy("ACGT".getBytes(), 0, 4);
        bs.insertCharAt(1, (byte) '-');
        assertEquals("A-CGT", bs.toString());
        bs.removeCharAt(1);
        bs.removeChars(1);
        bs.removeCharsReverse(1);
        assertEquals("CG", bs.toString());
        // With length 2, index 2 is out of range for replace and for insert alike; an insert at
        // the end is not allowed either.
        assertThrows(IOException.class, () -> bs.replaceCharAt(2, (byte) 'A'));
        assertThrows(IOException.class, () -> bs.insertCharAt(2, (byte) 'A'));
    }

    @Test
    void comparesByBytesThenLength() {
        ByteString ac = ByteString.copy("AC".getBytes(), 0, 2);
        // AC is a prefix of ACG, so the shorter one sorts first.
        assertTrue(ac.compareTo(ByteString.copy("ACG".getBytes(), 0, 3)) < 0);
        // The first differing byte decides: C after A.
        assertTrue(ac.compareTo(ByteString.copy("AA".getBytes(), 0, 2)) > 0);
        assertEquals(0, ac.compareTo(ByteString.copy(ac)));
        ByteString empty = ByteString.copy(ac);
        empty.reset();
        // After reset the copy is empty and sorts before AC.
        assertTrue(empty.compareTo(ac) < 0);
        assertNotEquals(ac, ByteString.copy("AG".getBytes(), 0, 2));
    }
}
