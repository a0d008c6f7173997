// Stand-in for the map viewer host: what the map display tells when its user shows or hides a layer.
package com.velvorix.rdf_psf_lite_mapdisplay;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;

/**
 * The user ticked or unticked the show checkbox of a layer.
 */
public class RdfDisplayShowCkbxSelectionChanged {
	private LayerTileLoaderMapDisplay layer;
	private boolean checkBoxSelected;

	public RdfDisplayShowCkbxSelectionChanged(LayerTileLoaderMapDisplay layer, boolean checkBoxSelected) {
		this.layer = layer;
		this.checkBoxSelected = checkBoxSelected;
	}

	public LayerTileLoaderMapDisplay getLayer() {
		return layer;
	}

	public boolean getCheckBoxSelected() {
		return checkBoxSelected;
	}
}
