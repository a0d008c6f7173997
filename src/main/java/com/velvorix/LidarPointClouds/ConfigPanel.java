/*
 * Builds the plugin's Swing settings panel, with two checkboxes and a Z offset field stacked in
 * one column. Each control forwards the user's change to the controller, which updates the model
 * and redraws the map. The controller also sets the checkboxes back when visibility changes
 * elsewhere.
 */
package com.velvorix.LidarPointClouds;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * This class displays configuration info and offers user preference changes
 *
 */
public class ConfigPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private Controller controller;
	
	/**
	 * These are package-private so the controller can tick or untick them directly to match the
	 * model.
	 */
	JCheckBox showSelectedLidarFileCheckBox;
	JCheckBox showLidarOutlineLayerCheckBox;

	private JTextField zOffsetTextField;
	
	public ConfigPanel(Controller controller, Model model) {
		this.controller = controller;
		
		JPanel dataPanel = new JPanel();
		dataPanel.setLayout(new GridLayout(0,1));

		showLidarOutlineLayerCheckBox = new JCheckBox("Show LiDAR Outlines");
		// The outline box starts from the layers' current visibility, while the selected-file box
		// starts unchecked.
		showLidarOutlineLayerCheckBox.setSelected(controller.getShowLidarLayer());
		showLidarOutlineLayerCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ConfigPanel.this.controller.showLidarLayer(showLidarOutlineLayerCheckBox.isSelected());
			}
		});
		dataPanel.add(showLidarOutlineLayerCheckBox);
		
		showSelectedLidarFileCheckBox = new JCheckBox("Show selected LiDAR file");
		showSelectedLidarFileCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ConfigPanel.this.controller.showSelectedLidarFile(showSelectedLidarFileCheckBox.isSelected());
			}
		});
		dataPanel.add(showSelectedLidarFileCheckBox);
		
		{
			JPanel zOffsetPanel = new JPanel();
			zOffsetPanel.add(new JLabel("Shift Z coordinate"));
			// The trailing spaces only widen the field; the text is trimmed before parsing.
			zOffsetTextField = new JTextField("0.0   ");
	    	zOffsetTextField.addActionListener(new ActionListener() {
	    		public void actionPerformed(ActionEvent e) {
	    			try {
	    				// This fires on Enter, so text such as " 2.5 " sets the offset to 2.5.
	    				ConfigPanel.this.controller.setZOffset(Double.parseDouble(zOffsetTextField.getText().trim()));
	    			} catch (NumberFormatException e1) {
	    				// Non-numeric text leaves the previous offset in effect.
	    				ConfigPanel.this.controller.showMessageBox("Shift Z coordinate must be a number", e1);
	    			}
	    		}
	    	});
			zOffsetPanel.add(zOffsetTextField);
			dataPanel.add(zOffsetPanel);
		}
		
		setLayout(new BorderLayout());
		add(dataPanel, BorderLayout.NORTH);
	}

	public void checkStateOfShowLidarOutlinesCkBx(boolean bShouldHaveThisValue){
		if (showLidarOutlineLayerCheckBox.isSelected() != bShouldHaveThisValue){
			// setSelected fires no ActionEvent, so syncing here does not call back into the
			// controller.
			showLidarOutlineLayerCheckBox.setSelected(bShouldHaveThisValue);
		}
	}
	
}
