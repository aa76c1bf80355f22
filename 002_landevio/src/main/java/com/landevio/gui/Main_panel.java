/*
 * Builds the main content panel: a row holding a folder-chooser button and a close button, above a
 * read-only scrollable text pane that the caller supplies and keeps writing to.
 */
package com.landevio.gui;

import com.landevio.actions.ApacheChooserAction;
import com.landevio.actions.CloseAction;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class Main_panel extends JPanel {

	private static final long serialVersionUID = 756822455017767943L;

	public Main_panel(JTextPane pane){
		// With a null layout, every child needs the explicit bounds set below.
		setLayout(null);
		
		JButton open = new JButton(Language.getMessage("choose_apache_folder"));
		open.addActionListener(new ApacheChooserAction());
		open.setBounds(10, 10, 450, 30);
		add(open);
		
		JButton close = new JButton(Language.getMessage("close"));
		close.addActionListener(new CloseAction());
		close.setBounds(470, 10, 120, 30);
		add(close);
		
		pane.setEditable(false);
		
		JScrollPane detail_scroller = new JScrollPane(pane);
		detail_scroller.setBounds(0, 60, 690, 400);
		add(detail_scroller);
		
	}
}
