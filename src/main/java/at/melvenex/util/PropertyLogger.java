/*
 * Keeps one process-wide record of a simulation run's input parameters and output file names,
 * saves it as a properties file and loads it back. Callers fetch the shared instance, fill it
 * through the log methods, then call writeLog, which copies the fields into the Properties object
 * and stores it. readLog replaces that Properties object with the file's contents and sets the
 * base directory. The getters parse only that Properties object, never the fields, so they return
 * data only after readLog or writeLog.
 */
package at.melvenex.util;

import at.melvenex.util.exceptions.MissingDataException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * PropertyLogger stores information about a simulation run, namely all input parameters and
 * simulation file paths which are all saved to a .properties file.
 * 
 *
 */
public class PropertyLogger {

  private Properties properties;

  /**
   * Created lazily by the first getInstance call and then shared by every caller.
   */
  private static PropertyLogger propertyLogger;

  // output file property tags
  private String PROP_REFERENCELENGTH = "referenceLength";
  private String PROP_READNUMBER = "readNumber";
  private String PROP_MUTATIONRATE = "mutationRate";
  private String PROP_READERROR = "readError";
  private String PROP_READERRORMODEL = "readsErrorModel";
  private String PROP_INSERTSIZEMIN = "insertSizeMin";
  private String PROP_INSERTSIZEMAX = "insertSizeMax";
  private String PROP_DENOVOREADSINT = "denovoReadsInt";
  private String PROP_REFMUTSEQ = "refMutSeq";
  private String PROP_REFMUTSEQINT = "refMutSeqInt";
  private String PROP_REFREADS = "refReads";
  private String PROP_REFREADSMATE = "refReadsMate";
  private String PROP_REFREADSINT = "refReadsInt";
  private String PROP_COVERAGE = "coverage";

  /**
   * Held only until writeLog copies them; numeric fields default to 0, so writeLog always has a
   * value for them.
   */
  private int readErrorModel;
  private long referenceLength;
  private int readNumber;
  private double mutationRate;
  private double readError;
  private int insertSizeMin;
  private int insertSizeMax;

  private String basePath;

  private String denovoReadsInt;
  private String refMutSeq;
  private String refMutSeqInt;
  private String refReads;
  /**
   * Starts empty so writeLog can store this key even when no mate file was logged;
   * getRefReadsMatePath then returns the base path alone.
   */
  private String refReadsMate = "";
  private String refReadsInt;
  private String coverage;

  private PropertyLogger() {
    this.properties = new Properties();
  }

  public static PropertyLogger getInstance() {
    if (propertyLogger == null)
      propertyLogger = new PropertyLogger();
    return propertyLogger;
  }

  /**
   * Initialize PropertyLogger with a certain directory.
   * 
   * @param path
   *          Directory to initialize with
   */
  public void init(String path) {
    // Sets the prefix the path getters prepend; readLog overwrites it with the log file's
    // directory.
    this.basePath = path;
  }

  public void logReferenceLength(long referenceLength) {
    this.referenceLength = referenceLength;
  }

  public void logReadNumber(int readNumber) {
    this.readNumber = readNumber;
  }

  public void logInsertSizeMin(int insertSize) {
    this.insertSizeMin = insertSize;
  }

  public void logInsertSizeMax(int insertSize) {
    this.insertSizeMax = insertSize;
  }

  public void logMutationRate(double mutationRate) {
    this.mutationRate = mutationRate;
  }

  public void logReadError(double readError) {
    this.readError = readError;
  }

  public void logReadErrorModel(int readsErrorModel) {
    this.readErrorModel = readsErrorModel;

  }

  /**
   * Only the bare file name is kept, so the log holds names relative to its own directory and
   * readLog rebuilds full paths from wherever the log now sits.
   */
  public void logDenovoReadsIntPath(File path) {
    this.denovoReadsInt = path.getName();
  }

  public void logRefMutSeqPath(File path) {
    this.refMutSeq = path.getName();
  }

  public void logRefMutSeqIntPath(File path) {
    this.refMutSeqInt = path.getName();

  }

  public void logRefReadsPath(File path) {
    this.refReads = path.getName();

  }

  public void logRefReadsMatePath(File path) {
    this.refReadsMate = path.getName();

  }

  public void logRefReadsIntPath(File path) {
    this.refReadsInt = path.getName();

  }

  public void logCoveragePath(File path) {
    this.coverage = path.getName();

  }

  /**
   * Read in a logfile, whose contents can later on be queried.
   * 
   * 
   * @param fileName
   *          Logfile file
   * @throws MissingDataException
   *           Thrown when the logfile cannot be loaded.
   * @throws FileNotFoundException
   *           Thrown when the logfile does not exist.
   */
  public void readLog(File fileName) throws MissingDataException, FileNotFoundException {

    // Ends in a separator so the getters can concatenate directly, e.g. /runs/a/log.properties
    // gives "/runs/a/", and a stored name "reads.fq" becomes "/runs/a/reads.fq".
    this.basePath = fileName.getAbsoluteFile().getParent() + File.separator;
    BufferedInputStream stream = null;
    // A fresh object drops every key from an earlier read or write.
    this.properties = new Properties();

    // Opened outside the try, so a missing file surfaces as FileNotFoundException rather than
    // MissingDataException, and the finally block never sees a null stream.
    stream = new BufferedInputStream(new FileInputStream(fileName));

    try {

      properties.load(stream);

    } catch (Exception e) {
      // Any failure while parsing, including an I/O error or a malformed escape, is reported as
      // MissingDataException.
      throw new MissingDataException("Log file does not exist.");
    } finally {
      try {
        stream.close();
      } catch (IOException e) {
        Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Error reading log file.");
      }
    }
  }

