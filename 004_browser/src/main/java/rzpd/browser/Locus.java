/*
 * Lays out and paints one vertical track of interval elements. The constructor sorts the
 * provider's elements and records their overall start and end. getWidth ranks overlapping elements
 * into side-by-side columns. draw measures the element font, clusters neighbouring elements whose
 * labels would collide, and paints each cluster's rank bars, connector lines and labels. Map
 * values become pixels by dividing by the inherited scale, and the strip is shifted up by the
 * scroll start so the visible window lines up with the graphics origin. Clustering needs
 * fontSpace, which only draw sets, and draw reads ranks without ranking, so its column offsets
 * come from an earlier getWidth call. Painting also records each element's on-screen rectangles in
 * the inherited location set for hit testing.
 */
package rzpd.browser;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.HashMap;

public class Locus extends MapSlice {

    private final static boolean LOG = false;

    /**
     * Pixel width of each rank bar. Rank columns themselves are 9 pixels apart, a value written
     * directly at each call site.
     */
    private final static int LINELENGTH = 4;
    private final static int LINEDISTANCE = 5;
    /**
     * Horizontal pixel widths of the connector-line zone and the label column; getWidth and draw
     * build every alignment's layout from these two values.
     */
    private final static int WIRINGLENGTH = 40;
    private final static int TEXTLENGTH = 80;

    /**
     * Region codes that tell merge and drawCluster whether a cluster is the first, the last or an
     * interior one, which decides the direction its labels may spill.
     */
    private final static int INTER = 0;
    private final static int LEFTMOST = 1;
    private final static int RIGHTMOST = 2;

    public static final int TEXT_SPACE = 3;

    public enum Label {NONE, LEFT_ALIGNED, CENTER_ALIGNED, RIGHT_ALIGNED};
    private int fontSize = 8;
    private int headerFontSize = 12;
    private Font elementFont;
    private Font headerFont;
    private int stringHeaderOffset = 10;
    private Label alignment;
    /**
     * Highest rank assigned by rankElements; each rank adds a 9-pixel column to the width.
     */
    private int ranks = 0;
    private LocusElement[] locusElements;
    private Cluster cluster;
    private String name;

    /**
     * Smallest start over all elements, in map units; end minus start, divided by scale, gives the
     * strip height in pixels.
     */
    private float start;

    private float end;
    private int drawStart = 0;

    private int fontSpace = 0; // vertical space for one character

    private Color textColor = Color.CYAN;
    private Color headerColor = Color.BLUE;
    private Color lineColor = Color.GREEN;
    private Color markedColor = Color.red;
    private boolean ranked = false;
    /**
     * Set whenever scale or scroll start changes; cluster() returns at once while it is false.
     */
    private boolean invalid = true;

    public Locus(float scale, LocusProvider locusProvider, Label alignment) {
        super(scale, 0);
        this.alignment = alignment;
        name = locusProvider.getName();
        // The provider itself is sorted before copying, so the array is in natural element order,
        // which lets clustering compare only neighbours. An empty provider fails at index 0 below.
        Collections.sort(locusProvider);
        locusElements = new LocusElement[locusProvider.size()];
        locusProvider.copyInto(locusElements);
        start = locusElements[0].getStart();
        end = locusElements[0].getEnd();
        for(int i=0; i < locusElements.length; i++) {
            if(locusElements[i].getEnd() > end)
                end = locusElements[i].getEnd();
            if(locusElements[i].getStart() < start)
                start = locusElements[i].getStart();
        }
    }

    /**
     * Only keys present with a non-null value override a default colour; all other colours are
     * kept.
     */
    public void setColors(HashMap<Map.COLOR, Color> newColorSet) {
        if(newColorSet.get(Map.COLOR.LOCUS) != null)
            lineColor = newColorSet.get(Map.COLOR.LOCUS);
        if(newColorSet.get(Map.COLOR.LOCUS_HEADER) != null)
            headerColor = newColorSet.get(Map.COLOR.LOCUS_HEADER);
        if(newColorSet.get(Map.COLOR.LOCUS_ELEMENT) != null)
            textColor = newColorSet.get(Map.COLOR.LOCUS_ELEMENT);
        if(newColorSet.get(Map.COLOR.MARKED) != null)
            markedColor = newColorSet.get(Map.COLOR.MARKED);
    }

