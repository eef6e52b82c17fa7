package at.melvenex.util;

/**
 * MemoryUtil contains helper methods for printing memory Infos, as amount of used and free memory.
 * 
 * 
 */
public class MemoryUtil {

  /**
   * @return amount of free memory in mb
   */
  public static double getFreeMemory() {
    // Bytes become megabytes rounded to two decimals: 1536.127 MB becomes 153612.7, rounds to
    // 153613, then 1536.13.
    return Math.round(((double) Runtime.getRuntime().freeMemory() / 1024 / 1024) * 100) / 100.0;
  }

  /**
   * @return total memory currently held by the JVM in mb
   */
  public static double getUsedMemory() {
    // totalMemory is the heap currently reserved by the JVM, including its free part, not only
    // what objects occupy.
    return Math.round(((double) Runtime.getRuntime().totalMemory() / 1024 / 1024) * 100) / 100.0;
  }

  public static void printFreeMemory() {
    System.out.println("Available RAM: \t" + getFreeMemory() + "mb");

  }

  public static void printUsedMemory(String text) {
    System.out.println(text + "(" + getUsedMemory() + " mb)");

  }

  /**
   * Prints used memory at a certain point in the program, ending the output with a carriage
   * return so that the next output overwrites the line.
   * 
   * 
   * @param text
   *          Text to be printed as memory info
   * @param overwrite
   *          ignored; the line is always ended with a carriage return
   */
  public static void printUsedMemory(String text, boolean overwrite) {
    System.out.print(text + "(" + getUsedMemory() + " mb)\r");
  }

}
