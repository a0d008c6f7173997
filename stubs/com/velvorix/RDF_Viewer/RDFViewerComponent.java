// Stand-in for the map viewer host: the main component, with the map, the plug-in windows and the right-click menu.
package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.Map;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Main component of the viewer: the map at its top-left, the plug-in windows beside it as tabs.
 * Loads the plug-ins.
 */
public class RDFViewerComponent extends JPanel {
	private static final long serialVersionUID = 1L;

	private Map map;
	private MapComponent mapComponent = new MapComponent();
	private JTabbedPane pluginWindows = new JTabbedPane();
	private JPopupMenu rightClickPopupMenu = new JPopupMenu();
	private int rightClickPopupMenuX;
	private int rightClickPopupMenuY;
	private java.util.Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

	public RDFViewerComponent(Map map) {
		super(new BorderLayout());
		this.map = map;
		add(mapComponent, BorderLayout.CENTER);
		add(pluginWindows, BorderLayout.EAST);
		mapComponent.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					rightClickPopupMenuX = e.getX();
					rightClickPopupMenuY = e.getY();
					rightClickPopupMenu.show(mapComponent, rightClickPopupMenuX, rightClickPopupMenuY);
				}
			}
		});
	}

	/** adds a plug-in under its name */
	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	/** calls init1 on all plug-ins, then init2 on all */
	public void initPlugins() throws Exception {
		for (java.util.Map.Entry<String, Plugin> plugin : plugins.entrySet()) {
			plugin.getValue().init1(plugin.getKey(), null, new Properties());
		}
		for (Plugin plugin : plugins.values()) {
			plugin.init2(this);
		}
	}

	public Plugin getPluginByName(String name) {
		return plugins.get(name);
	}

	public Map getMap() {
		return map;
	}

	public MapComponent getMapComponent() {
		return mapComponent;
	}

	/** adds a plug-in window as a tab titled with its name; this stand-in shows no categories */
	public void pluginWindowRegister(Component window, String category) {
		pluginWindows.addTab(window.getName(), window);
	}

	/** brings the plug-in window of that name to the front */
	public void pluginWindowShow(String name) {
		pluginWindows.setSelectedIndex(pluginWindows.indexOfTab(name));
	}

	public JPopupMenu getRightClickPopupMenu() {
		return rightClickPopupMenu;
	}

	public int getRightClickPopupMenuX() {
		return rightClickPopupMenuX;
	}

	public int getRightClickPopupMenuY() {
		return rightClickPopupMenuY;
	}

	/** shows an error dialog with the text and, when given, the throwable's message */
	public void showErrorMessageBox(String text, Throwable e) {
		JDialog dialog = new JOptionPane(e == null ? text : text + "\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE).createDialog(this, "Error");
		dialog.setModal(false);
		dialog.setVisible(true);
	}
}