    public void setFonts(HashMap<Map.FONT, Font> fonts) {
        // containsKey lets a key mapped to null clear a font, after which setFont derives a plain
        // font of the default size instead.
        if(fonts.containsKey(Map.FONT.ELEMENT))
            elementFont = fonts.get(Map.FONT.ELEMENT);
        if(fonts.containsKey(Map.FONT.HEADER))
            headerFont = fonts.get(Map.FONT.HEADER);
    }

    public void setStartFrom(float startFrom) throws UnableToScaleException {
        // Set before delegating, so the next clustering is forced even if the superclass rejects
        // the value.
        invalid = true;
        super.setStartFrom(startFrom);
    }

    public void setScale(float scale) throws UnableToScaleException {
        invalid = true;
        super.setScale(scale);
    }

    public float getEnd() {
        return end;
    }

    public float getStart() {
        return start;
    }

    /**
     * Truncates toward zero: for start 0, end 100 and scale 0.5 the result is 200 pixels.
     */
    public int getHeight() {
        // when this method is called it's pixel size is desired
        return new Float((end - start)/getScale()).intValue();
    }

    public void setHeaderOffset(int offset) {
        stringHeaderOffset = offset;
    }

    public int getHeaderOffset() {
        return stringHeaderOffset;
    }

   /**
    * rescale re-clusters the elements once the font space is known
    *
    * @throws UnableToScaleException
    */
    public void rescale() throws UnableToScaleException {
        // fontSpace stays 0 until draw measures the font, so before the first draw this does
        // nothing.
        if(fontSpace > 0) {
            log("clustering from  rescale");
            cluster();
        }
    }
 /**
  * rankElements runs initial element ranking
  */
  private synchronized void rankElements() {
      if(ranked) {
          return;
      }
      log("start ranking");
      // Ranks are cleared so the pass starts fresh; the ranked flag makes later calls return at
      // once.
      for(LocusElement locusElement: locusElements) {
          locusElement.resetRank();
      }
      boolean ranking = true;
      // Repeats until no two overlapping elements share a rank. In each overlapping equal-rank
      // pair, element i is raised when compareLength against k is positive, otherwise k is raised,
      // and the value rank() returns goes to setMaximumRank.
      while(ranking) {
          ranking = false;
          for(int i = 0; i < locusElements.length; i++) {
              for(int k = i + 1; k < locusElements.length; k++) {
                  if(locusElements[i].getRank() == locusElements[k].getRank()) {
                      if(locusElements[i].overlaps(locusElements[k])) {
                          ranking = true;
                          if( locusElements[i].compareLength(locusElements[k]) > 0)
                              setMaximumRank(locusElements[i].rank());
                          else
                              setMaximumRank(locusElements[k].rank());
                      }
                  }
              }
          }
      }
      // rank down
      ranking = true;
      // Second pass: an element below the top rank with no overlapping element exactly one rank
      // above it gets rank() again. This repeats until every such element either has that
      // neighbour or has reached ranks.
      while (ranking) {
          ranking = false;
          for(int i=0; i < locusElements.length; i++) {
              if(locusElements[i].getRank() == ranks) {
                  continue;
              }
              int k = 0;
              while(k < locusElements.length) {
                  if(locusElements[i].overlaps(locusElements[k])) {
                      if(locusElements[k].getRank() == locusElements[i].getRank() + 1) {
                          break;
                      }
                  }
                  k++;
              }
              if( k == locusElements.length) {
                  locusElements[i].rank();
                  ranking = true;
              }
          }
      }
      log("stop ranking");
      ranked = true;
  }

    private void log(String msg) {
    }

    /**
     * Raises ranks by at most one per call, not to the given value: with ranks 0, a rank of 3
     * makes it 1.
     */
    private void setMaximumRank(int rank) {
        if (rank > ranks)
             ranks++;
    }

