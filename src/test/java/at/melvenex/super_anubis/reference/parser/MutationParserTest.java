/*
 * Checks that MutationParser collects one generated read per "@" record, in file order.
 */
package at.melvenex.super_anubis.reference.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import at.melvenex.super_anubis.reference.data.GeneratedAlignment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MutationParserTest {

	@Test
	void collectsTheGeneratedReads(@TempDir Path dir) throws Exception {
		// Read 0 and read 5 are followed by an "E" line and read 3 is not, and read 3's profile
		// holds -1010; all three are still collected.
		Path mutations = Files.writeString(dir.resolve("reads.mut"), "@0\n10,11,-12,\nE\n@3\n20,-1010,21,\n@5\n7,\nE\n");
		MutationParser parser = new MutationParser();
		parser.parse(mutations.toFile(), 4096);
		List<Integer> ids = new ArrayList<Integer>();
		for (GeneratedAlignment read : parser.getGens())
			ids.add(read.getId());
		// Ids come back as written, 0, 3, 5, without filling the gaps between them.
		assertEquals(List.of(0, 3, 5), ids);
	}
}
