/*
 * Copies an item's selected state into the Ussettings open-as flag, which File_opener.open reads
 * on Windows to pick the open-with dialog.
 */
package com.landevio.gui.events;

import com.landevio.files.Ussettings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class Open_as_changed implements ItemListener {

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			Ussettings.setOpen_as(false);
		} else {
			Ussettings.setOpen_as(true);
		}		
	}
}
