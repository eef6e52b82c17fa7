/*
 * Exercises EvaluationTools column by column: profile building, comparison from an offset,
 * in-place reverse complement and scoring.
 */
package at.melvenex.super_anubis.shared;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.IntBuffer;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class EvaluationToolsTest {

    private static final Logger LOGGER = Logger.getLogger(EvaluationToolsTest.class.getName());

    /** A profile as the tools take it: its length is the buffer's position. */
    private static IntBuffer profile(int... entries) {
        // put leaves the position at the end and there is no flip, so the position is the profile
        // length.
        return IntBuffer.allocate(entries.length).put(entries);
    }

    @Test
    void profilesEveryKindOfColumn() throws Exception {
        // match, mismatch, insertion, match, deletion, skipped, match
        int[] found = EvaluationTools.generateTemp(100, "AC-GT A".getBytes(), "AGTG-CA".getBytes(), -1010);
        // Trace from position 100: A/A gives 100, C/G gives -101, the gap in the first string
        // gives the flag without advancing, G/G gives 102, T/- advances silently to 103, the blank
        // column neither advances nor emits, and A/A gives 104.
        assertArrayEquals(new int[] { 100, -101, -1010, 102, 104 }, found);
    }

    /**
     * The third argument offsets the generated side, so found entry i meets generated entry 2 + i:
     * 3 against 3, 4 against 4, 9 against 5.
     */
    @Test
    void comparesFromTheClippedStart() throws Exception {
        // 3 and 4 hit, 9 misses, and 6 lies past the generated profile.
        assertEquals(2, EvaluationTools.compare(new int[] { 1, 2, 3, 4, 5 }, new int[] { 3, 4, 9, 6 }, 2, 0));
    }

    @Test
    void reverseComplementsOddAndEvenLengths() {
        // Odd length: ACGTN reversed is NTGCA, and complementing every byte, the middle one
        // included, gives NACGT; N stays N. Even: AACG becomes GCAA, then CGTT.
        byte[] odd = "ACGTN".getBytes();
        EvaluationTools.reverse(odd);
        assertEquals("NACGT", new String(odd));
        byte[] even = "AACG".getBytes();
        EvaluationTools.reverse(even);
        assertEquals("CGTT", new String(even));
    }

    /**
     * Output is tab-separated with the read id last and a newline, which ReferenceMain writes out
     * unchanged. Here one hit against one gap gives 0.0 and 50.0 in the first two fields.
     */
    @Test
    void scoresHitsThatAreNoMoreThanTheGapsAsWrong() {
        assertEquals("0.0\t50.0\t50.0\t1\n",
                EvaluationTools.calcEval(LOGGER, 1, profile(10, 11, 12, 13), profile(10, -1010), 0, 0, 1).toString());
    }

    /**
     * Six found entries against two generated: the second field stays at 100.0 while the third
     * goes to -200.0, so only the second is capped.
     */
    @Test
    void capsTheWrongShareAt100() {
        assertEquals("100.0\t100.0\t-200.0\t2\n",
                EvaluationTools.calcEval(LOGGER, 2, profile(1, 2), profile(1, 2, 3, 4, 5, 6), 0, 0, 0).toString());
    }
}
