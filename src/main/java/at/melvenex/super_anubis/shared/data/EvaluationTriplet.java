/*
 * Holds one read's evaluation: its id and three percentages, which default to -1 until set by the
 * constructor, with ordering by read id.
 */
package at.melvenex.super_anubis.shared.data;

public class EvaluationTriplet implements Comparable<EvaluationTriplet>
{
    public Float correctNucs = -1f;
    public Float notCorrect = -1f;
    public Float mappedLength = -1f;
    public int readId = -1;

    public EvaluationTriplet(int id, float correctNucs, float notCorrect, float mappedLength)
    {
        this.readId = id;
        this.correctNucs = correctNucs;
        this.notCorrect = notCorrect;
        this.mappedLength = mappedLength;
    }

    @Override
    public String toString()
    {
        // Prints 100 minus mappedLength, which is the unmapped share.
        return Float.toString(correctNucs) + "\t" + Float.toString(notCorrect) + "\t"
                + Float.toString(100 - mappedLength) + "\t" + readId + "\n";
    }

    @Override
    public int compareTo(EvaluationTriplet o)
    {
        // Orders ascending by readId, returning a negative result when this id is smaller.
        return this.readId - o.readId;
    }
}
