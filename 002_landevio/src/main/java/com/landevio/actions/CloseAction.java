/*
 * Sends both an ActionEvent and the window-closing event into one close routine, which ends the
 * JVM with exit code 0.
 */
package com.landevio.actions;

import com.landevio.gui.Language;
import com.landevio.servers.Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

public class CloseAction extends WindowAdapter implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		this.close();
	}

	@Override
	public void windowClosing(WindowEvent event) {
		this.close();
	}

	/**
	 * If Application.isProcessed() is true, the dialog is skipped and the process exits at once;
	 * otherwise only OK lets it exit, while Cancel or dismissing the dialog keeps the application
	 * running.
	 */
	private void close() {
		// Ask before closing, as long as nothing was processed
		if(!Application.isProcessed() && JOptionPane.showConfirmDialog(null, Language.getMessage("close_question"), Language.getMessage("close"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return;
		}
		System.exit(0);
	}
}
