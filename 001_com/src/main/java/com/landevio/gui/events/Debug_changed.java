/*
 * Item listener that prints a greeting, passes the default charset name to the application debug
 * info, and then shows the main panel's debug area unless the item was deselected.
 */
package com.landevio.gui.events;

import com.landevio.files.Application;
import com.landevio.gui.Main_panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.nio.charset.Charset;

public class Debug_changed implements ItemListener {

	Main_panel main_panel;
	
	public Debug_changed (Main_panel main_panel) {
		this.main_panel = main_panel;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		System.out.println("Debug says hello!");
		// This runs on both selecting and deselecting.
		Application.set_debuginfo("Running mode: " + Charset.defaultCharset().displayName() + "\n");
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			main_panel.change_debug_visible(false);
		} else {
			main_panel.change_debug_visible(true);
		}
	}
}
