/*
 * Reads alignments from a block format with a state machine. A line starting with 'S' opens a
 * block, and that line's fields give id, match position and direction. The next line gives
 * alignment start and end, and the two lines after it are copied as scaffold and read before the
 * alignment is handed on. The state field carries progress between calls; at -1, lines are ignored
 * until the next 'S'.
 */
package at.melvenex.super_anubis.reference.parser;

import at.melvenex.super_anubis.reference.data.ParsedAlignment;
import at.melvenex.util.EvaluationList;
import at.melvenex.util.exceptions.DataConversionException;
import at.melvenex.util.io.ByteArrayUtils;

public class NextGenMap extends OutputParser {
	private static final byte[] ES_STR = "es: ".getBytes(); 
	private static final byte[] BACK_STR = "back".getBytes(); 
	private static final byte[] FORW_STR = "forw".getBytes(); 
	private static final byte[] AT_STR = "at: ".getBytes(); 
	private static final byte[] RE_STR = "re: ".getBytes(); 
	private static final byte[] ME_STR = "me: ".getBytes(); 
	private static final byte[] QS_STR = "Q_start: ".getBytes(); 
	private static final byte[] QE_STR = "Q_end: ".getBytes();
	private static final byte[] MI_STR = "Match ID: ".getBytes();
	
	
	private ParsedAlignment parsedAlignment = null;
	
	public String getName() {
		return "NextGenMap";
	}
	
	private int state = -1;
	
	protected void parseLine(byte[] cbuf, int start, int end) throws DataConversionException
	{
	
		if(((char) cbuf[start])=='S'){
			parsedAlignment = new ParsedAlignment();
			state=0;
		}
		switch(state){
		case 0:
			for(int i = start; i < end ; i++){
				// Each position is tested against every label. A positive Match ID value drops the
				// whole block, and scanning stops at the re: label, so fields after it on this
				// line are not read.
				if(ByteArrayUtils.strncmp(cbuf, i, ME_STR))  
				{
					parsedAlignment.setId(ByteArrayUtils.atoi(cbuf,i+ME_STR.length,end),EvaluationList.Mate.no_pairs);
				} 
				
				if(ByteArrayUtils.strncmp(cbuf, i, MI_STR) && ByteArrayUtils.atoi(cbuf,i+MI_STR.length,end) > 0){
					state = -1;
					return;
				}
				
				if(ByteArrayUtils.strncmp(cbuf, i, RE_STR)) break;
				
				if(ByteArrayUtils.strncmp(cbuf, i, AT_STR)) 
				{
					parsedAlignment.setMatch_pos(ByteArrayUtils.atoi(cbuf,i+AT_STR.length,end));
				}
				
				if(ByteArrayUtils.strncmp(cbuf, i, FORW_STR)) parsedAlignment.setDirection(true);
				if(ByteArrayUtils.strncmp(cbuf, i, BACK_STR)) parsedAlignment.setDirection(false);
			}
			state = 1;
			break;
			
		case 1:
			// Starts two bytes into the line; the values after Q_start and Q_end become alignment
			// start and end.
			for(int i = start + 2; i < end ; i++){
				if(ByteArrayUtils.strncmp(cbuf, i, ES_STR)); 
				if(ByteArrayUtils.strncmp(cbuf, i, QS_STR)) parsedAlignment.setAlignmentStart(ByteArrayUtils.atoi(cbuf,i+QS_STR.length,end));
				if(ByteArrayUtils.strncmp(cbuf, i, QE_STR)) parsedAlignment.setAlignmentEnd(ByteArrayUtils.atoi(cbuf,i+QE_STR.length,end));
			}
			state = 2;
			break;

		case 2:
			tempScaff.set(cbuf, start, end-start);
			state = 3;
			break;
			
		case 3:
			tempRead.set(cbuf, start, end-start);
			parsedAlignment.setRead(tempRead);
			parsedAlignment.setScaff(tempScaff);
			addAlignment(parsedAlignment);
			state = -1;
		}
	
	}
}