    private void cluster() throws UnableToScaleException {
        if(!invalid)
            return;
        log("start clustering");
        // A fresh cluster list starts with every element on its own; unsetRight drops the chains
        // left by the previous clustering.
        cluster = new Cluster();
        for(int i=0; i < locusElements.length; i++) {
            locusElements[i].unsetRight();
            cluster.add(locusElements[i]);
        }
        // Fails when the labels cannot fit even when stacked end to end, and the exception carries
        // the scale at which they would fit exactly. Example: span 1000, 50 elements and fontSpace
        // 10 need 500 pixels, so any scale above 2.0 throws with 2.0.
        if(cluster.size()*fontSpace > ((end - start)/getScale())) {
            log("cluster exception");
            throw new UnableToScaleException((end - start)/(cluster.size()*fontSpace));
        }
        boolean finished = false;
        // Each pass checks neighbouring clusters. A merge appends the right cluster to the left
        // one's chain, removes it and steps i back, so the grown cluster meets its new neighbour.
        // Passes repeat until one makes no merge.
        while(!finished) {
            finished = true;
            for(int i = 1; i < cluster.size(); i++) {
                boolean merge = false;
                LocusElement leftLocusElement = cluster.elementAt(i - 1);
                LocusElement rightLocusElement = cluster.elementAt(i);
                // With only two clusters the pair is treated as LEFTMOST, because this test comes
                // first.
                if(i == 1) {
                    merge = merge(leftLocusElement, rightLocusElement, LEFTMOST);
                }
                else if(i == cluster.size() - 1) {
                    merge = merge(leftLocusElement, rightLocusElement, RIGHTMOST);
                }
                else {
                    merge = merge(leftLocusElement, rightLocusElement, INTER);
                }
                if(merge) {
                    leftLocusElement.setRight(rightLocusElement);
                    cluster.removeElementAt(i);
                    i--;
                    finished = false;
                }
            }
        }
        log("end clustering");
    }

    public float getMinimumScale() {
        // Same limit as in cluster() but with 5% headroom. Before draw has measured the font, it
        // assumes 2.8 times fontSize per label. Example: span 1000, 10 elements, fontSize 8 gives
        // 1000 / (1.05 * 10 * 22.4) ≈ 4.25.
        return ((end - start) /
            (1.05F*locusElements.length*(fontSpace == 0 ?
                2.8F*fontSize :
                fontSpace)));
    }

    /**
     * Decides whether the label blocks of two neighbouring clusters would collide. Each cluster's
     * pixel span runs from its first element's position to its chain's last position. Its overflow
     * is the label height it needs minus that span, which is negative when there is room to spare.
     * Nothing merges unless at least one side overflows.
     */
    private boolean merge(LocusElement leftLocusElement, LocusElement rightLocusElement, int region) {
        int count = leftLocusElement.count();
        float leftPosition = leftLocusElement.getPosition() / getScale();
        float leftOuterPosition = leftLocusElement.getOuterPosition() / getScale();
        float leftSpan = leftOuterPosition - leftPosition;
        float leftNecessarySpace = fontSpace * count;
        int rightCount = rightLocusElement.count();
        float rightPosition = rightLocusElement.getPosition() / getScale();
        float rightOuterPosition = rightLocusElement.getOuterPosition() / getScale();
        float rightSpan = rightOuterPosition - rightPosition;
        float rightNecessarySpace = fontSpace * rightCount;

        if(leftNecessarySpace > leftSpan || rightNecessarySpace > rightSpan) {
            // Interior clusters centre their labels, so each spills half its overflow toward the
            // gap. The first cluster's labels start at its top and spill all of it downward; the
            // last cluster's labels end at its bottom and spill all of it upward. Example INTER
            // with fontSpace 10: left has 3 labels over 10 pixels (overflow 20) and right has 1
            // label over 0 (overflow 10). Their average, 15, merges across a gap of 12.
            float gap = rightPosition - leftOuterPosition;
            if(region == INTER) {
                if(((leftNecessarySpace - leftSpan) + (rightNecessarySpace - rightSpan))/2 > gap)
                    return true;
            }
            else if(region == LEFTMOST) {
                if((leftNecessarySpace - leftSpan)
                        + (rightNecessarySpace - rightSpan)/2
                            > gap)
                    return true;
            }
            else if(region == RIGHTMOST) {
                if((leftNecessarySpace - leftSpan)/2
                        + (rightNecessarySpace - rightSpan)
                            > gap)
                    return true;
            }
            else {
                return true;
            }
        }
        return false;
    }
    public String getName() {
        return name;
    }
    public LocusElement[] getLocusElements() {
        return locusElements;
    }
    public void markLocusElement(LocusElement locusElement) {
        locusElement.setMark(true);
    }

