/*
 * Fixed-size 700x500 main frame whose close button is routed to CloseAction.
 */
package com.landevio.gui;

import com.landevio.actions.CloseAction;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class Main_window extends JFrame {
	
	private static final long serialVersionUID = 1L;

	public Main_window(){
		// Closing does nothing by itself; the CloseAction listener added below decides.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setSize(700, 500);
		setResizable(false);
		setTitle(Language.getMessage("program_title"));
		setIconImage(Resource_loader.load_image("ustrich2.png"));
		addWindowListener(new CloseAction());
	}
}
