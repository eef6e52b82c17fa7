/*
 * Checks a read alignment against a reference. It reverse-complements reads, turns two aligned
 * sequences (compared column by column, with '-' or '*' for gaps and ' ' for skipped columns) into
 * an alignment profile, and scores a found profile against an expected one. A profile entry holds
 * the reference position for a match, its negation for a mismatch, and a caller-chosen flag for an
 * inserted read base. calcEval compares two IntBuffer profiles whose position() is their filled
 * length and packs the percentages into an EvaluationTriplet. The array builders size their
 * scratch buffer from PropertyReader's maxReadLength, and the remaining methods log or print data
 * for inspection.
 */
package at.melvenex.super_anubis.shared;

import at.melvenex.super_anubis.shared.data.EvaluationTriplet;
import at.melvenex.super_anubis.util.PropertyReader;
import at.melvenex.util.exceptions.DataConversionException;
import at.melvenex.util.exceptions.EvaluationErrorException;
import at.melvenex.util.io.ByteString;

import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.logging.Logger;

public class EvaluationTools {

    /**
     * Reverse-complements readSeq in place by swapping bytes from both ends and complementing each
     * byte as it moves. Example: for "ACG", the first pass sets [0] to complement('G')='C' and [2]
     * to complement('A')='T'; the middle 'G' becomes 'C', giving "CTC".
     */
    public static void reverse(byte[] readSeq) {
        byte tmp = 0;
        int i = 0, j = 0;

        for (i = 0, j = readSeq.length - 1; i < j; i++, j--) {
            tmp = complement(readSeq[i]);
            readSeq[i] = complement(readSeq[j]);
            readSeq[j] = tmp;
        }

        // With an odd length the swap loop never reaches the middle byte, and i is left on it, so
        // it is complemented here; a length of 1 skips the loop and lands here with i=0.
        if (readSeq.length % 2 == 1) {
            readSeq[i] = complement(readSeq[i]);
        }
    }

    /**
     * Complement a single nucleotid
     */
    public static byte complement(byte base) {
        switch (base) {
            case 'A':
                return 'T';
            case 'T':
                return 'A';
            case 'C':
                return 'G';
            case 'G':
                return 'C';
            case 'a':
                return 't';
            case 't':
                return 'a';
            case 'c':
                return 'g';
            case 'g':
                return 'c';
        }
        // Any byte other than the eight listed, such as 'N' or '-', passes through unchanged.
        return base;
    }

    /**
     * Writes the profile into buffer with absolute puts from index 0, then moves the position so
     * position() equals the entry count that calcEval and compare read as the profile length.
     * matchPos is the reference position of the first column, and alignmentPosition advances for
     * every column that consumes a reference base.
     */
    public static void generateAlignmentProfile(IntBuffer buffer, int matchPos, ByteString refSeq, ByteString readSeq, int insertionFlag) throws DataConversionException {
        // Resets position to 0 so entries from a reused buffer are overwritten and not counted.
        buffer.clear();
        int bufferPos = 0;
        int alignmentPosition = 0;

        // Only columns present in both sequences are walked, and the longer one's tail is ignored.
        for (int i = 0; i < Math.min(readSeq.length(), refSeq.length()); i++) {

            // Tests the column index, not the entries written, so a long alignment fails even when
            // deletions would have kept the output within capacity.
            if (i >= buffer.capacity()) {
                throw new DataConversionException("Read too long. Read length must not exceed the length of " + buffer.capacity());
            }

            // Tested first, so identical bytes in a column, including '-' against '-' or ' '
            // against ' ', count as a match and advance the reference position.
            if (readSeq.getBytes()[i] == refSeq.getBytes()[i]) {
                // Match
                buffer.put(bufferPos++, matchPos + alignmentPosition);
                // An absolute put leaves the position untouched, so it is set explicitly to track
                // the length.
                buffer.position(bufferPos);
                alignmentPosition++;

            } else if ((readSeq.getBytes()[i] == '-') || (readSeq.getBytes()[i] == '*')) {
                // Deletion in read
                alignmentPosition++;
            } else if (refSeq.getBytes()[i] == '-') {
                // Insertion in read
                buffer.put(bufferPos++, insertionFlag);
                // An inserted base has no reference position, so the flag is written and
                // alignmentPosition does not advance.
                buffer.position(bufferPos);
            } else if (readSeq.getBytes()[i] == ' ' || refSeq.getBytes()[i] == ' ') {
                // Skipped Part
            } else {
                // Mismatch
                buffer.put(bufferPos++, (matchPos + alignmentPosition) * -1);
                // The negated position marks a mismatch; for example, matchPos 100 with
                // alignmentPosition 3 stores -103.
                buffer.position(bufferPos);
                alignmentPosition++;
            }
        }

    }

