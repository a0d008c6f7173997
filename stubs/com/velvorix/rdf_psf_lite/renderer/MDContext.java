// Stand-in for the map viewer host: the current view of the map and the drawing on it.
package com.velvorix.rdf_psf_lite.renderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

import javax.swing.JComponent;

/**
 * The current view of the map on its component: the conversions between map and screen,
 * and the drawing, with the graphics that the component paints with.
 */
public class MDContext {
	/** a rectangle of the map, in map units */
	public static class MapRect {
		public double left, right, bottom, top;
	}

	private JComponent component;
	private MapRect currentMapViewRect = new MapRect();
	/** graphics of the component while it paints */
	public Graphics2D graphics;

	public MDContext(JComponent component) {
		this.component = component;
	}

	public MapRect getCurrentMapViewRect() {
		return currentMapViewRect;
	}

	/** converts screen coordinates to map coordinates, stored in lonLat */
	public void screenToMap(int screenX, int screenY, double[] lonLat) {
		MapRect r = currentMapViewRect;
		lonLat[0] = r.left + screenX * (r.right - r.left) / component.getWidth();
		lonLat[1] = r.top - screenY * (r.top - r.bottom) / component.getHeight();
	}

	/** @return the screen position of a map position */
	public Point mapToScreen(double x, double y) {
		MapRect r = currentMapViewRect;
		return new Point((int) Math.round((x - r.left) * component.getWidth() / (r.right - r.left)),
				(int) Math.round((r.top - y) * component.getHeight() / (r.top - r.bottom)));
	}

	/** draws a point at its map position, raised on screen by z pixels */
	public void renderPoint(double y, double x, double z, Color color, Stroke stroke, int displayOrder) {
		Point p = mapToScreen(x, y);
		graphics.setColor(color);
		graphics.setStroke(stroke);
		graphics.drawOval(p.x - 2, p.y - 2 - (int) Math.round(z), 4, 4);
	}
}
