/*
 * Tests the LiDAR plug-in by starting the viewer with LAS files written into a temporary folder,
 * then driving its Swing components as a user would. Each test right-clicks the map, chooses menu
 * items or ticks checkboxes, then checks the result in three ways: pixel colours from a screen
 * capture, the error dialog's text, and the state of the components. The viewer field holds the
 * viewer of the running test. Windows are disposed after each test because the helpers search
 * every open window.
 */
package com.velvorix.LidarPointClouds;

import static org.junit.Assert.*;

import com.velvorix.RDF_Viewer.Main;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the jobs of the plug-in, loaded by the stand-in viewer as its start loads it.
 */
public class ControllerTest {
	/**
	 * Colours as 0xRRGGBB, written into the points by writeLas and matched by topRowOf against
	 * captured pixels with their alpha removed.
	 */
	private static final int RED = 0xFF0000;
	private static final int BLUE = 0x0000FF;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private RDFViewerComponent viewer;

	/**
	 * Window.getWindows also returns disposed windows, which is why find checks isDisplayable and
	 * errorShown checks isShowing; disposing here keeps a frame or dialog from one test out of the
	 * next.
	 */
	@After
	public void closeWindows() {
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
	}

	@Test
	public void init2WithoutRdfDisplayFails() throws Exception {
		// Only this plug-in is added, without the "RDF Display" plug-in it depends on, so
		// initPlugins must throw with that message.
		viewer = new RDFViewerComponent(new Map());
		viewer.addPlugin("LiDAR Point Clouds", new Controller());
		try {
			viewer.initPlugins();
			fail();
		} catch (Exception e) {
			assertEquals("Plugin LiDAR Point Clouds requires 'RDF Display' plugin", e.getMessage());
		}
	}

	@Test
	public void opensTheChosenOfTwoNearFilesFromAnyRoot() throws Exception {
		// Files are 500000..500030 wide in x and 10..20 in y, so the view is centred on (500015,
		// 15). The east centre (500025, 15) and west centre (500005, 15) are both 10 away from
		// there, so both are offered.
		writeLas(folder.newFolder("a"), "east.las", new double[][] { { 500020, 10, 100, BLUE }, { 500030, 20, 100, BLUE } });
		writeLas(folder.newFolder("b"), "west.las", new double[][] { { 500000, 10, 100, RED }, { 500010, 20, 100, RED } });
		// Two roots joined by ';', the second with a trailing slash, so files are found under
		// either form of root.
		viewer = Main.start(folder.getRoot() + "/a;" + folder.getRoot() + "/b/");
		rightClickOpen();
		assertNotNull(find(JMenuItem.class, "LiDAR file east.las"));
		find(JMenuItem.class, "LiDAR file west.las").doClick();

		assertNull(errorShown());
		assertTrue(topRowOf(RED) >= 0);
		// Component 1 is the tabbed pane of plug-in windows, added after the map; opening a file
		// selects the plug-in's tab.
		assertEquals("LiDAR Point Clouds", ((JTabbedPane) viewer.getComponent(1)).getSelectedComponent().getName());
		assertTrue(find(JCheckBox.class, "Show selected LiDAR file").isSelected());
		rightClickOpen();
		find(JMenuItem.class, "LiDAR file east.las").doClick();
		// Opening east.las replaces the red points with blue ones, so no red pixel remains.
		assertEquals(-1, topRowOf(RED));

		// The outline object stays in the layer after the file is deleted, so the menu still
		// offers it but opening fails.
		assertTrue(new File(folder.getRoot(), "a/east.las").delete());
		rightClickOpen();
		find(JMenuItem.class, "LiDAR file east.las").doClick();
		assertEquals("Error opening LiDAR file east.las", errorShown());
	}

	@Test
	public void showSelectedLidarFileHidesAndShowsThePoints() throws Exception {
		startOnRedFile();
		openWest();
		JCheckBox showSelected = find(JCheckBox.class, "Show selected LiDAR file");
		showSelected.doClick();
		assertEquals(-1, topRowOf(RED));
		showSelected.doClick();
		assertTrue(topRowOf(RED) >= 0);
	}

