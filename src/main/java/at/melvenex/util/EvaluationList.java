package at.melvenex.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Evaluation List is a special form of a list. Each entry has an id and a mate assigned to it.
 * 
 *
 * @param <T>
 */
public class EvaluationList<T> implements Iterable<T> {

  /**
   * Slots are addressed through computeId; an empty slot holds null.
   */
  private T[] list;

  public EvaluationList(int count) {
    this.list = (T[]) new Object[count];
  }

  /**
   * Adds a result based on its id and mate, if the result is not already in the list.
   * 
   * 
   * @param id
   * @param mate
   * @param object
   */
  public void addResult(int id, Mate mate, T object) {
    // The first stored value for a slot wins and later adds for the same id and mate are ignored.
    // Adding null leaves the slot empty.
    if (!contains(id, mate))
      set(id, mate, object);
  }

  public boolean contains(int id, Mate mate) {
    if ((get(id, mate) != null))
      return true;
    else
      return false;
  }

  public int size() {
    // Counts occupied slots by scanning the whole array, so the cost follows the capacity, not the
    // size.
    int count = 0;
    for (int i = 0; i < list.length; i++) {
      if (list[i] != null)
        count++;
    }
    return count;
  }
  
  /**
   * @return total capacity of list (size + number of free places)
   */
  public int capacity() {
    return list.length;
  }

  private void set(int id, Mate mate, T object) {
    list[computeId(id, mate)] = object;
  }

  public T get(int id, Mate mate) {
    return list[computeId(id, mate)];
  }

  /**
   * first maps id to 2*id and second to 2*id+1, so id 3 gives slots 6 and 7. no_pairs uses the id
   * itself, so no_pairs id 6 and first id 3 share slot 6.
   */
  private int computeId(int id, Mate mate) {
    int uniqueId = -1;
    switch (mate) {
    case first:
      uniqueId = id * 2;
      break;
    case second:
      uniqueId = (id * 2) + 1;
      break;
    case no_pairs:
      uniqueId = id;
      break;
    }
    // Only the upper bound is checked here; a negative id fails at the array access instead.
    if(uniqueId >= this.list.length)
      throw new IndexOutOfBoundsException("Index " + id + " is out of bounds. Arraylength: " + this.list.length);
    else
      return uniqueId;
  }

  @Override
  public Iterator<T> iterator() {
    // The iterator reads the backing array directly and returns empty slots as null.
    return new ArrayIterator<T>(this.list);
  }

  
  public enum Mate {
    first, second, no_pairs;
  }

  /**
   * ArrayIterator is an Iterator for arrays
   * 
   *
   * @param <E>
   *          Type of the array
   */
  public class ArrayIterator<E> implements Iterator<E> {

    private E[] array;
    private int pos = 0;

    public ArrayIterator(E[] anArray) {
      array = anArray;
    }

    @Override
    public boolean hasNext() {
      if (pos < this.array.length)
        return true;
      else
        return false;
    }

    @Override
    public E next() throws NoSuchElementException {
      if (hasNext())
        return array[pos++];
      else
        throw new NoSuchElementException();
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

  }
}
