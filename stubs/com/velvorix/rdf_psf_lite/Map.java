// Stand-in for the map viewer host: the map, its layers and the search of its objects.
package com.velvorix.rdf_psf_lite;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The map: its layers, and the search of the objects nearest a position.
 */
public class Map {
	/** the layers of a map */
	public static class Layers extends ArrayList<LayerTileLoader> {
		private static final long serialVersionUID = 1L;

		/** @return the layer of the table, or null */
		public LayerTileLoader getLayerByTableName(String tableName) {
			for (LayerTileLoader layer : this) {
				if (layer.tableName.equals(tableName)) {
					return layer;
				}
			}
			return null;
		}
	}

	public Layers layers = new Layers();

	/**
	 * Finds, of the objects of the visible layers inside the rectangle, the nearest to (x, y)
	 * and every one whose distance is within the tolerance of the nearest.
	 *
	 * @return those objects, nearest first; empty when there is none
	 */
	public List<MapDisplayObject> findNearestVisiblePointObjects(double x, double y, double left, double right, double bottom, double top,
			double similarDistanceTolerance, LayerTileLoader[] layers) {
		List<MapDisplayObject> found = new ArrayList<MapDisplayObject>();
		List<Double> distances = new ArrayList<Double>();
		for (LayerTileLoader layer : layers) {
			if (!(layer instanceof LayerTileLoaderMapDisplay && ((LayerTileLoaderMapDisplay) layer).visible)) {
				continue;
			}
			for (MapDisplayObject obj : layer.objects) {
				if (obj.x >= left && obj.x <= right && obj.y >= bottom && obj.y <= top) {
					double distance = Math.hypot(obj.x - x, obj.y - y);
					int i = 0;
					while (i < distances.size() && distances.get(i) <= distance) {
						i++;
					}
					distances.add(i, distance);
					found.add(i, obj);
				}
			}
		}
		while (found.size() > 1 && distances.get(found.size() - 1) > distances.get(0) + similarDistanceTolerance) {
			distances.remove(found.size() - 1);
			found.remove(found.size() - 1);
		}
		return found;
	}
}
