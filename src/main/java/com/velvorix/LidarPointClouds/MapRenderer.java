package com.velvorix.LidarPointClouds;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Draws the points of the currently selected LiDAR file on the map,
 * each point in its own color and shifted by the configured Z offset.
 *
 */
public class MapRenderer implements MDWorkflowElement {
	private static final Stroke STROKE = new BasicStroke(1.0f);

	private Model model;
	private int displayOrder;

	/**
	 * Creates the MapRenderer, registering it as a workflow element of the map component.
	 *
	 * @param mainComponent viewer main component, displays the map
	 * @param model model which stores the data that must be displayed
	 */
	public MapRenderer(RDFViewerComponent mainComponent, Model model) {
		this.model = model;
		mainComponent.getMapComponent().addWorkflowElement(this, 300);
		displayOrder = model.layers.length == 0 ? 0 : ((LayerTileLoaderMapDisplay)model.layers[0]).displayOrder;
	}

	public void render(MDContext context) throws Exception {
		if (!model.showSelectedLidarFile) {
			return;
		}
		if (model.currentLidarNumPoints == 0) {
			return;
		}
		double[] coords = model.currentLidarPointCoordsYXZ;
		Color[] colors = model.currentLidarPointColorsRGB;
		double zOffset = model.drawZOffset;

		for (int i = 0 ; i < model.currentLidarNumPoints ; i++) {
			context.renderPoint(coords[3*i], coords[3*i+1], coords[3*i+2] + zOffset, colors[i], STROKE, displayOrder);
		}
	}
}
