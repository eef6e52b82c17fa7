/*
 * Reads Blastn text output line by line and builds one alignment over several lines in
 * tempAlignment. A "Query= " line sets the id. Each "Query: " and "Sbjct: " line appends its
 * sequence chunk to the inherited read and scaffold buffers and fixes the start positions on first
 * sight. A closing "Lambda" or " Score" line hands the alignment to addAlignment and starts a
 * fresh one.
 */
package at.melvenex.super_anubis.reference.parser;

import at.melvenex.super_anubis.reference.data.ParsedAlignment;
import at.melvenex.util.EvaluationList;
import at.melvenex.util.exceptions.DataConversionException;
import at.melvenex.util.io.ByteArrayUtils;

public class BlastnParser extends OutputParser {	
	
	private static final byte[] SCORE_STR = " Score".getBytes();
	private static final byte[] LAMBDA_STR = "Lambda".getBytes();
	private static final byte[] START_QUERY_STR = "Query= ".getBytes();
	private static final byte[] SBJCT_STR = "Sbjct: ".getBytes();
	private static final byte[] QUERY_STR = "Query: ".getBytes();
	
		
	private ParsedAlignment tempAlignment;
	/**
	 * seqPos is the column where sequence text starts on Query:/Sbjct: lines, and idPos is where
	 * the number starts after the 7-byte prefix.
	 */
	private int seqPos=15;
	private int idPos=7;
	
	public String getName() {
		return "Blastn";
	}
	
	public BlastnParser() {
		super();
		tempAlignment = new ParsedAlignment();
	}
	
	@Override
	protected void parseLine(byte[] cbuf, int start, int end) throws DataConversionException {
		if (ByteArrayUtils.strncmp(cbuf, start, START_QUERY_STR)) {
			tempAlignment.setId(ByteArrayUtils.atoi(cbuf, start+idPos, end), EvaluationList.Mate.no_pairs);
			
			if (tempAlignment.getId() < 0) {
				throw new DataConversionException("Error in blastn parser. Id < 0.");
			}
		}
		
		// The -2 checks use the reset marker, so positions come only from the first Query: or
		// Sbjct: line of a hit, shifted down by one.
		if (tempAlignment.getId() != -2 && ByteArrayUtils.strncmp(cbuf, start, QUERY_STR)) {		
			if (tempAlignment.getAlignmentStart() == -2) {
				tempAlignment.setAlignmentStart(ByteArrayUtils.atoi(cbuf, start+idPos, end)-1);
				
			}			
			int length=0;
			// Collects the first run of non-space bytes after seqPos. A run that reaches the line
			// end with no space after it is not appended.
			for (int i=start+seqPos; i<end; i++) {
				if ((char)cbuf[i] != ' ') {
					length++;
				} else if (cbuf[i] == (byte)' ' && length>0) {
					tempRead.append(cbuf, i-length, length);
					break;
				}					
			}
		}
		if (tempAlignment.getId() != -2 && ByteArrayUtils.strncmp(cbuf, start, SBJCT_STR)) {
			if (tempAlignment.getMatch_pos() == -2) {
				tempAlignment.setMatch_pos(ByteArrayUtils.atoi(cbuf, start+idPos, end)-1);
				
			}
			int length=0;
			for (int i=start+seqPos; i<end; i++) {
				if ((char)cbuf[i] != ' ') {
					length++;
				} 
				else if (cbuf[i] == (byte)' ' && length>0) {
					tempScaff.append(cbuf, i-length, length);
					break;
				}
			}
		}
        // && binds tighter than ||, so this fires either on a Lambda line once id and match
        // position are set, or on any Score line once the read buffer is non-empty.
        if (tempAlignment.getId() != -2 
            && tempAlignment.getMatch_pos() != -2
            && ByteArrayUtils.strncmp(cbuf, start, LAMBDA_STR) 
            || ByteArrayUtils.strncmp(cbuf, start, SCORE_STR) 
               && tempRead.length() > 0 ){
			tempAlignment.setRead(tempRead);
			tempAlignment.setScaff(tempScaff);
			addAlignment(tempAlignment);
			
			if (tempAlignment.getAlignmentStart() < 0 ) {
				throw new DataConversionException("Read: " + tempAlignment.getId() + "START IS " +  tempAlignment.getAlignmentStart());
			}
			
			tempAlignment = new ParsedAlignment();
		}
	}
}
