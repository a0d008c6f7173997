package com.velvorix.LidarPointClouds;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite_mapdisplay.RdfDisplayShowCkbxSelectionChanged;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Controller class of this LidarPointClouds plugin. Creates the Model, ConfigPanel
 * and the MapRenderer.
 * Contains all the actions that can be executed from the View (user interaction) and updates
 * the model, and thus indirectly the view.
 * This class is called from the RDF viewer (main component).
 *
 */
public class Controller implements Plugin, Observer {
	/** main component of RDF viewer */
	private RDFViewerComponent mainComponent;
	/** model */
	private Model model;
	/** plugin config panel UI */
	private ConfigPanel configPanel;
	/** name of this plugin in the RDF viewer main component menu */
	String name;
	/** list of layers used by plugin, there will be at most one layer (RDFPL_LIDAR_OUTLINE),
	    but all the other variables are a list and thus we have to define this one to one
	    list */
	private LayerTileLoader[] layers;
	/** plugin config panel UI with scroll pane */
	private JScrollPane configScrollPane;
	/**plugin for the map display (rdf_psf_lite_mapdisplay)*/
	private com.velvorix.rdf_psf_lite_mapdisplay.Controller rdfDisplayPlugin;

	
	//helps to display logging errors from this plugin and it's observers to command line
	public Logger logger;
	
	/**
	 * First initialization step: stores the plugin name and sets up the logger.
	 *
	 * @param name name of this plugin as it is called in the RDF viewer menu
	 * @param config configuration parameters
	 * @param userSessionState user preferences
	 * @throws Exception
	 */
	public void init1(String name, Element config, Properties userSessionState) throws Exception {
		this.name = name;
		
		logger = Logger.getLogger(this.getClass());
		logger.setLevel(Level.ALL);
	}


