// Stand-in for the map viewer host: a map layer of one table, with its objects.
package com.velvorix.rdf_psf_lite.layer_tile_loader;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of the map: its table name, the folders of its files and its objects.
 */
public class LayerTileLoader {
	public String tableName;
	/** one or more folders joined by ';', each ending in a separator */
	String fileRootDir;
	public List<MapDisplayObject> objects = new ArrayList<MapDisplayObject>();

	public LayerTileLoader(String tableName, String fileRootDir) {
		this.tableName = tableName;
		this.fileRootDir = fileRootDir;
	}

	public String getFileRootDir() {
		return fileRootDir;
	}
}
