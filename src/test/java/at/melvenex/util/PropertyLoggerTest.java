/*
 * Round-trips a logged run through writeLog and readLog and checks that paths come back beside the
 * log.
 */
package at.melvenex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

class PropertyLoggerTest {

  @Test
  void readsBackTheLoggedRunWithPathsBesideTheLog() throws Exception {
    // A shared singleton, the same one ReferenceMain reads, so values logged here stay in it
    // afterwards.
    PropertyLogger logger = PropertyLogger.getInstance();
    logger.logReferenceLength(5000);
    logger.logReadNumber(7);
    logger.logMutationRate(0.01);
    logger.logReadError(0.02);
    logger.logReadErrorModel(1);
    logger.logInsertSizeMin(200);
    logger.logInsertSizeMax(300);
    logger.logDenovoReadsIntPath(new File("sim/denovo.int"));
    logger.logRefMutSeqPath(new File("sim/mutated.fa"));
    logger.logRefMutSeqIntPath(new File("sim/mutated.int"));
    logger.logRefReadsPath(new File("sim/reads.fq"));
    logger.logRefReadsIntPath(new File("sim/reads.int"));
    logger.logCoveragePath(new File("sim/coverage.txt"));

    // A bare file name: the paths resolve in the working directory, where the log lies.
    File log = new File("property-logger-test.log");
    try {
      logger.writeLog(log);
      logger.readLog(log);
    } finally {
      // The log is deleted before the checks, so the getters answer from what readLog stored in
      // memory.
      log.delete();
    }
    assertEquals(5000, logger.getReferenceLength());
    // No indel flag is logged; readLog produces -5010 here, with a reference length of 5000.
    assertEquals(-5010, logger.getIndelFlag());
    assertEquals(7, logger.getReadNumber());
    assertEquals(0.01, logger.getMutationRate());
    assertEquals(0.02, logger.getReadError());
    assertEquals(1, logger.getReadErrorModel());
    assertEquals(200, logger.getInsertSizeMin());
    assertEquals(300, logger.getInsertSizeMax());
    // Only the file name survives: "sim/reads.int" becomes reads.int in the log's folder, here the
    // working directory.
    assertEquals(new File("reads.int").getAbsolutePath(), logger.getRefReadsIntPath());
    assertEquals(new File("mutated.fa").getAbsolutePath(), logger.getRefMutSeqPath());
    // No mate file was logged.
    assertEquals(new File("").getAbsolutePath() + File.separator, logger.getRefReadsMatePath());
  }
}
