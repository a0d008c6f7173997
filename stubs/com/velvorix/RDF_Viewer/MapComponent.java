// Stand-in for the map viewer host: the map on screen, without pan, zoom or tiles.
package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Shows the map: painting runs the workflow elements in their order.
 */
public class MapComponent extends JComponent {
	private static final long serialVersionUID = 1L;

	private MDContext currentMDContext = new MDContext(this);
	private List<MDWorkflowElement> elements = new ArrayList<MDWorkflowElement>();
	private List<Integer> orders = new ArrayList<Integer>();

	public MapComponent() {
		setPreferredSize(new Dimension(640, 480));
	}

	/** adds a workflow element, run after those of a lower or equal order */
	public void addWorkflowElement(MDWorkflowElement element, int order) {
		int i = 0;
		while (i < orders.size() && orders.get(i) <= order) {
			i++;
		}
		orders.add(i, order);
		elements.add(i, element);
	}

	public MDContext getCurrentMDContext() {
		return currentMDContext;
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		currentMDContext.graphics = (Graphics2D) g;
		for (MDWorkflowElement element : elements) {
			try {
				element.render(currentMDContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
