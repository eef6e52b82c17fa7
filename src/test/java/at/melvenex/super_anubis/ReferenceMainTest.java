package at.melvenex.super_anubis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import at.melvenex.super_anubis.util.PropertyReader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Runs the program on the simulation in src/test/resources/sim: read 0 exact, 1 a mismatch, 2 an
 * insertion, 3 a deletion, 4 two clipped bases, 5 mapped to a repeat at the wrong place, 6 dropped.
 */
class ReferenceMainTest {

	private static final List<String> ALL_READS = List.of("100.0\t0.0\t0.0\t0", "100.0\t0.0\t0.0\t1", "100.0\t0.0\t0.0\t2",
			"100.0\t0.0\t0.0\t3", "80.0\t0.0\t20.0\t4", "0.0\t100.0\t0.0\t5");

	private static List<String> evaluate(String mapper, String output, String resultName) throws Exception {
		ReferenceMain.main(new String[] { resource("sim.log"), mapper, resource(output) });
		return Files.readAllLines(new File(PropertyReader.getInstance().getLogPath(), resultName).toPath());
	}

	private static String resource(String name) throws Exception {
		return new File(ReferenceMainTest.class.getResource("/sim/" + name).toURI()).getPath();
	}

	@ParameterizedTest
	@CsvSource({ "bwa, bwa.sam, BWA", "BLASTN, blastn.txt, Blastn", "NextGenMap, ngm.txt, NextGenMap", "ssaha2, ssaha2.txt, SSaha2",
			"Shrimp, shrimp.txt, Shrimp" })
	void evaluatesEveryKindOfRead(String mapper, String output, String resultName) throws Exception {
		assertEquals(ALL_READS, evaluate(mapper, output, resultName));
	}

	@Test
	void evaluatesBowtieMismatches() throws Exception {
		// Bowtie aligns end to end without gaps: read 4 comes with its two mismatches.
		assertEquals(List.of("100.0\t0.0\t0.0\t0", "100.0\t0.0\t0.0\t1", "100.0\t0.0\t0.0\t4", "0.0\t100.0\t0.0\t5"),
				evaluate("Bowtie", "bowtie.txt", "Bowtie"));
	}

	@Test
	void skipsReadsTheSimulationDoesNotHold() throws Exception {
		List<String> warnings = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				warnings.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		ReferenceMain.logger.addHandler(handler);
		try {
			// Read 9 has a free slot, read 99 lies beyond the list; read 0 follows them.
			assertEquals(List.of("100.0\t0.0\t0.0\t0"), evaluate("Bowtie", "unknown.txt", "Bowtie"));
		} finally {
			ReferenceMain.logger.removeHandler(handler);
		}
		assertEquals(List.of("Read 9 is not part of the simulation and is skipped.", "Read 99 is not part of the simulation and is skipped."),
				warnings);
	}
}
