package at.melvenex.util;

/**
 * Pair holds two values, which may be of different types.
 * 
 *
 * @param <T>
 *          Type of the first element
 * @param <S>
 *          Type of the second element
 */
public class Pair<T, S> {

  protected T first;
  protected S second;

  public Pair(T first, S second) {
    this.first = first;
    this.second = second;
  }

  public T getFirst() {
    return first;
  }

}
