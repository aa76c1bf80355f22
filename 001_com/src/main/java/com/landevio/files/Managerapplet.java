/*
 * Applet entry point that starts the program in applet mode, accepts commands from page script and
 * calls JavaScript back in the page.
 */
package com.landevio.files;

import com.landevio.communication.Applet_process_action;

import java.net.URL;

import javax.swing.JApplet;

public class Managerapplet extends JApplet{
	private static final long serialVersionUID = -2538564351088987088L;

	public ClassLoader getLoader(){
		return this.getClass().getClassLoader();
	}

	public void set_ussettings(){
		this.call_javascript("usComm.filemanager.have_applet()");
	}
	public void call_javascript(String command){
		try{
			// Runs the command by sending the applet context to a javascript: URL, and any failure
			// is reported as fatal, which ends the process.
			this.getAppletContext().showDocument(new URL("javascript:"+command));
		}catch(Exception error){
			Application.show_error(Language.getMessage("error_have_filemanagerapplet"), "Failed to run JavaScript.\n\nCommand: "+command);
		}
	}

	@Override
	public void init(){
		Application.startup(this);
	}

	public String process(String action){
		String[] actions = action.split("/");
		// Needs exactly two parts, so "a/b" passes but "a/b/c" fails, and so does "a/" because
		// split drops the trailing empty string. The action runs on a new thread, so "ok" only
		// means the command was accepted.
		if(actions.length != 2){
			Application.show_warning("Unknown command");
			return "fail";
		}
		(new Applet_process_action(this, actions[0], actions[1])).start();
		return "ok";
	}
}
