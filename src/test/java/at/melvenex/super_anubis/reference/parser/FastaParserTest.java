/*
 * Checks that FastaParser keeps only the chosen record, with the '>' dropped from its header and
 * its lines joined.
 */
package at.melvenex.super_anubis.reference.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FastaParserTest {

	@Test
	void readsTheChosenSequence(@TempDir Path dir) throws Exception {
		Path fasta = Files.writeString(dir.resolve("genome.fa"), ">one\nAAAA\nCC\n>two\nGGG\nTT\n>three\nCCCC\n");
		// The 2 picks the second record, "two", so records count from one.
		FastaParser parser = new FastaParser(2);
		parser.parse(fasta.toFile(), 4096);
		assertEquals("two", parser.getHeader());
		assertEquals("GGGTT", parser.getSequence());
	}
}