  /**
   * Write log to disk.
   */
  public void writeLog(File logFile) {

    FileOutputStream propOutFile = null;

    try {

      // Creates the file or truncates an existing one before anything is written.
      propOutFile = new FileOutputStream(logFile);
      String header = "Log for Super Seth Simulation run with the following parameters:";

      this.properties.setProperty(this.PROP_MUTATIONRATE, String.valueOf(this.mutationRate));
      this.properties.setProperty(this.PROP_READERROR, String.valueOf(this.readError));
      this.properties.setProperty(this.PROP_READNUMBER, String.valueOf(this.readNumber));
      this.properties.setProperty(this.PROP_REFERENCELENGTH, String.valueOf(this.referenceLength));
      this.properties.setProperty(this.PROP_READERRORMODEL, String.valueOf(this.readErrorModel));
      this.properties.setProperty(this.PROP_INSERTSIZEMIN, String.valueOf(this.insertSizeMin));
      this.properties.setProperty(this.PROP_INSERTSIZEMAX, String.valueOf(this.insertSizeMax));

      // Properties rejects a null value with NullPointerException, which the IOException handler
      // does not catch, so every path here except refReadsMate must be logged before writeLog.
      this.properties.setProperty(this.PROP_DENOVOREADSINT, this.denovoReadsInt);
      this.properties.setProperty(this.PROP_REFMUTSEQ, this.refMutSeq);
      this.properties.setProperty(this.PROP_REFMUTSEQINT, this.refMutSeqInt);
      this.properties.setProperty(this.PROP_REFREADS, this.refReads);
      this.properties.setProperty(this.PROP_REFREADSMATE, this.refReadsMate);
      this.properties.setProperty(this.PROP_REFREADSINT, this.refReadsInt);
      this.properties.setProperty(this.PROP_COVERAGE, this.coverage);

      // The header is written as a comment line, followed by a timestamp comment and the key/value
      // lines.
      this.properties.store(propOutFile, header);

    } catch (IOException ex) {
      Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Error writing to log file");
      // Rethrown unchecked after logging so the caller sees the failure; the finally block still
      // closes the stream.
      throw new UncheckedIOException(ex);

    } finally {
      if (propOutFile != null) {
        try {
          propOutFile.close();
        } catch (IOException e) {
          Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Error writing to log file");
        }
      }
    }
  }

  /**
   * Reads the length from the loaded properties, not the field; e.g. a reference length of 1000
   * gives (1000 + 10) * -1 = -1010.
   */
  public long getIndelFlag() {
    long size = this.getReferenceLength();
    return (size + 10) * -1;
  }

  public int getReadErrorModel() {
    // The numeric getters throw when the key is absent, because the parse receives null.
    return Integer.parseInt(this.properties.getProperty(this.PROP_READERRORMODEL));
  }

  public long getReferenceLength() {
    return Long.valueOf(this.properties.getProperty(this.PROP_REFERENCELENGTH));
  }

  public int getReadNumber() {
    return Integer.valueOf(this.properties.getProperty(this.PROP_READNUMBER));
  }

  public int getInsertSizeMin() {
    return Integer.valueOf(this.properties.getProperty(this.PROP_INSERTSIZEMIN));
  }

  public int getInsertSizeMax() {
    return Integer.valueOf(this.properties.getProperty(this.PROP_INSERTSIZEMAX));
  }

  public double getMutationRate() {
    return Double.valueOf(this.properties.getProperty(this.PROP_MUTATIONRATE));
  }

  public double getReadError() {
    return Double.valueOf(this.properties.getProperty(this.PROP_READERROR));
  }

  public String getDenovoReadsIntPath() {
    // If the key is absent the result ends in the text "null", and if no base path was set it
    // starts with "null".
    return this.basePath + this.properties.getProperty(this.PROP_DENOVOREADSINT);
  }

  public String getRefMutSeqPath() {
    return this.basePath + this.properties.getProperty(this.PROP_REFMUTSEQ);
  }

  public String getRefMutSeqIntPath() {
    return this.basePath + this.properties.getProperty(this.PROP_REFMUTSEQINT);
  }

  public String getRefReadsPath() {
    return this.basePath + this.properties.getProperty(this.PROP_REFREADS);
  }

  public String getRefReadsMatePath() {

    return this.basePath + this.properties.getProperty(this.PROP_REFREADSMATE);
  }

  public String getRefReadsIntPath() {

    return this.basePath + this.properties.getProperty(this.PROP_REFREADSINT);
  }

  public String getCoveragePath() {
    return this.basePath + this.properties.getProperty(this.PROP_COVERAGE);
  }

}
