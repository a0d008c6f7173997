// Stand-in for the map viewer host: the start, which does the host's part of loading the plug-in.
package com.velvorix.RDF_Viewer;

import com.github.mreutegg.laszip4j.LASHeader;
import com.github.mreutegg.laszip4j.LASReader;
import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.renderer.MDContext;

import java.io.File;

import javax.swing.JFrame;

import org.apache.log4j.BasicConfigurator;

/**
 * Starts the viewer with a LiDAR outline layer of the .las files in one or more folders,
 * the "RDF Display" stand-in and the LidarPointClouds plug-in.
 */
public class Main {

	/** @param args folders of .las files joined by ';' (default: the samples beside this start) */
	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		start(args.length > 0 ? args[0] : "stubs/samples/");
	}

	/**
	 * Builds the map and the viewer, loads the plug-ins and shows the window.
	 *
	 * @param roots folders of .las files joined by ';'
	 * @return the viewer
	 */
	public static RDFViewerComponent start(String roots) throws Exception {
		String fileRootDir = "";
		for (String root : roots.split(";")) {
			fileRootDir += new File(root).getPath() + File.separator + ";";
		}
		LayerTileLoaderMapDisplay layer = new LayerTileLoaderMapDisplay("RDFPL_LIDAR_OUTLINE", fileRootDir, true, 100);
		MapDisplayObject.FeatureType lidarFile = new MapDisplayObject.FeatureType();
		lidarFile.descr = "LiDAR file";
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (String root : fileRootDir.split(";")) {
			File[] files = new File(root).listFiles();
			for (File file : files == null ? new File[0] : files) {
				if (file.getName().toLowerCase().endsWith(".las")) {
					LASHeader h = new LASReader(file).getHeader();
					layer.objects.add(new MapDisplayObject(lidarFile, file.getName(), (h.getMinX() + h.getMaxX()) / 2, (h.getMinY() + h.getMaxY()) / 2));
					minX = Math.min(minX, h.getMinX());
					maxX = Math.max(maxX, h.getMaxX());
					minY = Math.min(minY, h.getMinY());
					maxY = Math.max(maxY, h.getMaxY());
				}
			}
		}
		Map map = new Map();
		map.layers.add(layer);
		RDFViewerComponent viewer = new RDFViewerComponent(map);

		// the view: the files' bounds with a margin, one scale for x and y on the 640 x 480 map
		double unitsPerPixel = Math.max(maxX - minX, maxY - minY) * 1.4 / 480;
		MDContext.MapRect view = viewer.getMapComponent().getCurrentMDContext().getCurrentMapViewRect();
		view.left = (minX + maxX) / 2 - 320 * unitsPerPixel;
		view.right = (minX + maxX) / 2 + 320 * unitsPerPixel;
		view.bottom = (minY + maxY) / 2 - 240 * unitsPerPixel;
		view.top = (minY + maxY) / 2 + 240 * unitsPerPixel;

		viewer.addPlugin("RDF Display", new com.velvorix.rdf_psf_lite_mapdisplay.Controller());
		viewer.addPlugin("LiDAR Point Clouds", new com.velvorix.LidarPointClouds.Controller());
		viewer.initPlugins();

		JFrame frame = new JFrame("Map viewer");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(viewer);
		frame.pack();
		frame.setVisible(true);
		return viewer;
	}
}
