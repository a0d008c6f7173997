// Stand-in for the map viewer host: a layer that the map display shows or hides.
package com.velvorix.rdf_psf_lite.layer_tile_loader;

/**
 * A layer of the map display, visible or not.
 */
public class LayerTileLoaderMapDisplay extends LayerTileLoader {
	public boolean visible;
	public int displayOrder;

	public LayerTileLoaderMapDisplay(String tableName, String fileRootDir, boolean visible, int displayOrder) {
		super(tableName, fileRootDir);
		this.visible = visible;
		this.displayOrder = displayOrder;
	}
}
