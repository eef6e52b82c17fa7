package at.melvenex.super_anubis.reference.parser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/**
 * Checks parseArray on a whole array and on a byte range inside a record.
 */
class GeneratedReadIntIndexerTest {

	@Test
	void parsesAProfileWithOrWithoutTrailingComma() {
		assertArrayEquals(new int[] { 3, -5, 8 }, GeneratedReadIntIndexer.parseArray("3,-5,8".getBytes()));
		// Range 3 to 10 starts after "@1\n" and stops before the final newline; the trailing comma
		// adds no entry.
		assertArrayEquals(new int[] { 3, -5, 8 }, GeneratedReadIntIndexer.parseArray("@1\n3,-5,8,\n".getBytes(), 3, 10));
	}
}
