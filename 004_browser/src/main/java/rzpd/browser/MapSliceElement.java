/*
 * Something a slice draws that can be described, marked and identified.
 */
package rzpd.browser;

public interface MapSliceElement {
  public String info();

  public String shortInfo();

  public void setMark(boolean flag);

  public String getId();
}
