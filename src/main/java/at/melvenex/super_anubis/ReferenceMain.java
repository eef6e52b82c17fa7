/*
 * Scores a mapper's alignments against a simulation run. main reads the simulation log, picks the
 * output parser whose name matches the second argument, and builds the evaluator, whose
 * constructor indexes where each generated read's profile lies in the profile file. The parser is
 * then given the evaluator as its observer and calls update for each alignment it reads. update
 * fetches that read's generated profile by file position, builds the found profile in a reused
 * buffer and stores the score under the read's id and mate. The reader is closed and the results
 * are written only after parsing ends.
 */
package at.melvenex.super_anubis;

import at.melvenex.super_anubis.reference.data.GeneratedAlignment;
import at.melvenex.super_anubis.reference.data.ParsedAlignment;
import at.melvenex.super_anubis.reference.parser.BWAParser;
import at.melvenex.super_anubis.reference.parser.BlastnParser;
import at.melvenex.super_anubis.reference.parser.BowtieParser;
import at.melvenex.super_anubis.reference.parser.GeneratedReadIntIndexer;
import at.melvenex.super_anubis.reference.parser.NextGenMap;
import at.melvenex.super_anubis.reference.parser.OutputParser;
import at.melvenex.super_anubis.reference.parser.SSaha2Parser;
import at.melvenex.super_anubis.reference.parser.ShrimpParser;
import at.melvenex.super_anubis.shared.EvaluationTools;
import at.melvenex.super_anubis.shared.data.EvaluationTriplet;
import at.melvenex.super_anubis.util.PropertyReader;
import at.melvenex.util.EvaluationList;
import at.melvenex.util.PropertyLogger;
import at.melvenex.util.io.RandomAccessReader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.IntBuffer;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

/**
 * Evaluates one mapper's output against a simulation run: each alignment the parser hands on is
 * scored against the generated profile of its read, and the results are written to a file named
 * after the mapper in the log path.
 */
public class ReferenceMain implements Observer {

	public static final Logger logger = Logger.getLogger(ReferenceMain.class.getName());

	/**
	 * Filled by the indexer in the constructor and looked up by id and mate in update; a slot the
	 * indexer left empty yields null.
	 */
	private EvaluationList<GeneratedAlignment> generatedReads;
	private EvaluationList<EvaluationTriplet> results;
	private RandomAccessReader profileReader;
	/**
	 * Both profile buffers are allocated once with the maximum read length and refilled for every
	 * alignment.
	 */
	private IntBuffer generatedProfile;
	private IntBuffer foundProfile;
	/**
	 * Marker value passed to generateAlignmentProfile; in EvaluationToolsTest, -1010 is what an
	 * inserted column becomes in the found profile.
	 */
	private int indelFlag;

	/**
	 * Indexes the profile file of the simulation; the lists have room for both mates of each read.
	 */
	private ReferenceMain(PropertyLogger simulation) throws IOException {
		PropertyReader properties = PropertyReader.getInstance();
		File profiles = new File(simulation.getRefReadsIntPath());
		// Two slots per read, so 7 simulated reads give 14 slots; in the list, the first mate of
		// id 3 sits in slot 6.
		generatedReads = new EvaluationList<GeneratedAlignment>(2 * simulation.getReadNumber());
		results = new EvaluationList<EvaluationTriplet>(2 * simulation.getReadNumber());
		// Must run before update is called, since update reads profiles only through the file
		// positions and lengths stored here.
		new GeneratedReadIntIndexer(generatedReads, simulation.getReadNumber()).parse(profiles, properties.getMaxLineLength());
		// The buffer size limits reads: RandomAccessReaderTest shows read throws IOException once
		// the length reaches the buffer size, so longer profile lines fail in update.
		profileReader = new RandomAccessReader(properties.getMaxLineLength());
		profileReader.init(profiles);
		generatedProfile = IntBuffer.allocate(properties.getMaxReadLength());
		foundProfile = IntBuffer.allocate(properties.getMaxReadLength());
		indelFlag = (int) simulation.getIndelFlag();
	}

	@Override
	public void update(Observable parser, Object alignment) {
		ParsedAlignment found = (ParsedAlignment) alignment;
		GeneratedAlignment generated = null;
		try {
			generated = generatedReads.get(found.getId(), found.getMate());
		} catch (IndexOutOfBoundsException ex) {
			// An id beyond the simulation's reads is not held either.
		}
		// A free slot gives null and an id past the list throws; both end here. In
		// ReferenceMainTest, read 9 is the first case and read 99 the second.
		if (generated == null) {
			logger.warning("Read " + found.getId() + " is not part of the simulation and is skipped.");
			return;
		}
		try {
			GeneratedReadIntIndexer.parseArray(generatedProfile, profileReader.read(generated.getFilePosition(), generated.getLength()));
			EvaluationTools.generateAlignmentProfile(foundProfile, found.getMatch_pos(), found.getScaff(), found.getRead(), indelFlag);
		} catch (IOException ex) {
			// update may not throw checked exceptions, so a failed read leaves it unchecked.
			throw new UncheckedIOException(ex);
		}
		// addResult keeps the first result per slot, so a second alignment of the same read and
		// mate is scored but then dropped.
		results.addResult(found.getId(), found.getMate(), EvaluationTools.calcEval(logger, found.getId(), generatedProfile, foundProfile,
				found.getAlignmentStart(), found.getAlignmentEnd(), EvaluationTools.countGaps(found.getScaff(), found.getRead())));
	}

	/**
	 * Writes the results in read id order and returns the file.
	 */
	private File writeResults(String mapper) throws IOException {
		File resultFile = new File(PropertyReader.getInstance().getLogPath(), mapper);
		FileWriter writer = new FileWriter(resultFile);
		// Slots are walked in index order; empty slots, for reads with no kept result, are
		// skipped.
		for (EvaluationTriplet result : results) {
			if (result != null)
				writer.write(result.toString());
		}
		writer.close();
		return resultFile;
	}

	/**
	 * ReferenceMain <simulation log> <mapper> <mapper output>
	 */
	public static void main(String[] args) throws IOException {
		// The array order sets the order of names in the usage text.
		OutputParser[] parsers = { new BWAParser(), new BowtieParser(), new BlastnParser(), new NextGenMap(), new SSaha2Parser(), new ShrimpParser() };
		OutputParser parser = null;
		String names = "";
		// Every name goes into the usage text, but a parser is chosen only with exactly three
		// arguments. The match ignores case, so "bwa" selects the parser named "BWA".
		for (OutputParser candidate : parsers) {
			names += (names.isEmpty() ? "" : "|") + candidate.getName();
			if (args.length == 3 && candidate.getName().equalsIgnoreCase(args[1]))
				parser = candidate;
		}
		// A wrong argument count also leaves parser null, so both cases print the usage and exit
		// with status 1.
		if (parser == null) {
			System.err.println("Usage: ReferenceMain <simulation log> <" + names + "> <mapper output>");
			System.exit(1);
		}

		PropertyLogger simulation = PropertyLogger.getInstance();
		// Must come before the constructor, which takes the read number, profile path and indel
		// flag from the log just read.
		simulation.readLog(new File(args[0]));
		ReferenceMain evaluation = new ReferenceMain(simulation);
		// Set before parse so that no alignment is read without reaching update.
		parser.setObserver(evaluation);
		parser.parse(new File(args[2]));
		evaluation.profileReader.close();
		// The file is named by the parser's own getName, not by the spelling given as an argument.
		System.out.println(evaluation.writeResults(parser.getName()).getPath());
	}
}
