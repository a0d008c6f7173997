// Stand-in for the map viewer host: the "RDF Display" plug-in, which shows and hides the map-display layers.
package com.velvorix.rdf_psf_lite_mapdisplay;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * Map display plug-in: a show checkbox for each map-display layer, and the objects of the visible
 * layers drawn as a mark and their name. Tells its observers when the user ticks or unticks a checkbox.
 */
public class Controller extends Observable implements Plugin, MDWorkflowElement {
	private static final Stroke MARK = new BasicStroke(3.0f);

	private RDFViewerComponent mainComponent;
	private String name;
	private java.util.Map<LayerTileLoaderMapDisplay, JCheckBox> checkBoxes = new LinkedHashMap<LayerTileLoaderMapDisplay, JCheckBox>();

	public void init1(String name, Element config, Properties userSessionState) {
		this.name = name;
	}

	/** builds the plug-in window and draws on the map */
	public void init2(RDFViewerComponent mainComponent) {
		this.mainComponent = mainComponent;
		JPanel panel = new JPanel(new GridLayout(0, 1));
		for (LayerTileLoader layer : mainComponent.getMap().layers) {
			if (layer instanceof LayerTileLoaderMapDisplay) {
				final LayerTileLoaderMapDisplay displayLayer = (LayerTileLoaderMapDisplay) layer;
				final JCheckBox checkBox = new JCheckBox("Show " + layer.tableName, displayLayer.visible);
				checkBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setLayerVisibility(displayLayer, checkBox.isSelected());
						setChanged();
						notifyObservers(new RdfDisplayShowCkbxSelectionChanged(displayLayer, checkBox.isSelected()));
					}
				});
				checkBoxes.put(displayLayer, checkBox);
				panel.add(checkBox);
			}
		}
		panel.setName(name);
		mainComponent.pluginWindowRegister(panel, "Map");
		mainComponent.getMapComponent().addWorkflowElement(this, 200);
	}

	/** shows or hides the layer, keeping its checkbox in step */
	public void setLayerVisibility(LayerTileLoaderMapDisplay layer, boolean visible) {
		layer.visible = visible;
		checkBoxes.get(layer).setSelected(visible);
		mainComponent.getMapComponent().repaint();
	}

	public void render(MDContext context) {
		for (LayerTileLoaderMapDisplay layer : checkBoxes.keySet()) {
			if (!layer.visible) {
				continue;
			}
			for (MapDisplayObject obj : layer.objects) {
				context.renderPoint(obj.y, obj.x, 0, Color.BLACK, MARK, layer.displayOrder);
				Point p = context.mapToScreen(obj.x, obj.y);
				context.graphics.drawString(obj.name, p.x + 6, p.y - 6);
			}
		}
	}

	public void shutdown() {
	}
}
