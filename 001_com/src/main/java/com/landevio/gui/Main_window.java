/*
 * Standalone top-level frame with a fixed starting size and an icon, which asks for confirmation
 * before it ends the process on close.
 */
package com.landevio.gui;

import com.landevio.files.Language;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Main_window extends JFrame {
	private static final long serialVersionUID = 1L;

	public Main_window(){
		super();

		// The close button does nothing on its own. The listener below exits only when the user
		// confirms with OK, and cancelling leaves the window open.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.setSize(250, 70);
		this.setResizable(false);
		this.setTitle(Language.getMessage("program_title"));
		this.setIconImage(Resource_loader.load_image("ustrich1.png"));

		// Ask before closing
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent event) {
				if( JOptionPane.showConfirmDialog(null, Language.getMessage("close_question"), Language.getMessage("close"),JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION )
					System.exit(0);
			}
		});
	}
}