    public void resetMarks() {
        for(int i = 0; i < locusElements.length; i++) {
            locusElements[i].setMark(false);
        }
    }

    public int getWidth() {
        // Ranking happens here on the first call, so a later draw has rank offsets to use. Each
        // rank adds 9 pixels: with ranks 2, NONE gives 38, CENTER_ALIGNED 196 and the label
        // alignments 138.
        rankElements();
        if(alignment == Label.NONE)
            return ranks*9 + 20;
        else if(alignment == Label.CENTER_ALIGNED)
            return 2*(WIRINGLENGTH + ranks*9) + TEXTLENGTH;
        else // label
            return WIRINGLENGTH*3 + ranks*9;
    }

    /**
     * Applies the chosen font to graphics. When none was supplied, it derives a plain one at
     * fontSize or headerFontSize from the current font.
     */
    private void setFont(Map.FONT fontSelect, Graphics graphics) {
        if(fontSelect == Map.FONT.ELEMENT) {
            if(elementFont != null)
                graphics.setFont(elementFont);
            else
                graphics.setFont(graphics.getFont().deriveFont(Font.PLAIN, fontSize));
        }
        else if(fontSelect == Map.FONT.HEADER) {
            if(headerFont != null)
                graphics.setFont(headerFont);
            else
                graphics.setFont(graphics.getFont().deriveFont(Font.PLAIN, headerFontSize));
        }
    }