	/** this method is called to finalize and conclude initialization of the Plugin
	 * called after init1 is called already for all plugins
	 * to make sure the plugin is initialized completely
	 *
	 * */
	public void init2(RDFViewerComponent mainComponent) throws Exception {
		this.mainComponent = mainComponent;
		
		rdfDisplayPlugin = (com.velvorix.rdf_psf_lite_mapdisplay.Controller) mainComponent.getPluginByName("RDF Display");
		if (rdfDisplayPlugin == null) {
			throw new Exception("Plugin " + name + " requires 'RDF Display' plugin");
		}		
		
		// load the tile loaders
		LayerTileLoader lidarLayer = this.mainComponent.getMap().layers.getLayerByTableName("RDFPL_LIDAR_OUTLINE");
		if (lidarLayer == null){
			layers = new LayerTileLoader[0];
		}
		else{
		layers = new LayerTileLoader[] { lidarLayer };
		}

		// create model
		model = new Model(this, layers, this.mainComponent.getMap());

		// create MapRenderer to draw the LiDAR points
		new MapRenderer(this.mainComponent, model);

		configPanel = new ConfigPanel(this, model);
		configScrollPane = new JScrollPane(configPanel);
		configScrollPane.setName(name);
		this.mainComponent.pluginWindowRegister(configScrollPane, "Other");

		rdfDisplayPlugin.addObserver(this);		
		
	    JMenuItem menuItem = new JMenuItem("Open LiDAR file");
	    menuItem.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    	    try {
					openLiDARFile(mainComponent.getRightClickPopupMenuX(), mainComponent.getRightClickPopupMenuY());
				} catch (Exception e1) {
					mainComponent.showErrorMessageBox("Error opening LiDAR file", e1);
				}
	    	}
	    });
	    mainComponent.getRightClickPopupMenu().add(menuItem);
	}

	/** called after the user has right clicked to open a LiDAR file data point with the right click menu
	 * 
	 * @param screenX x screen coordinate of the click
	 * @param screenY y screen coordinate of the click
	 * @throws Exception
	 */
	private void openLiDARFile(int screenX, int screenY) throws Exception {
		List<MapDisplayObject> objs = model.findNearestLidarFiles(screenX, screenY, 0.0001);

		if (objs.size() == 0) {
			mainComponent.showErrorMessageBox("No LiDAR file found.\n" +
					"Please verify that you switched on the layer in the Map Display." , null);
		} else {
			openLidarFileSelectionPopup(mainComponent, screenX, screenY, objs);
		}
	}

	
	/**
	 * Shows a popup menu listing the found LiDAR files; selecting one reads and shows it.
	 */
	private void openLidarFileSelectionPopup(Component parentWindow, int x, int y, List<MapDisplayObject> objs) {
		JPopupMenu lidarFilesPopup = new JPopupMenu();
		for (MapDisplayObject obj : objs) {
			JMenuItem menuItem = new JMenuItem(obj.featureType.descr + (obj.name == null ? "" : " "+obj.name));
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// opening a lidar file means first reading it into the model and then showing it in its map tab
						boolean found = false;
						for (String r : layers[0].getFileRootDir().split(";")) {
							found |= model.readLidarFile(r + obj.name);
						}
						if (!found) {
							showMessageBox("Error opening LiDAR file " + obj.name, null);
						}

						mainComponent.pluginWindowShow(name);
						// then just make the LiDAR file visible by just calling this function
						showSelectedLidarFile(true);
					} catch (Exception e1) {
						mainComponent.showErrorMessageBox("Error selecting LiDAR file", e1);
					}
				}
			});
			lidarFilesPopup.add(menuItem);
		}
		lidarFilesPopup.show(parentWindow, x, y);
	}

		public void shutdown() {
		// the plugin is going to be unloaded
	}

	public RDFViewerComponent getMainComponent() { return mainComponent; }

	
	public void showMessageBox(String text, Throwable e) {
		mainComponent.showErrorMessageBox(text, e);		
	}

	/** if you want to redraw
	 * 
	 * 
	 * */
	public void redraw(){
		mainComponent.getMapComponent().repaint();
	}
	
	/** this is used to log exceptions that happen in the lidar plugin, to display the error
	 * messages back to user
	 * 
	 * */
	public void exception(Throwable e) {
		logger.error(e.getMessage(),e);
		showMessageBox(e.getMessage(), e);
	}
	
	//---------------------------------------------------------
	//---------------- publicly exposed methods ---------------
	//---------------------------------------------------------

	/**
	 * shows a lidar file as requested by the user either from the right click menu or from the
	 * config panel
	 * 
	 * @param on shows on true or off when false
	 */
	public void showSelectedLidarFile(boolean on) {
		if (model.showSelectedLidarFile == on) {
			redraw();
			return;
		}
		model.showSelectedLidarFile = on;
		configPanel.showSelectedLidarFileCheckBox.setSelected(on);
		redraw();
	}

	/**
	 * show the shape of the lidar data point in the map display (so showing the shape really of the lidar file and
	 * the shape box that contains such points)
	 * 
	 * @param on true to show the outline layer, false to hide it
	 */
	public void showLidarLayer(boolean on) {
		try {
			for (LayerTileLoader layer : model.layers) {
				rdfDisplayPlugin.setLayerVisibility((LayerTileLoaderMapDisplay) layer, on);
			}
		} catch (Exception e) {
			showMessageBox("Error setting layer visibility", e);
		}
		if (configPanel.showLidarOutlineLayerCheckBox.isSelected() != getShowLidarLayer()){
			configPanel.showLidarOutlineLayerCheckBox.setSelected(getShowLidarLayer());
		}
	}
	
	/**
	 * Sets the Z offset used when drawing the LiDAR points and redraws.
	 * 
	 * @param offset offset added to the Z coordinate
	 */
	public void setZOffset(double offset) {
		model.drawZOffset = offset;
		redraw();
	}
	

	/**
	 * 
	 * @return is any lidar outline layer visible or not
	 */
	public boolean getShowLidarLayer() {
		boolean bRet = false;
		for (LayerTileLoader ptrLayer : layers) {
			if (((LayerTileLoaderMapDisplay)ptrLayer).visible) {
				bRet = true;
				break;
			}
		}
		return bRet;
	}
	
		
	// this is called by the RDF Display plugin
	@Override
	public void update(Observable o, Object arg){
		//rdfDisplay.Controller is updating and sending to this controller
		if (arg instanceof RdfDisplayShowCkbxSelectionChanged){
			RdfDisplayShowCkbxSelectionChanged ptrArgument = (RdfDisplayShowCkbxSelectionChanged) arg;
			//getting layer, check box selection state
			LayerTileLoaderMapDisplay ptrLayer = ptrArgument.getLayer();
			if (layers.length > 0 && layers[0] == ptrLayer) {
				//it is the layer, I am looking for, check the state of the show lidar check box in the config panel
				configPanel.checkStateOfShowLidarOutlinesCkBx(ptrArgument.getCheckBoxSelected());
			}
		}	
	}
	
}
