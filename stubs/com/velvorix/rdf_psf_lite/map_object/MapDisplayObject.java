// Stand-in for the map viewer host: an object of a map layer.
package com.velvorix.rdf_psf_lite.map_object;

/**
 * An object of the map at a map position, with its feature type and name.
 */
public class MapDisplayObject {
	/** the kind of a map object */
	public static class FeatureType {
		public String descr;
	}

	public FeatureType featureType;
	public String name;
	public double x;
	public double y;

	public MapDisplayObject(FeatureType featureType, String name, double x, double y) {
		this.featureType = featureType;
		this.name = name;
		this.x = x;
		this.y = y;
	}
}
