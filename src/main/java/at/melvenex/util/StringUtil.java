package at.melvenex.util;

/**
 * StringUtil contains a collection of helper methods for Strings.
 * 
 *
 */
public class StringUtil {
  /**
   * Inserts a character to a string at a given position.
   * 
   * @param pos
   *          Position to insert the char
   * 
   */
  public static String insertCharAt(String s, int pos, char c) {
    // pos may range from 0 to s.length(); insertCharAt("ACGT", 2, 'x') gives "ACxGT".
    return s.substring(0, pos) + c + s.substring(pos);
  }

  /**
   * Replaces the char of a string at a given position.
   * 
   * @param s
   *          Original String
   * @param pos
   *          Position to replace the char
   * @param c
   *          Char to replace the original char
   * @return String with replaced char
   */
  public static String replaceCharAt(String s, int pos, char c) {
    // pos must be below s.length(), otherwise substring throws StringIndexOutOfBoundsException.
    return s.substring(0, pos) + c + s.substring(pos + 1);
  }

  /**
   * Remove char from a string at a given position.
   * 
   * @param s
   *          String to remove char from
   * @param pos
   *          Position to remove char from
   * @return String without the character at the position
   */
  public static String removeCharAt(String s, int pos) {
    // removeCharAt("ACGT", 3) gives "ACG"; pos must lie between 0 and s.length()-1.
    return s.substring(0, pos) + s.substring(pos + 1);
  }

}