	@Test
	public void shiftZMovesThePoints() throws Exception {
		startOnRedFile();
		openWest();
		int top = topRowOf(RED);
		// A null text returns the first JTextField in any window, used here as the z offset field.
		JTextField zOffset = find(JTextField.class, null);
		zOffset.setText("50");
		zOffset.postActionEvent();
		// renderPoint raises a point by z screen pixels, so an offset of 50 lifts the topmost red
		// pixel by 50 rows.
		assertEquals(top - 50, topRowOf(RED));
	}

	@Test
	public void showLidarOutlinesShowsAndHidesTheLayer() throws Exception {
		startOnRedFile();
		JCheckBox showOutlines = find(JCheckBox.class, "Show LiDAR Outlines");
		assertTrue(showOutlines.isSelected());
		showOutlines.doClick();
		assertFalse(find(JCheckBox.class, "Show RDFPL_LIDAR_OUTLINE").isSelected());
		rightClickOpen();
		// With the outline layer hidden, findNearestVisiblePointObjects skips it, so the click
		// finds no file.
		assertTrue(errorShown().startsWith("No LiDAR file found."));
		showOutlines.doClick();
		assertTrue(find(JCheckBox.class, "Show RDFPL_LIDAR_OUTLINE").isSelected());
	}

	@Test
	public void tickingTheLayerInRdfDisplayTicksShowLidarOutlines() throws Exception {
		startOnRedFile();
		JCheckBox showLayer = find(JCheckBox.class, "Show RDFPL_LIDAR_OUTLINE");
		// Clicking sends RdfDisplayShowCkbxSelectionChanged to the display's observers, which
		// should mirror the change in "Show LiDAR Outlines".
		showLayer.doClick();
		assertFalse(find(JCheckBox.class, "Show LiDAR Outlines").isSelected());
		showLayer.doClick();
		assertTrue(find(JCheckBox.class, "Show LiDAR Outlines").isSelected());
	}

