// Stand-in for the map viewer host: reads a LAS point-cloud file point by point, handing on to laszip4j.
package com.velvorix.rdf_psf_lite_compiler.lidar_point_cloud;

import com.github.mreutegg.laszip4j.LASHeader;
import com.github.mreutegg.laszip4j.LASPoint;
import com.github.mreutegg.laszip4j.LASReader;

import java.io.File;
import java.util.Iterator;

/**
 * Reads a LAS file: its header, then one point at each readNextPoint().
 */
public class LAS_FileParser {
	private LASHeader header;
	/** the open point source; null where the file can't be opened */
	public Iterator<LASPoint> dis;
	public int numberOfPointRecords;
	public double minZ;
	public double currentPointX;
	public double currentPointY;
	public double currentPointZ;
	/** 0xRRGGBB */
	public int currentPointRGB;

	/**
	 * Opens the file and reads its header.
	 *
	 * @param filePath path of the LAS file
	 * @param verbose not used by this stand-in
	 */
	public LAS_FileParser(String filePath, boolean verbose) {
		try {
			LASReader reader = new LASReader(new File(filePath));
			header = reader.getHeader();
			numberOfPointRecords = header.getVersionMinor() < 4 ? header.getLegacyNumberOfPointRecords() : (int) header.getNumberOfPointRecords();
			minZ = header.getMinZ();
			dis = reader.getPoints().iterator();
		} catch (Exception e) {
			// dis stays null: the file can't be opened
		}
	}

	/** reads the next point into the currentPoint fields, scaled and offset by the header */
	public void readNextPoint() {
		LASPoint p = dis.next();
		currentPointX = p.getX() * header.getXScaleFactor() + header.getXOffset();
		currentPointY = p.getY() * header.getYScaleFactor() + header.getYOffset();
		currentPointZ = p.getZ() * header.getZScaleFactor() + header.getZOffset();
		currentPointRGB = (p.getRed() >> 8) << 16 | (p.getGreen() >> 8) << 8 | p.getBlue() >> 8;
	}
}
