package at.melvenex.util;

/**
 * ComparablePair is Pair which implements Comparable, and overwrites the compareTo() method.
 * 
 *
 * @param <T>
 *          Type which extends Comparable
 * @param <S>
 *          Type
 */
public class ComparablePair<T extends Comparable<T>, S> extends Pair<T, S> implements Comparable<ComparablePair<T, S>>{
  
  public ComparablePair(T f, S s) {
    super(f, s);
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(ComparablePair<T, S> o) {
    // Ordering uses only the first element, so pairs with equal firsts compare as 0 whatever their
    // second elements hold.
    return first.compareTo(o.getFirst());
  }
  
}
