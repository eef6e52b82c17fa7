/*
 * Holds one aligner hit as a mutable record: read id and mate, the gapped read and reference
 * strings, match position, strand and alignment bounds, ordered by id. Numeric fields use -2 to
 * mean unset, and the Blastn parser tests for that value to tell whether a field has been filled
 * yet.
 */
package at.melvenex.super_anubis.reference.data;

import at.melvenex.util.EvaluationList;
import at.melvenex.util.io.ByteString;

public class ParsedAlignment implements Comparable<ParsedAlignment>{

	private int id;
	private ByteString scaff;
	private ByteString read;
	private int match_pos;
	private EvaluationList.Mate mate;
	private boolean direction;
	private int alignmentStart;
	private int alignmentEnd;



	public ParsedAlignment() {
		reset();
	}	



	/**
	 * Compares ids only and ignores mate and position, so several hits for one read sort as equal.
	 */
	@Override
	public int compareTo(ParsedAlignment o) {
		int result=0;
		if (this.id < o.getId()) {
			result=-1;
		}
		else if (this.id > o.getId()) {
			result=1;
		}
		return result;
	}



	public int getAlignmentEnd() {
		return alignmentEnd;
	}



	public int getAlignmentStart() {
		return alignmentStart;
	}	

	public int getId() {
		return id;
	}

	public int getMatch_pos() {
		return match_pos;
	}



	public EvaluationList.Mate getMate() {
		return mate;
	}



	public ByteString getRead() {
		return read;
	}



	public ByteString getScaff() {
		return scaff;
	}



	public boolean isDirection() {
		return direction;
	}


	/**
	 * Puts id, match position and both bounds back to the -2 marker and drops both strings, while
	 * direction and mate keep their old values.
	 */
	public void reset() {
		id = -2;		
		match_pos = -2;
		scaff = null;
		read = null;		
		alignmentEnd = -2;
		alignmentStart = -2;
	}


	public void setAlignmentEnd(int alignmentEnd) {
		this.alignmentEnd=alignmentEnd;
	}

	public void setAlignmentStart(int alignmentStart) {
		this.alignmentStart=alignmentStart;
	}	

	public void setDirection(boolean direction) {
		this.direction = direction;
	}

	public void setId(int id, EvaluationList.Mate mate) {
		this.id = id;
		this.mate = mate;
	}

	public void setMatch_pos(int matchPos) {
		match_pos = matchPos;
	}



	public void setRead(ByteString read) {
		this.read = read;
	}



	public void setScaff(ByteString scaff) {
		this.scaff = scaff;
	}	


	/**
	 * Calls toString on scaff and read, so both must be set before printing.
	 */
	@Override
	public String toString() {
		return "ParsedRead: " + id + 
				"\nMatch pos: " + match_pos +
				"\nDirection: " + direction +
				"\nStart:\t" + alignmentStart +
				"\nEnd:\t" + alignmentEnd +
				"\nScaff:\t" + scaff.toString() +
				"\nRead:\t" + read.toString();
	}

}