    /**
     * Counts columns that are deletions ('-' or '*' in the read) or insertions ('-' in the
     * reference) over the shared length. Unlike the profile builders, a column with '-' on both
     * sides counts here as a gap.
     */
    public static int countGaps(ByteString refSeq, ByteString readSeq) {
        int gapCount = 0;
        for (int i = 0; i < Math.min(readSeq.length(), refSeq.length()); i++) {
            if ((readSeq.getBytes()[i] == '-') || (readSeq.getBytes()[i] == '*')) {
                // Deletion in read
                gapCount++;
            } else if (refSeq.getBytes()[i] == '-') {
                // Insertion in read
                gapCount++;
            }
        }
        return gapCount;
    }

    /**
     * Same column walk as the IntBuffer version, returned as an array trimmed to the entries
     * written. Example: matchPos 10, ref "AC-GT", read "AGTG-" gives [10, -11, insertionFlag, 12];
     * the final deletion only consumes position 13.
     */
    public static int[] generateAlignmentProfile(int matchPos, ByteString refSeq, ByteString readSeq, int insertionFlag) throws DataConversionException {
        // A fresh scratch array is allocated on every call, using the configured maximum read
        // length.
        int[] buffer = new int[PropertyReader.getInstance().getMaxReadLength()];
        int bufferPos = 0;
        int alignmentPosition = 0;

        for (int i = 0; i < Math.min(readSeq.length(), refSeq.length()); i++) {

            if (i >= buffer.length) {
                throw new DataConversionException("Read too long. Read length must not exceed the length of " + buffer.length);
            }

            if (readSeq.getBytes()[i] == refSeq.getBytes()[i]) {
                // Match
                buffer[bufferPos++] = matchPos + alignmentPosition;
                alignmentPosition++;

            } else if ((readSeq.getBytes()[i] == '-') || (readSeq.getBytes()[i] == '*')) {
                // Deletion in read
                alignmentPosition++;
            } else if (refSeq.getBytes()[i] == '-') {
                // Insertion in read
                buffer[bufferPos++] = insertionFlag;
            } else if (readSeq.getBytes()[i] == ' ' || refSeq.getBytes()[i] == ' ') {
                // Skipped Part
            } else {
                // Mismatch
                buffer[bufferPos++] = (matchPos + alignmentPosition) * -1;
                alignmentPosition++;
            }
        }

        // Copies only the filled prefix so the array length is the profile length.
        int[] alignment_profile = new int[bufferPos];
        System.arraycopy(buffer, 0, alignment_profile, 0, bufferPos);
        return alignment_profile;
    }

    /**
     * Same logic as the array builder above, working on raw byte arrays instead of ByteString.
     */
    public static int[] generateTemp(int matchPos, byte[] refSeq, byte[] readSeq, int insertionFlag) throws DataConversionException {
        int[] buffer = new int[PropertyReader.getInstance().getMaxReadLength()];
        int bufferPos = 0;
        int alignmentPosition = 0;

        for (int i = 0; i < Math.min(readSeq.length, refSeq.length); i++) {

            if (i >= buffer.length) {
                throw new DataConversionException("Read too long. Read length must not exceed the length of " + buffer.length);
            }

            if (readSeq[i] == refSeq[i]) {
                // Match
                buffer[bufferPos++] = matchPos + alignmentPosition;
                alignmentPosition++;

            } else if ((readSeq[i] == '-') || (readSeq[i] == '*')) {
                // Deletion in read
                alignmentPosition++;
            } else if (refSeq[i] == '-') {
                // Insertion in read
                buffer[bufferPos++] = insertionFlag;
            } else if (readSeq[i] == ' ' || refSeq[i] == ' ') {
                // Skipped Part
            } else {
                // Mismatch
                buffer[bufferPos++] = (matchPos + alignmentPosition) * -1;
                alignmentPosition++;
            }
        }

        int[] alignment_profile = new int[bufferPos];
        System.arraycopy(buffer, 0, alignment_profile, 0, bufferPos);
        return alignment_profile;
    }

    /**
     * Returns percentages relative to the generated profile's length: the entries that hit, the
     * found entries that did not, and the found length. Example: 50 generated, 40 found, 30 hits,
     * gapCount 0 gives correct 60, notCorrect 20, mappedLength 80.
     */
    public static EvaluationTriplet calcEval(Logger logger, int readId, IntBuffer generatedAlignmentProfile, IntBuffer foundAlignmentProfile, int clipLeft, int clipRight, int gapCount) {
        float correctNucs = 0;
        float mappedLength = 0;
        float notCorrect = 0;

        mappedLength = foundAlignmentProfile.position();
        // Float division, so a generated position of 0 gives Infinity or NaN rather than an
        // exception.
        mappedLength = (100.0f * mappedLength) / generatedAlignmentProfile.position();



        correctNucs = compare(generatedAlignmentProfile, foundAlignmentProfile, clipLeft, clipRight);
        // A positive hit count no greater than gapCount is zeroed; for example, 3 hits with
        // gapCount 5 count as none.
        if ((correctNucs <= gapCount) && (correctNucs > 0) && (gapCount > 0)) {
            //HACK

            logger.finest("All correct positions are gaps: " + readId + ", " + gapCount + " of " + correctNucs);
            correctNucs = 0;
        }

        // Uses the hit count after that zeroing, so dropped hits move into notCorrect.
        notCorrect = ((foundAlignmentProfile.position() - correctNucs) * 100.0f) / generatedAlignmentProfile.position();
        correctNucs = (correctNucs * 100.0f) / generatedAlignmentProfile.position();

        // The found profile can be longer than the generated one, which would push both values
        // above 100. mappedLength is not clamped.
        correctNucs = Math.min(correctNucs, 100);
        notCorrect = Math.min(notCorrect, 100);


        return new EvaluationTriplet(readId, correctNucs, notCorrect, mappedLength);
    }

