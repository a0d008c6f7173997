package com.velvorix.LidarPointClouds;

import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite_compiler.lidar_point_cloud.LAS_FileParser;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Model of the LidarPointClouds plugin, it stores the next data:
 * - the points and colors of the currently read LiDAR file
 * - the display settings (show selected file, Z offset)
 * Model data is updated by the Controller when the user
 * interacts with the Viewer.
 *
 */
public class Model {

	/** map */
	Map map;

	/** controller */
	Controller controller;
	
	/** layers to use */
	LayerTileLoader[] layers;
		
	/** cache of directory listings */
	public java.util.Map<String, File[]> directoryCache;
	
	/** current lidar file data */
	int currentLidarNumPoints = 0;
	double[] currentLidarPointCoordsYXZ;
	Color[] currentLidarPointColorsRGB;
	java.util.Map<Integer, Color> differentColors;
	
	/** show selected lidar file? */
	public boolean showSelectedLidarFile;
	/** offset to show lidar file with regard to the min Z coordinate */
	public double drawZOffset = 0;
	
	/**
	 * Creates model, with no data.
	 *
	 * @param controller controller of the plugin
	 * @param layers     array of layers to use
	 * @param map        map to search objects in
	 * @throws Exception
	 */
	public Model(Controller controller, LayerTileLoader[] layers, Map map) throws Exception {
		this.controller = controller;
		this.layers = layers;
		this.map = map;
		directoryCache = new HashMap<String, File[]>();
	}

	/**
	 * Finds the nearest lidar files
	 *
	 * @param screenX x screen coordinate of the searched position
	 * @param screenY y screen coordinate of the searched position
	 * @param similarDistanceToleranceNTU tolerance for objects at a similar distance
	 * @return the nearest visible lidar file objects
	 * @throws Exception
	 */
	public List<MapDisplayObject> findNearestLidarFiles(int screenX, int screenY, double similarDistanceToleranceNTU) throws Exception {
		//get the Map Display Context object
		MDContext mdContext = controller.getMainComponent().getMapComponent().getCurrentMDContext();
		//lonLat is used as a double array of size 2, to convert the screen screen x, y into it's actual values x, y and
		//screen to map is a method from mdContext
		double[] lonLat = new double[2];
		mdContext.screenToMap(screenX, screenY, lonLat);
		return map.findNearestVisiblePointObjects(lonLat[0], lonLat[1], mdContext.getCurrentMapViewRect().left, mdContext.getCurrentMapViewRect().right, mdContext.getCurrentMapViewRect().bottom, mdContext.getCurrentMapViewRect().top, similarDistanceToleranceNTU, layers);
	}

	/** read the lidar file at the low level by actually calling the method that parses the LiDAR file properly
	 * in the rdf_psf_lite_compiler package
	 * 
	 * @return false where no file exists at the path
	 * */
	public boolean readLidarFile(String filePath) throws Exception {
		if (!new File(filePath).exists()) {
			return false;
		}
		currentLidarNumPoints = 0;
		differentColors = new HashMap<Integer, Color>();
		LAS_FileParser fp = new LAS_FileParser(filePath, false);
		if (fp.dis == null) {
			throw new Exception("Error opening " + filePath);
		}
		currentLidarPointCoordsYXZ = new double[3*fp.numberOfPointRecords];
		currentLidarPointColorsRGB = new Color[fp.numberOfPointRecords];
		for (int i = 0 ; i < fp.numberOfPointRecords ; i++) {
			fp.readNextPoint();
			currentLidarPointCoordsYXZ[3*i] = fp.currentPointY;
			currentLidarPointCoordsYXZ[3*i+1] = fp.currentPointX;
			currentLidarPointCoordsYXZ[3*i+2] = fp.currentPointZ - fp.minZ;
			currentLidarPointColorsRGB[i] = differentColors.get(fp.currentPointRGB);
			if (currentLidarPointColorsRGB[i] == null) {
				currentLidarPointColorsRGB[i] = new Color(fp.currentPointRGB);
				differentColors.put(fp.currentPointRGB, currentLidarPointColorsRGB[i]);
			}
		}
		currentLidarNumPoints = fp.numberOfPointRecords;
		System.out.println("Finished reading LiDAR file, " + fp.numberOfPointRecords + " points, " + differentColors.size() + " different colors.");
		return true;
	}

			
}
