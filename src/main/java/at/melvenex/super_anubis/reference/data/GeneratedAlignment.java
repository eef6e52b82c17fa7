/*
 * Holds the index entry for one simulated read: its numeric id with its mate, the sequence length,
 * and the byte offset where its sequence starts in the read file, ordered by id alone.
 */
package at.melvenex.super_anubis.reference.data;

import at.melvenex.util.EvaluationList;

public class GeneratedAlignment implements Comparable<GeneratedAlignment> {
	
	private int id;
	private int length;
	private EvaluationList.Mate mate;
	private long filePosition;
	
	/**
	 * Compares ids only and ignores mate, so both mates of one id compare as equal.
	 */
	@Override
	public int compareTo(GeneratedAlignment o) {
		int result=0;
		if (this.id < o.getId()) {
			result=-1;
		}
		else if (this.id > o.getId()) {
			result=1;
		}
		return result;
	}
	
	public long getFilePosition() {
		return filePosition;
	}
	public int getId() {
		return id;
	}
	
	public int getLength() {
		return length;
	}

	public EvaluationList.Mate getMate() {
		return mate;
	}

	public void setFilePosition(long filePosition) {
		this.filePosition = filePosition;
	}
	public void setId(int id, EvaluationList.Mate mate) {
		this.id = id;
		this.mate=mate;
	}
	public void setLength(int length) {
		this.length = length;
	}
	
	
	@Override
	public String toString() {
		return "GeneratedRead:\t"+id+"\nMate:\t"+mate.toString();
	}
}
