package de.obvania.view.data;

import de.lanvevex.mapman.image.ColouredDataPoint;
import de.lanvevex.mapman.image.FixedColorModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

/**
 * The annotations of a heat map: labels right of the grid, each with an arrow to the right edge
 * of the grid at its bin's line and a box in the colour of its value. The arrow's end is set when
 * the label is made, 50 px left of the label; moving the label leaves it. Saved (the ".NOD"
 * file) one label a line: <code>bin \t text \t value \t x \t y \t arrowX \t arrowY</code>.
 */
public class Gobjects {

	private static class Gobject {
		String bin;
		String text;
		float value;
		int x;
		int y;
		int arrowX;
		int arrowY;
		Rectangle bounds;
	}

	private Vector<Gobject> objects = new Vector<Gobject>();
	private int ySize = 4;
	private int fontSize = 10;

	public Gobjects() {
	}

	/**
	 * Reads the labels saved in the file; no file means no labels.
	 *
	 * @param dataColumns the number of data columns of the heat map
	 */
	public Gobjects(File file, int dataColumns) throws Exception {
		if (!file.exists()) {
			return;
		}
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] vals = line.split("\t", -1);
				Gobject g = new Gobject();
				g.bin = vals[0];
				g.text = vals[1];
				g.value = Float.parseFloat(vals[2]);
				g.x = Integer.parseInt(vals[3]);
				g.y = Integer.parseInt(vals[4]);
				g.arrowX = Integer.parseInt(vals[5]);
				g.arrowY = Integer.parseInt(vals[6]);
				objects.add(g);
			}
		} catch (Exception e) {
			throw new Exception("Error reading annotations " + file.getName() + ": " + e.getMessage());
		} finally {
			in.close();
		}
	}

	public void saveObjects(File file) throws Exception {
		FileWriter out = new FileWriter(file);
		for (Gobject g : objects) {
			out.write(g.bin + "\t" + g.text + "\t" + g.value + "\t" + g.x + "\t" + g.y + "\t" + g.arrowX + "\t" + g.arrowY + "\n");
		}
		out.close();
	}

	public String getGobjectName(int idx) {
		return objects.elementAt(idx).text;
	}

	public String getGobjectBin(int idx) {
		return objects.elementAt(idx).bin;
	}

	public void modifyGobject(String text, int idx) {
		objects.elementAt(idx).text = text;
	}

	/** Moves a label sideways. */
	public void modifyGobject(int x, int idx) {
		objects.elementAt(idx).x = x;
	}

	/** Moves a label; its arrow keeps pointing at its line. */
	public void modifyGobject(int x, int y, int idx, int dataColumns) {
		objects.elementAt(idx).x = x;
		objects.elementAt(idx).y = y;
	}

	public void deleteObject(int idx) {
		objects.remove(idx);
	}

	public void deleteAllObjects() {
		objects.clear();
	}

	/** Adds a label for a line found by "annotate all". */
	public void deepAppendGobject(String bin, String name, float value, int x, int y) {
		Gobject g = new Gobject();
		g.bin = bin;
		g.text = name + " " + value;
		g.value = value;
		g.x = x;
		g.y = y;
		g.arrowX = x - 50;
		g.arrowY = y;
		objects.add(g);
	}

	/** Adds a label for a clicked cell. */
	public void appendGobject(String bin, String text, float value, int x, int y, int dataColumns) {
		deepAppendGobject(bin, "", value, x, y);
		objects.lastElement().text = text;
	}

	/**
	 * Rescales the x positions about the origin when the grid gets wider or narrower.
	 *
	 * @param factor old width over new width
	 */
	public void transformx(float factor, int originX) {
		for (Gobject g : objects) {
			g.x = originX + Math.round((g.x - originX) / factor);
			g.arrowX = originX + Math.round((g.arrowX - originX) / factor);
		}
	}

	/**
	 * Rescales the y positions about the origin when the lines get higher or lower.
	 *
	 * @param factor old height over new height
	 */
	public void transformy(float factor, int originY) {
		for (Gobject g : objects) {
			g.y = originY + Math.round((g.y - originY) / factor);
			g.arrowY = originY + Math.round((g.arrowY - originY) / factor);
		}
	}

	public boolean isHit(Point p) {
		return getHit(p) >= 0;
	}

	/** The label drawn at the point, -1 for none (labels are hit once drawn). */
	public int getHit(Point p) {
		for (int i = objects.size() - 1; i >= 0; i--) {
			if (objects.elementAt(i).bounds != null && objects.elementAt(i).bounds.contains(p)) {
				return i;
			}
		}
		return -1;
	}

	public void chainDraw(Graphics2D g2d, float colorScaling, FixedColorModel model, int dataColumns) {
		g2d.setFont(new Font("Arial", Font.PLAIN, fontSize));
		int box = Math.max(ySize, fontSize / 2);
		for (Gobject g : objects) {
			g2d.setColor(Color.BLACK);
			g2d.drawLine(g.x, g.y, g.arrowX, g.arrowY);
			g2d.fillOval(g.arrowX - 2, g.arrowY - 2, 4, 4);
			g2d.setColor(Float.isNaN(g.value) ? Color.GRAY : new ColouredDataPoint(new DataPointWrapper(g.value), colorScaling, model, 1).getColor());
			g2d.fillRect(g.x, g.y - box / 2, box, box);
			g2d.setColor(Color.BLACK);
			g2d.drawRect(g.x, g.y - box / 2, box, box);
			g2d.drawString(g.text, g.x + box + 3, g.y + fontSize / 2 - 1);
			int width = box + 3 + g2d.getFontMetrics().stringWidth(g.text);
			g.bounds = new Rectangle(g.x, g.y - Math.max(box, fontSize) / 2 - 1, width, Math.max(box, fontSize) + 2);
		}
	}

	public void setYSize(int ySize) {
		this.ySize = ySize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontSize() {
		return fontSize;
	}
}
