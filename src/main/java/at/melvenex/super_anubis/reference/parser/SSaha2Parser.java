/*
 * Reads alignment reports by two-character line prefixes. A line starting with Ma opens a query
 * and reads its id, and each AL line starts a hit with its coordinates and strand. Qu and Sb lines
 * append read and reference sequence pieces to the shared buffers. The pending alignment is handed
 * on at the next Ma line, at a second AL line for the same query, or at the end of the file.
 * multipleHit and multipleLine carry state between lines, and currentId lets later hits reuse the
 * query's id.
 */
package at.melvenex.super_anubis.reference.parser;

import at.melvenex.super_anubis.ReferenceMain;
import at.melvenex.super_anubis.reference.data.ParsedAlignment;
import at.melvenex.util.EvaluationList;
import at.melvenex.util.exceptions.DataConversionException;
import at.melvenex.util.io.ByteArrayUtils;

import java.util.logging.Logger;

public class SSaha2Parser extends OutputParser {

	private ParsedAlignment tempAlignment = null;
	
	private boolean multipleHit = false;
	private boolean multipleLine = false;
	
	private final boolean debug = true;
	private Logger debugLogger = ReferenceMain.logger;
	
	private int currentId = -1;
	
	private String refID;
		
	public String getRefID() {
		return refID;
	}

	public void setRefID(String refID) {
		this.refID = refID;
	}

	public String getName() {
		return "SSaha2";
	}

	protected void parseLine(byte[] cbuf, int start, int end) throws DataConversionException
	{
		if(refID==null) refID = "total";
		
		if(((char) cbuf[start])=='M' && ((char) cbuf[start+1])=='a' )
		{
			// Hands on the hit collected for the previous query before the new query's id is read.
			if(tempAlignment!=null)
			{
				tempAlignment.setScaff(tempScaff);
				tempAlignment.setRead(tempRead);
				addAlignment(tempAlignment);
			}
			multipleHit = false;
			parseId(cbuf, start, end);
		}
		
		if(((char) cbuf[start])=='A' && ((char) cbuf[start+1])=='L' )
		{ 
			parseAlignment(cbuf, start, end);
		}
		
		if(((char) cbuf[start])=='Q' && ((char) cbuf[start+1])=='u' )
		{
			parseRead(cbuf, start, end);	
		}
	
		if(((char) cbuf[start])=='S' && ((char) cbuf[start+1])=='b' )
		{
			parseRef(cbuf, start, end);	
		}
	}
	
	
	
	private void parseRef(byte[] cbuf, int start, int end) throws DataConversionException
	{
		int i=start+2;

		while(((char) cbuf[i])!=' ')
		{
			i++;
		}
		while(((char) cbuf[i])==' ')
		{
			i++;
		}
		// Only the first Sb line after an AL line sets the match position, converted from 1-based
		// by subtracting one; later Sb lines only add sequence.
		if(!multipleLine) 
		{
			multipleLine=true;
			tempAlignment.setMatch_pos(ByteArrayUtils.atoi(cbuf, i, end)-1);
		}
		
		while(((char) cbuf[i])!=' ')
		{
			i++;
		}
		while(((char) cbuf[i])==' ')
		{
			i++;
		}

		int finalSeqChar = i;
		while(((char) cbuf[finalSeqChar])!=' ')
		{
			finalSeqChar++;
		}
		tempScaff.append(cbuf, i, finalSeqChar-i);
	}

	private void parseRead(byte[] cbuf, int start, int end) {
		int i=start+2;
		int whitespaceToReadCount = 0;
		
		// Skips the two-character prefix and two further fields together with the spaces after
		// them, then appends the next space-terminated token to the read buffer.
		while(whitespaceToReadCount < 2)
		{

			while(((char) cbuf[i])!=' ')
			{
				i++;
			}		
			while(((char) cbuf[i])==' ')
			{
				i++;
			}
			whitespaceToReadCount++;
		}
		

		int finalSeqChar = i;
		while(((char) cbuf[finalSeqChar])!=' ')
		{
			finalSeqChar++;
		}
		tempRead.append(cbuf, i, finalSeqChar-i);
	}
	 
	 


	private void parseAlignment(byte[] cbuf, int start, int end) {
		// A second AL line for the same query means a new hit: the current one is handed on, and a
		// fresh alignment with the same id takes its place.
		if(multipleHit) {
			tempAlignment.setScaff(tempScaff);
			tempAlignment.setRead(tempRead);
			
			 addAlignment(tempAlignment);
			 tempAlignment = new ParsedAlignment();
			 tempAlignment.setId(currentId, EvaluationList.Mate.no_pairs);
		}
		
		multipleLine=false;
		int whitespaceToChrCount = 0;
		int i=start+2;
		while(whitespaceToChrCount < 3)
		{			
			while(((char) cbuf[i])!=' ')
			{
				i++;
			}
			while(((char) cbuf[i])==' ')
			{
				i++;
			}
			whitespaceToChrCount++;
		}
		
		int finalChrChar = i;
		
		while(((char) cbuf[finalChrChar])!=' ')
		{
			finalChrChar++;
		}
		
		i = finalChrChar;
		while(((char) cbuf[i])==' ')
		{
			i++;
		}
		
		// Positions are made zero-based; for example, 11 and 50 give start 10 and end 49.
		tempAlignment.setAlignmentStart(ByteArrayUtils.atoi(cbuf, i, end)-1);
	
		
		whitespaceToChrCount = 0;
		while(whitespaceToChrCount < 1)
		{			
			while(((char) cbuf[i])!=' ')
			{
				i++;
			}
			while(((char) cbuf[i])==' ')
			{
				i++;
			}
			whitespaceToChrCount++;
		}

		tempAlignment.setAlignmentEnd(ByteArrayUtils.atoi(cbuf, i, end)-1);
		
		
		whitespaceToChrCount = 0;
		while(whitespaceToChrCount < 3)
		{			
			while(((char) cbuf[i])!=' ')
			{
				i++;
			}
			while(((char) cbuf[i])==' ')
			{
				i++;
			}
			whitespaceToChrCount++;
		}
		
		// The field three further on gives the strand. For C, start and end are swapped, so 10 and
		// 49 become 49 and 10, and direction is set to reverse.
		if(((char) cbuf[i])=='C')
		{
			int temp= tempAlignment.getAlignmentStart();
			tempAlignment.setAlignmentStart(tempAlignment.getAlignmentEnd());
			tempAlignment.setAlignmentEnd(temp);
			tempAlignment.setDirection(false);
		}
		
		if(((char) cbuf[i])=='F')
		{
			tempAlignment.setDirection(true);
		}
		
		multipleHit = true;

	}

	private void parseId(byte[] cbuf, int start, int end) throws DataConversionException
	{
		tempAlignment = new ParsedAlignment();
		int whitespaceToIdCount = 0;
		int i=start+2;
		// Counts single space bytes, not runs of spaces, so the id is read right after the sixth
		// space counted from two bytes into the line.
		while(whitespaceToIdCount < 6)
		{
			if(((char) cbuf[i])==' ')
			{
				whitespaceToIdCount++;
			}		
			i++;
		}
		currentId = ByteArrayUtils.atoi(cbuf, i, end);
		tempAlignment.setId(currentId, EvaluationList.Mate.no_pairs);
	}

	/**
	 * Hands on the alignment still pending at the end of the file.
	 */
	@Override
	protected void postprocess() throws DataConversionException
	{
		if(tempAlignment!=null)
		{
			tempAlignment.setScaff(tempScaff);
			tempAlignment.setRead(tempRead);
			addAlignment(tempAlignment);
		}
	}

}