	@Test
	public void exceptionIsLoggedAndShown() throws Exception {
		startOnRedFile();
		StringWriter log = new StringWriter();
		// SimpleLayout writes "LEVEL - message", which gives the expected "ERROR - disk gone".
		Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), log));
		((Controller) viewer.getPluginByName("LiDAR Point Clouds")).exception(new Exception("disk gone"));
		assertTrue(log.toString().contains("ERROR - disk gone"));
		assertTrue(errorShown().startsWith("disk gone"));
	}

	@Test
	public void readLidarFileStoresYXZAboveMinimumZAndSharesColors() throws Exception {
		// The z values 105, 100 and 103 have a minimum of 100, so they are stored as 5, 0 and 3,
		// with each point stored in y, x, z order.
		File file = writeLas(folder.getRoot(), "f.las", new double[][] { { 10, 20, 105, RED }, { 11, 21, 100, BLUE }, { 12, 22, 103, RED } });
		Model model = new Model(null, new LayerTileLoader[0], null);
		assertTrue(model.readLidarFile(file.getPath()));
		assertEquals(3, model.currentLidarNumPoints);
		assertArrayEquals(new double[] { 20, 10, 5, 21, 11, 0, 22, 12, 3 }, model.currentLidarPointCoordsYXZ, 1e-9);
		// The two red points share one Color object.
		assertSame(model.currentLidarPointColorsRGB[0], model.currentLidarPointColorsRGB[2]);
		assertEquals(BLUE, model.currentLidarPointColorsRGB[1].getRGB() & 0xFFFFFF);

		// A missing file returns false and leaves the previous point count unchanged; a 3-byte
		// file instead throws.
		assertFalse(model.readLidarFile(file.getPath() + ".missing"));
		assertEquals(3, model.currentLidarNumPoints);
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		assertThrows(Exception.class, () -> model.readLidarFile(file.getPath()));
	}

	/** starts the viewer on one file of red points, west.las */
	private void startOnRedFile() throws Exception {
		viewer = Main.start(writeLas(folder.getRoot(), "west.las", new double[][] { { 500000, 10, 100, RED }, { 500010, 20, 100, RED } }).getParent());
	}

	/** opens west.las from the middle of the map */
	private void openWest() {
		rightClickOpen();
		find(JMenuItem.class, "LiDAR file west.las").doClick();
	}

	/** right clicks the middle of the map and chooses "Open LiDAR file" */
	private void rightClickOpen() {
		Component map = viewer.getMapComponent();
		// A button-3 press at (320, 240), the middle of the 640 x 480 map, dispatched directly so
		// the viewer's listener shows the right-click menu.
		map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 320, 240, 1, true, MouseEvent.BUTTON3));
		find(JMenuItem.class, "Open LiDAR file").doClick();
	}

	/** @return the first row of the map on screen with a pixel of that color, or -1 */
	private int topRowOf(int rgb) throws Exception {
		Component map = viewer.getMapComponent();
		// Waits until events already queued on the event thread, such as pending repaints, have
		// run before the screen is read.
		SwingUtilities.invokeAndWait(() -> {});
		BufferedImage image = new Robot().createScreenCapture(new Rectangle(map.getLocationOnScreen(), map.getSize()));
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if ((image.getRGB(x, y) & 0xFFFFFF) == rgb) {
					return y;
				}
			}
		}
		return -1;
	}

	/** @return the message of the error dialog shown, which it closes, or null */
	private static String errorShown() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				// The message is read from the JOptionPane that createDialog puts first in the
				// content pane. showErrorMessageBox appends the exception message after a newline,
				// which is why callers use startsWith.
				Object message = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
				window.dispose();
				return (String) message;
			}
		}
		return null;
	}

	/** @return the first component of the type in the open windows, with that text when one is given */
	private static <T extends Component> T find(Class<T> type, String text) {
		for (Window window : Window.getWindows()) {
			T found = window.isDisplayable() ? find(window, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static <T extends Component> T find(Container parent, Class<T> type, String text) {
		for (Component c : parent.getComponents()) {
			// When a text is given, the match is cast to AbstractButton, so a text is only used
			// for buttons, menu items and checkboxes.
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			// The search is depth-first and returns the first match in component order.
			T found = c instanceof Container ? find((Container) c, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** writes a LAS 1.2 file of point format 2, scale 0.01, of points { x, y, z, 0xRRGGBB } */
	private static File writeLas(File dir, String name, double[][] points) throws Exception {
		// A 227-byte header plus 26 bytes per point record of format 2.
		ByteBuffer b = ByteBuffer.allocate(227 + 26 * points.length).order(ByteOrder.LITTLE_ENDIAN);
		// Signature, version 1.2, header size and offset to point data, all written at absolute
		// positions.
		b.put("LASF".getBytes()).put(24, (byte) 1).put(25, (byte) 2).putShort(94, (short) 227).putInt(96, 227);
		// Point format, record length and point count, then the position moves to 131 where the
		// scale factors begin.
		b.put(104, (byte) 2).putShort(105, (short) 26).putInt(107, points.length).position(131);
		b.putDouble(0.01).putDouble(0.01).putDouble(0.01).putDouble(0).putDouble(0).putDouble(0);
		for (int axis = 0; axis < 3; axis++) {
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (double[] p : points) {
				min = Math.min(min, p[axis]);
				max = Math.max(max, p[axis]);
			}
			// Each axis is written as its maximum, then its minimum.
			b.putDouble(max).putDouble(min);
		}
		for (double[] p : points) {
			int rgb = (int) p[3];
			// Coordinates are stored as integers at scale 0.01, so 500010 becomes 50001000.
			b.putInt((int) Math.round(p[0] * 100)).putInt((int) Math.round(p[1] * 100)).putInt((int) Math.round(p[2] * 100));
			// Each 8-bit channel is multiplied by 257 to give 16 bits, so 0xFF becomes 65535;
			// LAS_FileParser shifts right by 8 to get back 255.
			b.putInt(0x00090000).putInt(0).putShort((short) ((rgb >> 16) * 257)).putShort((short) ((rgb >> 8 & 255) * 257)).putShort((short) ((rgb & 255) * 257));
		}
		File file = new File(dir, name);
		Files.write(file.toPath(), b.array());
		return file;
	}
}
