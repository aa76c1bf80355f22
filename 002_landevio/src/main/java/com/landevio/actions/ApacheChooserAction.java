/*
 * Asks the user for a server install folder, gets a Configure_tool for it from Path_tools, runs
 * that tool on the folder and then marks the application as processed. Progress and cancellation
 * are reported through Application.add_info.
 */
package com.landevio.actions;

import com.landevio.configuretools.Configure_tool;
import com.landevio.gui.Language;
import com.landevio.servers.Application;
import com.landevio.tools.Path_tools;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ApacheChooserAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		Application.add_info(Language.getMessage("choose_apache_folder") + ":", Color.darkGray);
		
		JFileChooser chooser = this.create_chooser();
		Configure_tool tool;
		// Reopens the dialog until Path_tools returns a non-null tool for the chosen folder.
		// Cancelling or closing the dialog at any point logs a message and ends the action without
		// changing anything.
		while(true) {
			if(chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
				Application.add_info(Language.getMessage("cancel"), Color.darkGray);
				return;
			}
			tool = Path_tools.get_tool(chooser.getSelectedFile());
			if(tool != null) {
				break;
			}
		}
		File dir = chooser.getSelectedFile();
		Application.add_info(Language.getMessage("modify") + ": \"" + dir.getPath() + "\" " + Language.getMessage("using") + ": \"" + tool.getClass().getSimpleName() + "\"");
		tool.process(dir);
		// Reached only after process returns, so a cancelled choice never sets the processed flag.
		Application.setProcessed(true);
	}

	private JFileChooser create_chooser() {
		// Try to find some default
		File possible = Path_tools.possible_folder();
		
		JFileChooser chooser = new JFileChooser(possible);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle(Language.getMessage("choose_apache_folder"));
		chooser.setMultiSelectionEnabled(false);
		// Rejecting plain files keeps the list to folders only, which matches DIRECTORIES_ONLY.
		chooser.setFileFilter(new FileFilter() {
			
			@Override
			public String getDescription() {
				return Language.getMessage("choose_apache_folder");
			}
			
			@Override
			public boolean accept(File candidate) {
				if(!candidate.isDirectory()) {
					return false;
				}
				return true;
			}
		});
		
		return chooser;
	}
	
}
