/*
 * Opens an AWT window that plots a two-dimensional clustering. The constructor copies the points,
 * centers and color indices before showing the window. paint draws each point as a small oval and
 * each center as a 10 by 10 square, using only the first two coordinates scaled by 5 and shifted
 * by 20 pixels. Points are colored by their cluster index and centers by their own index, both
 * through clookup. Closing the window disposes it and exits the JVM.
 */
package de.obvania.math;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Render extends Frame {
    private Graphics2D g2d;
    double[][] matrix;
    double[][] matrixc;
    int[] farben;

    private void drawrect() {
    } 

    public Render(String title,double[][] points, double[][] centers,int[] colors) {
	    super(title);
	    setSize(500,400);
	    // copy of the data points
	    matrix=new double[points.length][];
	    for (int i=0;i<points.length;i++)
	    	matrix[i]=points[i].clone();
	    // matrix with the data cluster means
	    matrixc=new double[centers.length][];
	    for (int i=0;i<centers.length;i++)
	    	matrixc[i]=centers[i].clone();
	    // Needs at least one entry per point, because paint indexes it by point.
	    farben=colors.clone();
	    // shown only now, so that the first paint finds the copies
	    setVisible(true);
	    addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
			    dispose();
			    // Ends the whole JVM, including any running tests.
			    System.exit(0);
			}
	    });
    }
	
	/**
	 * Indices 0 to 6 map to distinct colors; every other value, including the out-of-range index
	 * Kmeans gives excluded rows, falls through to magenta.
	 */
	public Color clookup(int i) {
		if (i==0) return Color.red;
		if (i==1) return Color.green;
		if (i==2) return Color.blue;
		if (i==3) return Color.yellow;
		if (i==4) return Color.black;
		if (i==5) return Color.orange;
		if (i==6) return Color.pink;
		return Color.magenta;
	}

	public void paint(Graphics g) {
	g2d=(Graphics2D)g;
	g2d.setPaint(Color.blue);
	int i;
	for (i=0;i<matrix.length;i++)
	{
	    g2d.setPaint(clookup(farben[i]));
	    // Screen position is coordinate*5+20, so a point at (10, 4) is drawn at pixel (70, 40).
	    g2d.drawOval((int)(matrix[i][0]*5+20),(int)(matrix[i][1]*5+20),4,5);
	}
	for (i=0;i<matrixc.length;i++){
	    g2d.setPaint(clookup(i));
	    g2d.drawRect((int)(matrixc[i][0]*5+20),(int)(matrixc[i][1]*5+20),10,10);
	}
    }
}
