/*
 * Builds a locus from text lines read from a LineNumberReader. Each line is parsed into a
 * LocusElement, which is added through the inherited add and indexed in locusHash. The second
 * constructor starts with no elements; elements are then added through addLocusElement.
 */
package rzpd.browser;

import java.awt.Color;
import java.io.LineNumberReader;

/**
 * Represent a locus, that the information about the locus (LocusElement's) is
 * read from a LineNumberReader. Note that no check of valid references is done,
 * hence a corresponding locus may be missing!
 */

public class LocusReader extends LocusProvider {

  /**
   * Reads the whole reader before returning, so a bad line anywhere makes construction fail.
   */
  public LocusReader(String name, String unit, LineNumberReader reader)
      throws Exception {
    this.name = name;
    this.unit = unit;
    read(reader);
  }

  public LocusReader(String name, String unit) {
    this.name = name;
    this.unit = unit;
  }

  protected void read(LineNumberReader reader) throws Exception {
    String line;
    while ((line = reader.readLine()) != null) {
      try {
        evaluateLine(line);
      } catch (Exception ex) {
        // After readLine, getLineNumber is the 1-based number of the line just read, so the
        // message points at the bad line. Reading stops there, and elements from earlier lines
        // stay added.
        throw new Exception("Error reading data on line("
            + reader.getLineNumber() + "): '" + line + "'):\n" + ex.toString());
      }
    }

  } // read(java.io.LineNumberReader)

  public void addLocusElement(LocusElement le) {
    super.add(le);
    locusHash.put(le.getName(), le);
  } // addLocusElement

  /**
   * Splits the line on '|' into two floats, three text fields and, when a fifth '|' exists, an
   * integer RGB color. For example '1.5|3|abc|x|y' has pos4 == -1 and takes the else branch. A
   * blank line, or one with fewer than four '|', makes a substring call throw.
   */
  private void evaluateLine(String line) throws Exception {
    int pos0 = line.indexOf('|');
    int pos1 = line.indexOf('|', pos0 + 1);
    int pos2 = line.indexOf('|', pos1 + 1);
    int pos3 = line.indexOf('|', pos2 + 1);
    int pos4 = line.indexOf('|', pos3 + 1);
    LocusElement le;
    if (pos4 > 0) {
      le = new LocusElement(new Float(line.substring(0, pos0)).floatValue(),
          new Float(line.substring(pos0 + 1, pos1)).floatValue(), line
              .substring(pos1 + 1, pos2), line.substring(pos2 + 1, pos3), line
              .substring(pos3 + 1, pos4), new Color(Integer.parseInt(line
          .substring(pos4 + 1))));
    } else {
      le = new LocusElement(new Float(line.substring(0, pos0)).floatValue(),
          new Float(line.substring(pos0 + 1, pos1)).floatValue(), line
              .substring(pos1 + 1, pos2), line.substring(pos2 + 1, pos3), line
              .substring(pos3 + 1));
    }
    super.add(le);
    // Keys the element by its third field, the text between the second and third '|'. A repeated
    // key replaces the earlier entry in locusHash.
    locusHash.put(line.substring(pos1 + 1, pos2), le);
  } // evaluateLine

} // class LocusReader