    /**
     * Compare the generated to the measured alignment profile and return the number of hits
     */
    private static float compare(IntBuffer generatedAlignmentProfile, IntBuffer foundAlignmentProfile, int clipLeft, int clipRight) {
        int hits = 0;
        // Found entry i is checked against generated entry i+clipLeft; for example, clipLeft 2
        // pairs found[0] with generated[2]. Shifted indexes at or past the generated length score
        // nothing.
        for (int i = 0; i < foundAlignmentProfile.position(); i++) {

            if ((i + clipLeft) < generatedAlignmentProfile.position()) {
                if (generatedAlignmentProfile.get(i + clipLeft) == foundAlignmentProfile.get(i)) {
                    hits++;
                }
            }

        }
        return hits;
    }

    /**
     * Compare the generated to the measured alignment profile and return the number of hits
     */
    public static float compare(int[] origAlignmentProfile, int[] foundAlignmentProfile, int clipLeft, int clipRight) throws EvaluationErrorException {

        int hits = 0;
        // Same pairing as the IntBuffer compare, using array lengths as the profile lengths.
        for (int i = 0; i < foundAlignmentProfile.length; i++) {

            if ((i + clipLeft) < origAlignmentProfile.length) {
                if (origAlignmentProfile[i + clipLeft] == foundAlignmentProfile[i]) {
                    hits++;
                }
            }

        }
        return hits;
    }

    /**
     * Compares the profiles at every offset from -10 on and returns the highest hit count
     */
    private static int compareLoop(int[] origAlignmentProfile, int[] foundAlignmentProfile) {
        // Slides the found profile over the original from offset -10 up to the original's length
        // minus one. At each offset it counts equal entries whose shifted index falls inside the
        // original, and it keeps the best count. It returns early once every found entry matches;
        // at offset -2, for example, found[2] is checked against orig[0].
        int hits = 0;
        int err_max = 0;

        for (int offset = -10; offset < origAlignmentProfile.length; offset++) {
            hits = 0;
            for (int j = 0; j < foundAlignmentProfile.length; j++) {
                if (((offset + j) > -1 && (offset + j) < origAlignmentProfile.length)) {
                    if (origAlignmentProfile[offset + j] == foundAlignmentProfile[j]) {
                        hits++;
                    }
                }
            }
            if (err_max < hits) {
                err_max = hits;
                if (err_max == foundAlignmentProfile.length) {
                    return err_max;
                }
            }
        }

        return err_max;
    }

    public static void debug(Logger logger, int contigID, long matchPos, byte[] readSeq, byte[] refSeq, int[] foundAlignmentProfile, int[] origAlignmentProfile) throws IOException {
        // Sequences are decoded with the platform default charset by new String.
        logger.info("Contig:  " + contigID);
        logger.info("Ref:  " + new String(refSeq));
        logger.info("Read: " + new String(readSeq));
        logger.info(Arrays.toString(foundAlignmentProfile));
        logger.info(Arrays.toString(origAlignmentProfile));

    }

    public static void debug(Logger logger, int contigID, long matchPos, byte[] readSeq, byte[] refSeq, int[] foundAlignmentProfile, int[] origAlignmentProfile, EvaluationTriplet result) throws IOException {
        // Logs the same lines as the shorter overload, followed by the result's tab-separated
        // text.
        logger.info("Contig:  " + contigID);

        logger.info("Ref:  " + new String(refSeq));
        logger.info("Read: " + new String(readSeq));
        logger.info(Arrays.toString(foundAlignmentProfile));
        logger.info(Arrays.toString(origAlignmentProfile));

        logger.info("Result: " + result);
    }

    public static void printArray(int[] origProfile, int pad) {
        // Prints pad blank tab columns first so rows printed with different pads line up column by
        // column on standard output.
        for (int i = 0; i < pad; i++) {
            System.out.print(" \t");
        }
        for (int i = 0; i < origProfile.length; i++) {
            System.out.print(origProfile[i] + "\t");
        }
        System.out.println();
    }

    public static void printArray(byte[] origProfile, int pad) {
        for (int i = 0; i < pad; i++) {
            System.out.print(" \t");
        }
        for (int i = 0; i < origProfile.length; i++) {
            // The char cast shows each byte as a character instead of its number.
            System.out.print((char) origProfile[i] + "\t");
        }
        System.out.println();
    }
}