    public void draw(Graphics graphics, Point origin) throws UnableToScaleException {
        // Scroll start in pixels; everything after the header is shifted up by this amount.
        drawStart = new Float(super.getStartFrom()/getScale()).intValue();
        graphics.translate(origin.x, origin.y);
        int locusStart = 0;
        int locusStop = 0;
        int infoStart = 0;
        int infoStop = 0;
        setFont(Map.FONT.ELEMENT, graphics);
        // The font ascent is the vertical space per label. Any change, including the first draw
        // when fontSpace is 0, forces re-clustering before anything is painted.
        int fontHeight = graphics.getFontMetrics().getAscent();
        if(fontSpace != fontHeight) {
            fontSpace = fontHeight;
            try {
                log("clustering from draw");
                cluster();
            } catch(UnableToScaleException e) {
                throw e;
            } catch(Exception e) {
                throw new UnableToScaleException();
            }
        }
        int rankOffset = ranks > 0 ?  ranks*9 : 0; // offset based on element ranking
        graphics.setColor(lineColor);
        int drawEnd = new Float(end/getScale()).intValue();
        if(alignment == Label.NONE) {
            locusStart = 0;
            locusStop = WIRINGLENGTH;
            infoStart = locusStop;
            infoStop = locusStop + TEXTLENGTH;
            graphics.setColor(headerColor);
            // The header is drawn before the scroll translation, so it stays at the top of the
            // strip.
            drawDiagonalString(graphics, name, locusStart + 12, -10);
            // origin and graphics shift together, so the rectangles recorded for hit testing match
            // what is painted.
            origin.translate(0, -drawStart);
            graphics.translate(0, -drawStart);
            graphics.setColor(lineColor);
            graphics.drawLine((locusStart + LINELENGTH*2),  drawStart, (locusStart + LINELENGTH*2), drawEnd);
            graphics.drawLine((locusStart + 10),  drawStart, (locusStart + 10), drawEnd);
        }
        else if(alignment == Label.LEFT_ALIGNED) {
            locusStart = 0;
            locusStop = WIRINGLENGTH;
            infoStart = locusStop;
            infoStop = locusStop + TEXTLENGTH;
            graphics.setColor(headerColor);
            drawDiagonalString(graphics, name, locusStart + 12, -10);
            origin.translate(0, -drawStart);
            graphics.translate(0, -drawStart);
            graphics.setColor(lineColor);
            graphics.drawLine((locusStart + 1),  drawStart, (locusStart + 1), drawEnd);
            graphics.drawLine((locusStart + 3),  drawStart, (locusStart + 3), drawEnd);
        }
        else if(alignment == Label.RIGHT_ALIGNED) {
            locusStart = TEXTLENGTH;
            locusStop = locusStart + WIRINGLENGTH;
            infoStart = 0;
            infoStop = locusStart;
            graphics.setColor(headerColor);
            drawDiagonalString(graphics, name, locusStop + rankOffset - 10, -10);
            origin.translate(0, -drawStart);
            graphics.translate(0, -drawStart);
            graphics.setColor(lineColor);
            graphics.drawLine((locusStop - 2 + rankOffset),  drawStart, (locusStop - 2 + rankOffset), drawEnd);
            graphics.drawLine((locusStop - LINELENGTH + rankOffset),  drawStart, (locusStop - LINELENGTH + rankOffset), drawEnd);
        }
        else if(alignment == Label.CENTER_ALIGNED) {
            locusStart = 0;
            locusStop = WIRINGLENGTH;
            infoStart = locusStop;
            infoStop = locusStop + TEXTLENGTH;
            graphics.setColor(headerColor);
            drawDiagonalString(graphics, name, locusStart + WIRINGLENGTH + WIRINGLENGTH + rankOffset, -10);
            origin.translate(0, -drawStart);
            graphics.translate(0, -drawStart);
            graphics.setColor(lineColor);
            graphics.drawLine(locusStart + 1,  drawStart, locusStart + 1, drawEnd);
            graphics.drawLine(locusStart + 3,  drawStart, locusStart + 3, drawEnd);
            // Center alignment draws a second backbone pair on the far side of the label column.
            graphics.drawLine(locusStart + TEXTLENGTH + TEXTLENGTH + rankOffset*2 - LINELENGTH,  drawStart, locusStart + TEXTLENGTH + TEXTLENGTH + rankOffset*2 - LINELENGTH, drawEnd);
            graphics.drawLine(locusStart + TEXTLENGTH + TEXTLENGTH + rankOffset*2 - 2,  drawStart, locusStart + TEXTLENGTH + TEXTLENGTH + rankOffset*2 - 2, drawEnd);
        }
        else {
            return;
        }
        // The first cluster is always drawn as LEFTMOST; the last is drawn as RIGHTMOST only when
        // there are at least two, matching the regions merge used.
        drawCluster(cluster.elementAt(0), graphics, origin, fontHeight, locusStart, locusStop, infoStart, infoStop, LEFTMOST);
        for(int i=1; i < cluster.size() -1 ; i++) {
            LocusElement locusElement = cluster.elementAt(i);
            // don't bother about space demand - it has been computed at
            // clustering stage
            drawCluster(locusElement, graphics, origin, fontHeight, locusStart, locusStop, infoStart, infoStop, INTER);
        }
        if(cluster.size() > 1)
            drawCluster(cluster.elementAt(cluster.size()-1), graphics, origin, fontHeight, locusStart, locusStop, infoStart, infoStop, RIGHTMOST);
        // origin now holds the scroll-adjusted offset, so this single translate undoes both the
        // origin shift and the scroll shift.
        graphics.translate(-origin.x, -origin.y);
    }

