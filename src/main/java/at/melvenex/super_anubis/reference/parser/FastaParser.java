/*
 * Extracts one record from a FASTA file, chosen by its 1-based position seqNr. parse sizes a byte
 * buffer to the file length and then lets the base Parser feed lines to parseLine. parseLine
 * counts '>' headers, keeps the matching header without its '>', and buffers that record's
 * sequence lines. postprocess flushes the buffer into sequence. parse must run first, because the
 * buffer is null until then.
 */
package at.melvenex.super_anubis.reference.parser;

import at.melvenex.util.exceptions.DataConversionException;
import at.melvenex.util.exceptions.ParserException;
import at.melvenex.util.io.Parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Fasta Sequence Reader for one sequence in the fasta file.
 */
public class FastaParser extends Parser {

	private int curSeq = 0;
	private int seqNr = 1;
	private String header = "";
	private String sequence = "";
       
	private ByteBuffer sequenceBuffer = null;
	
	public String getHeader() {
		return header;
	}

	public String getSequence() {
		return sequence;
	}

	public int getSequenceLength() {
		return sequence.length();
	}

	public FastaParser() {
	}

	public FastaParser(int seqNr) {
		this.seqNr=seqNr;
	}

	@Override
	public void parse(File fileName, int buffSize) throws IOException {
		FileChannel fc = null;
		try {
			FileInputStream fin = new FileInputStream(fileName);
			fc= fin.getChannel();
			// The size is capped at Integer.MAX_VALUE so the int cast cannot wrap. The sequence
			// lines are part of the file, so they fit unless the file exceeds that cap. The
			// channel is opened only to read the size.
			sequenceBuffer = ByteBuffer.allocate((int)Math.min(fc.size(), Integer.MAX_VALUE));		
		} catch (FileNotFoundException ex) {			
			throw new ParserException(ex);
		} catch (IOException ex) {			
			throw new ParserException(ex);
		} finally {
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (IOException e) {				
				e.printStackTrace();
			}
		}		
		super.parse(fileName, buffSize);
	}
	
	@Override
	protected void parseLine(byte[] cbuf, int start, int end) throws DataConversionException {
		// Once curSeq passes seqNr, every later line is skipped.
		if (curSeq <= seqNr) {
			if (cbuf[start] == '>') {
			curSeq++;
			if (seqNr == curSeq) {
				header= new String(cbuf, start+1, end-(start+1));			
			}
			} else {
				if (seqNr == curSeq) {												
					int length = end - start;
					// If a line does not fit, the buffered bytes are first flushed into sequence.
					if (length > sequenceBuffer.remaining()) {								
						sequence += new String(sequenceBuffer.array(), 0, sequenceBuffer.position());
						sequenceBuffer.clear();
					}
					sequenceBuffer.put(cbuf, start, length);
				}
			}
		}
	}
		
	@Override
	protected void postprocess() throws DataConversionException {
		if (sequenceBuffer.position() > 0) {								
			sequence += new String(sequenceBuffer.array(), 0, sequenceBuffer.position());
			sequenceBuffer.clear();
		}
	}
}
