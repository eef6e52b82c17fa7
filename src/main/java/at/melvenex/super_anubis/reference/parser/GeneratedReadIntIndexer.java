/*
 * Indexes a FASTQ-style read file without keeping any sequences. Each '@' header gives a numeric
 * id, and the next non-empty line gives the sequence, whose byte offset and length go into a
 * GeneratedAlignment added to genReads. filePos advances on every line so the offsets point into
 * the file.
 */
package at.melvenex.super_anubis.reference.parser;

import at.melvenex.super_anubis.ReferenceMain;
import at.melvenex.super_anubis.reference.data.GeneratedAlignment;
import at.melvenex.util.EvaluationList;
import at.melvenex.util.MemoryUtil;
import at.melvenex.util.exceptions.DataConversionException;
import at.melvenex.util.io.ByteArrayUtils;
import at.melvenex.util.io.Parser;

import java.nio.IntBuffer;

public class GeneratedReadIntIndexer extends Parser {
	
	private GeneratedAlignment currentRead;
	private EvaluationList<GeneratedAlignment> genReads;
	private boolean headerFound=false;
	private long filePos=0;
	private int readCount;
	private int totalReadCount;
	
	public int getReadCount() {
		return readCount;
	}

	/**
	 * Generate a GeneratedRead parser
	 */
	public GeneratedReadIntIndexer(EvaluationList<GeneratedAlignment> genReads, int totalReadCount) {
		super();
		this.genReads=genReads;
		this.totalReadCount=totalReadCount;
	}
	
	
	@Override
	protected void parseLine(byte[] cbuf, int start, int end) throws DataConversionException {
		if (end > start) {
			if(cbuf[start]==(byte)'@') {
				int id = ByteArrayUtils.atoi(cbuf, start+1, end);
				currentRead = new GeneratedAlignment();
				currentRead.setId(id, EvaluationList.Mate.no_pairs);
				headerFound=true;	
			} else if (headerFound) {
				currentRead.setFilePosition(filePos);
				currentRead.setLength(end-start);
				genReads.addResult(currentRead.getId(), currentRead.getMate(), currentRead);
				headerFound=false;
				printProgress(readCount++);
			}
		}
		// Adds the line length plus one terminator byte, so offsets match only files with
		// single-byte line endings. Example: "@12\n" followed by "ACGT\n" puts read 12 at offset 4
		// with length 4.
		filePos = filePos + (end - start +1);		
	}
	
	protected void printProgress(int counter) {
        // Logs every 100000 reads: as a plain count when totalReadCount is 0, otherwise as a
        // percentage. For example, 200000 of 1000000 gives 20.0.
        if(counter > 0 && counter % 100000 == 0) {
        	if (totalReadCount == 0) {
        		ReferenceMain.logger.info("Reads parsed: " + counter + " (" + MemoryUtil.getUsedMemory() + " mb) \t\t\r");
        	} else {
        		ReferenceMain.logger.info("Progress: " + (float)counter * 100 / (float)totalReadCount + " (" + MemoryUtil.getUsedMemory() + " mb) \t\t\r");
        	}            		
        }
    }
		
	public static int[] parseArray(byte[] cbuf) {
		return parseArray(cbuf,0, cbuf.length);
	}

	public static int[] parseArray(byte[] cbuf, int start, int end) {
		// Sized as the comma count plus one. The loop leaves out the final byte, so a trailing
		// comma starts no value. For "3,14,15", values are read from offsets 0, 2 and 5.
		int length = ByteArrayUtils.count(cbuf, start, end - start - 1, ',') + 1;
		int[] profile = new int[length];
		int index = 0;
		profile[index++] = ByteArrayUtils.atoi(cbuf, start, end);
		for(int i = start;i < end-1 ;i++) {
			if(cbuf[i] == ',') {
				profile[index++] = ByteArrayUtils.atoi(cbuf, i+1, end);
			}
		}
		return profile;
	}
	
	public static void parseArray(IntBuffer profile, byte[] cbuf) {
		parseArray(profile,cbuf,0, cbuf.length);
	}

	/**
	 * Writes by absolute index from 0, and the buffer must have room for every value. Position
	 * moves after each value past the first, so it ends at the value count when there is a comma
	 * and is left alone when there is none.
	 */
	public static void parseArray(IntBuffer profile, byte[] cbuf, int start, int end) {
		int index = 0;
		profile.put(index++,ByteArrayUtils.atoi(cbuf, start, end));
		for(int i = start; i < end-1 ;i++) {
			if(cbuf[i] == ',') {
				profile.put(index++,ByteArrayUtils.atoi(cbuf, i+1, end));
				profile.position(index);
			}
		}
	}
}