    private void drawDiagonalString(Graphics graphics, String string, int x, int y) {
        Font fontBackup = graphics.getFont();
        setFont(Map.FONT.HEADER, graphics);
        int stringLength = graphics.getFontMetrics().stringWidth(string);
        // Records the space the header takes, 20 pixels plus its width, for getHeaderOffset.
        stringHeaderOffset = 20 + stringLength;
        Graphics2D graphics2D = (Graphics2D)graphics;
        AffineTransform originalTransform = graphics2D.getTransform();
        // The rotation is applied to a copy of the transform, about the text anchor, and the
        // original is then restored, so later drawing is not rotated.
        AffineTransform textTransform = (AffineTransform)originalTransform.clone();
        textTransform.rotate(Math.toRadians(-45), x, y);
        graphics2D.setTransform(textTransform);
        graphics2D.drawString(string, x, y);
        graphics2D.setTransform(originalTransform);
        graphics.setFont(fontBackup);
    }

    private Color getLocusColor(LocusElement locusElement) {
        // A mark overrides the element's own colour, which in turn overrides the default text
        // colour.
        if(locusElement.getMark()) {
            return markedColor;
        }
        Color color = locusElement.getColor();
        if(color == null)
            color = textColor;
        return color;
    }

    private void drawCluster(LocusElement locusElement, Graphics graphics, Point origin, int fontHeight, int locusStart, int locusStop, int infoStart, int infoStop, int region) {
        FontMetrics fontMetrics = graphics.getFontMetrics();
        int position = new Float(locusElement.getPosition()/getScale()).intValue();
        int outerPosition = new Float(locusElement.getOuterPosition()/getScale()).intValue();
        int infoPosition = 0;
        int locusCount = locusElement.count();
        // Places the label block by region: top-aligned for the first cluster, centred on the
        // chain for interior ones, ending at the chain's last position for the last. Example
        // INTER: position 100, outer 140 and 3 labels of height 10 give 100 + 20 - 15 = 105, so
        // labels sit at 105, 115 and 125.
        if(region == LEFTMOST) {
            infoPosition = position;
        }
        else if(region == INTER) {
            infoPosition = (position + ((outerPosition - position)/2) - (locusCount*fontHeight)/2);
        }
        else if(region == RIGHTMOST) {
            infoPosition = (outerPosition - locusCount*fontHeight);
        }

        // check clipping
        Rectangle rectangle = graphics.getClipBounds();
        // Skips the whole cluster when its label block lies entirely outside the clip.
        if(rectangle != null) {
            if(infoPosition > rectangle.getMaxY() || (infoPosition + locusCount*fontHeight) < rectangle.getMinY()) {
                return;
            }
        }
        // Walks the cluster's chain, painting each element and moving the label slot down one font
        // height.
        do {
            String info = locusElement.getName();
            int stringLength = fontMetrics.stringWidth(info);
            // Rank columns are 9 pixels apart; the left-side layouts use ranksOffset - rankOffset,
            // so higher ranks sit further left.
            int rankOffset = locusElement.getRank()*9;
            int ranksOffset = ranks*9;
            int startPos = new Float(locusElement.getStart()/getScale()).intValue();
            int endPos = new Float(locusElement.getEnd()/getScale()).intValue();
            // A point element would be 0 pixels tall, so it is widened to 3 pixels: one above and
            // two below.
            if(locusElement.getStart() == locusElement.getEnd()) {
                startPos--;endPos++;endPos++;
            }
            // Hit rectangles are kept per element and rebuilt on every draw, cleared first so
            // rectangles from a previous layout do not remain.
            MapSliceLocation mapSliceLocation = mapSliceLocationSet.get(locusElement);
            if(mapSliceLocation == null) {
                mapSliceLocation = new MapSliceLocation(locusElement);
                mapSliceLocationSet.put(locusElement, mapSliceLocation);
            }
            else {
                mapSliceLocation.clear();
            }
            if(alignment == Label.NONE) {
                // rank marks
                 graphics.setColor(getLocusColor(locusElement));
                // Without labels, only the rank bar is painted.
                graphics.fillRect(locusStart + (ranksOffset - rankOffset) + 7, startPos, LINELENGTH, endPos - startPos);
                mapSliceLocation.addRectangle(origin, locusStart + (ranksOffset - rankOffset) + 7, startPos, LINELENGTH, endPos - startPos);
            }
            else if(alignment == Label.LEFT_ALIGNED) {
                // rank marks
                 graphics.setColor(getLocusColor(locusElement));
                graphics.fillRect(locusStart + (ranksOffset - rankOffset) + 1, startPos, LINELENGTH, endPos - startPos);
                mapSliceLocation.addRectangle(origin, locusStart + (ranksOffset - rankOffset) + 1, startPos, LINELENGTH, endPos - startPos);
                // line across
                graphics.drawLine((locusStart + LINELENGTH + (ranksOffset - rankOffset)),(startPos + endPos)/2, (locusStop + ranksOffset - 3), infoPosition + fontHeight/2);
                // text
                graphics.drawString(info, infoStart + ranksOffset, infoPosition + (fontHeight));
                // The text's hit rectangle covers the slot from infoPosition down, because the
                // string above used infoPosition + fontHeight as its baseline.
                mapSliceLocation.addRectangle(origin, infoStart + ranksOffset, infoPosition, stringLength, fontHeight);
            }
            else if(alignment == Label.RIGHT_ALIGNED) {
                // rank marks
                graphics.setColor(getLocusColor(locusElement));
                // Right alignment mirrors the rank columns: bars move right as rank grows, and the
                // label is right-aligned against infoStop.
                graphics.fillRect((locusStop - LINELENGTH + rankOffset) - 1  ,startPos , LINELENGTH, endPos - startPos);
                mapSliceLocation.addRectangle(origin, locusStop - LINELENGTH + rankOffset - 1  ,startPos, LINELENGTH, endPos - startPos);
                // line across
                graphics.drawLine((locusStart + 3), infoPosition + fontHeight/2,(locusStop - LINELENGTH + rankOffset), (startPos + endPos)/2);
                // text
                graphics.drawString(info, infoStop - stringLength,  infoPosition + (fontHeight));
                mapSliceLocation.addRectangle(origin, infoStop - stringLength,  infoPosition, stringLength, fontHeight);
            }
            else if(alignment == Label.CENTER_ALIGNED) {
                // rank marks
                graphics.setColor(getLocusColor(locusElement));
                // Center alignment paints a bar and a connector on each side of a centred label,
                // with the right side mirroring the left; both bars share the element's colour.
                graphics.fillRect((locusStart + (ranksOffset - rankOffset) + 1), startPos, LINELENGTH, endPos - startPos);
                mapSliceLocation.addRectangle(origin, locusStart + (ranksOffset - rankOffset) + 1, startPos, LINELENGTH, endPos - startPos);
                // line across
                graphics.drawLine((locusStart + (ranksOffset - rankOffset) - 3 + LINELENGTH), (startPos + endPos)/2,(locusStop + ranksOffset), infoPosition + fontHeight/2);
                // text
                graphics.drawString(info, infoStart + (TEXTLENGTH - stringLength)/2 + ranksOffset, infoPosition + (fontHeight));
                mapSliceLocation.addRectangle(origin, infoStart + (TEXTLENGTH - stringLength)/2 + ranksOffset, infoPosition, stringLength, fontHeight);
                // line across
                graphics.drawLine((locusStart + TEXTLENGTH + WIRINGLENGTH + ranksOffset + 3), infoPosition + fontHeight/2,(locusStop + WIRINGLENGTH + TEXTLENGTH + ranksOffset + rankOffset - 2), (startPos + endPos)/2);
                // rank marks
                graphics.fillRect((locusStop + WIRINGLENGTH + TEXTLENGTH + ranksOffset + rankOffset - 5), startPos, LINELENGTH, endPos - startPos);
                mapSliceLocation.addRectangle(origin, locusStop + WIRINGLENGTH + TEXTLENGTH + ranksOffset + rankOffset - 5, startPos, LINELENGTH, endPos - startPos);
            }
            infoPosition += fontHeight;
        } while((locusElement = locusElement.getRight()) != null);
    }
}
