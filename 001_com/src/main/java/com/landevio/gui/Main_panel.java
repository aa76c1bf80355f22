/*
 * Builds the content panel used in both modes. Row 0 holds the title and the version, plus an
 * open-as checkbox on Windows only and a debug checkbox in standalone mode only. Row 1 holds a
 * hidden, read-only log area that spans four columns. The log area is handed to the application so
 * debug text lands there, and the debug checkbox's listener calls back to show or hide it.
 */
package com.landevio.gui;

import com.landevio.files.Application;
import com.landevio.files.Language;
import com.landevio.files.Ussettings;
import com.landevio.gui.events.Debug_changed;
import com.landevio.gui.events.Open_as_changed;
import com.landevio.tools.File_opener;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class Main_panel extends JPanel {
	private static final long serialVersionUID = 756822455017767943L;

	private JScrollPane debug_scroll;

	public Main_panel(Boolean is_app){

		// In applet mode the panel is black, so each label and checkbox below switches to white
		// text.
		if(!is_app)
			this.setBackground(Color.black);

		this.setLayout(new GridBagLayout());
		// One constraints object is reused for every component. Each add copies it, so only the
		// fields set just before each add matter.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.ipadx = 10;
		c.ipady = 3;
		c.insets = new Insets(5,5,5,5);


		String title = "";
		if(is_app)
			title = Language.getMessage("program_title");
		else
			title = Language.getMessage("program_title_connected");
		JLabel jlabel = new JLabel(title);
		jlabel.setFont(new Font("Arial",Font.PLAIN,13));
		jlabel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jlabel.setHorizontalAlignment(SwingConstants.CENTER);
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		if(!is_app)
			jlabel.setForeground(Color.white);
		this.add(jlabel, c);

		JLabel jlabel2 = new JLabel(Ussettings.getVersion());
		jlabel2.setFont(new Font("Courier New",Font.PLAIN,11));
		jlabel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jlabel2.setHorizontalAlignment(SwingConstants.CENTER);
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1;
		if(!is_app)
			jlabel2.setForeground(Color.white);
		this.add(jlabel2, c);


		if(File_opener.is_windows()){
			JCheckBox open_as = new JCheckBox();
			open_as.setSelected(Ussettings.isOpen_as());
			open_as.setText(Language.getMessage("open_as"));
			open_as.addItemListener(new Open_as_changed());
			c.gridx = 2;
			c.gridy = 0;
			c.gridwidth = 1;
			if(!is_app)
				open_as.setForeground(Color.white);
			this.add(open_as, c);
		}


		// Sized at 20 rows by 150 columns and disabled so the user cannot type into it, while
		// append still adds text.
		JTextArea debug = new JTextArea(Language.getMessage("program_title")+"\n", 20, 150);
		debug.setEnabled(false);
		debug.setFont(new Font("Courier New",Font.PLAIN,11));

		debug_scroll = new JScrollPane(debug);
		// Hidden until the debug checkbox turns it on, and showing it repacks the window so it
		// grows.
		debug_scroll.setVisible(false);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 4;
		this.add(debug_scroll, c);

		Application.setDebug_textinfo(debug);

		// Only the frame can be resized, so the toggle that repacks it is offered only in
		// standalone mode.
		if(is_app){
			JCheckBox debug_cb = new JCheckBox();
			debug_cb.setSelected(false);
			debug_cb.setText("Debug");
			debug_cb.addItemListener(new Debug_changed(this));
			c.gridx = 3;
			c.gridy = 0;
			c.gridwidth = 1;
			this.add(debug_cb, c);
		}
	}

	/**
	 * The cast to the frame holds only in standalone mode, which is the only mode that adds the
	 * debug checkbox calling this.
	 */
	public void change_debug_visible(boolean visible){
		this.debug_scroll.setVisible(visible);
		((Main_window)Application.getMain_window()).pack();
	}
}
