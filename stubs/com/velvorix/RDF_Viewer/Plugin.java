// Stand-in for the map viewer host: the plug-in interface that the viewer loads.
package com.velvorix.RDF_Viewer;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * A plug-in of the viewer: init1 is called on all plug-ins, then init2 on all.
 */
public interface Plugin {
	/** first initialization step */
	void init1(String name, Element config, Properties userSessionState) throws Exception;

	/** second initialization step, when all plug-ins have had init1 */
	void init2(RDFViewerComponent mainComponent) throws Exception;

	/** the plug-in is going to be unloaded */
	void shutdown();
}
