/*
 * Converts each Bowtie line into a ParsedAlignment whose read is the reported sequence and whose
 * scaffold is that sequence with the mismatch bases patched in. pos is an offset from start that
 * walks the tab-separated columns in order.
 */
package at.melvenex.super_anubis.reference.parser;

import at.melvenex.super_anubis.reference.data.ParsedAlignment;
import at.melvenex.util.EvaluationList;
import at.melvenex.util.io.ByteArrayUtils;

import java.io.IOException;

public class BowtieParser extends OutputParser {
	
	public String getName() {
		return "Bowtie";
	}

	@Override
	protected void parseLine(byte[] cbuf,int start, int end) throws IOException {
		int pos	= 0;
		// Tab separated line: read id, direction, scaffold, match position, read, quality, count, mutations
		ParsedAlignment tempAlignment = new ParsedAlignment();
	
		//readId
		tempAlignment.setId(ByteArrayUtils.atoi(cbuf,start, end), EvaluationList.Mate.no_pairs);
		tempAlignment.setAlignmentStart(0);
		tempAlignment.setAlignmentEnd(0);
		
		//skip col
		for(pos++;(char)cbuf[start+pos] != '\t';pos++);
		pos++;
		
		
		//direction
		if((char)cbuf[start+pos] == '+')
			tempAlignment.setDirection(true);
		else
			tempAlignment.setDirection(false);
		// Steps over the one-character strand and its tab onto the reference name column.
		pos += 2;

		//start pos in scaff
		int tempPos = pos;
		for(;(char)cbuf[start+tempPos] != '\t';tempPos++);
		tempPos++;
		
		// The offset is stored as read, with no shift.
		tempAlignment.setMatch_pos(ByteArrayUtils.atoi(cbuf, start+tempPos, end));
		pos = tempPos;
		
		//pos up to read
		for(;(char)cbuf[start+pos] != '\t';pos++);
		pos++;
		
		//read
		tempPos = pos;
		for(;(char)cbuf[start+tempPos] != '\t';tempPos++);
		tempRead.set(cbuf, start+pos , tempPos-pos);
		pos = tempPos + 1;
		
		//skip 2 cols
		for(;(char)cbuf[start+pos] != '\t';pos++);pos++;
		for(;(char)cbuf[start+pos] != '\t';pos++);
		// The scaffold starts as a copy of the read, and pos now sits on the tab before the
		// mismatch column.
		tempScaff.set(tempRead.getBytes(), 0 , tempRead.length());
		
		//mutations
		while(start+pos < end) {
			pos++;
			// Each entry is an offset, then ':', then bases, and the byte right after ':'
			// overwrites that offset in the scaffold. For example, "7:A>G" writes 'A' at index 7.
			int mutPos = ByteArrayUtils.atoi(cbuf, start+pos, end);
			for(;(char)cbuf[start+pos] != ':' && start+pos < end;pos++);
			pos++;
			if(start+pos < end)
				tempScaff.replaceCharAt(mutPos, cbuf[start+pos]);
			for(;(start+pos < end && (char)cbuf[start+pos] != ',');pos++);
		}
		tempAlignment.setRead(tempRead);
		tempAlignment.setScaff(tempScaff);
		addAlignment(tempAlignment);
	}
}
