/*
 * Checks that atof parses a float, exponent form included, that runs to the end of the array.
 */
package at.melvenex.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ByteArrayUtilsTest {

    @Test
    void parsesAFloatThatEndsTheArray() {
        // The end index equals the array length, so no terminating byte follows the number.
        assertEquals(1.5f, ByteArrayUtils.atof("1.5".getBytes(), 0, 3));
        assertEquals(2500f, ByteArrayUtils.atof("2.5e3".getBytes(), 0, 5));
    }
}
