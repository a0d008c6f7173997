// Stand-in for the map viewer host: a step that draws on the map.
package com.velvorix.rdf_psf_lite.renderer;

/**
 * Draws on the map each time the map component paints.
 */
public interface MDWorkflowElement {
	/** draws in the given context */
	void render(MDContext context) throws Exception;
}
