/*
 * Checks the small helpers: string edits by index, ordering of pairs by their first element, and
 * the slot rules of EvaluationList.
 */
package at.melvenex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import at.melvenex.util.EvaluationList.Mate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class HelpersTest {

  @Test
  void editsStrings() {
    // The character goes in before index 2, so it lands between C and G.
    assertEquals("ACxGT", StringUtil.insertCharAt("ACGT", 2, 'x'));
    assertEquals("AxGT", StringUtil.replaceCharAt("ACGT", 1, 'x'));
    assertEquals("ACG", StringUtil.removeCharAt("ACGT", 3));
  }

  @Test
  void ordersPairsByTheirFirstElement() {
    List<ComparablePair<Integer, String>> pairs = new ArrayList<ComparablePair<Integer, String>>();
    pairs.add(new ComparablePair<Integer, String>(3, "a"));
    pairs.add(new ComparablePair<Integer, String>(1, "z"));
    pairs.add(new ComparablePair<Integer, String>(2, "b"));
    Collections.sort(pairs);
    assertEquals(List.of(1, 2, 3), List.of(pairs.get(0).getFirst(), pairs.get(1).getFirst(), pairs.get(2).getFirst()));
    // compareTo looks only at the first element, so "z" and "other" make no difference.
    assertEquals(0, pairs.get(0).compareTo(new ComparablePair<Integer, String>(1, "other")));
  }

  @Test
  void keepsTheFirstResultInTheSlotOfEachMate() {
    // Capacity 8 holds the first and second mates of ids 0 to 3.
    EvaluationList<String> list = new EvaluationList<String>(8);
    list.addResult(3, Mate.first, "first");
    // The slot is already taken, so "again" is dropped and "first" stays.
    list.addResult(3, Mate.first, "again");
    list.addResult(3, Mate.second, "second");
    assertEquals("first", list.get(3, Mate.first));
    assertEquals("second", list.get(3, Mate.second));
    // The first mate of id 3 lies in slot 6, the slot of no_pairs id 6.
    assertEquals("first", list.get(6, Mate.no_pairs));
    // For no_pairs, id 3 is slot 3, which nothing filled.
    assertNull(list.get(3, Mate.no_pairs));
    // size counts filled slots, 2, not the capacity of 8.
    assertEquals(2, list.size());
    // The first mate of id 4 would be slot 8, one past the end.
    assertThrows(IndexOutOfBoundsException.class, () -> list.get(4, Mate.first));
  }
}
