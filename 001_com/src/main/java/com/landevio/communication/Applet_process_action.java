/*
 * Runs one action on its own thread: IPC_server_thread.process_action computes the answer, and
 * create_javascript turns action, param and answer into a script that the applet hands to the page
 * through call_javascript.
 */
package com.landevio.communication;

import com.landevio.files.Application;
import com.landevio.files.Managerapplet;

/**
 * Runs an action for the applet and reports the answer to the web page.
 */
public class Applet_process_action extends Thread {

	private Managerapplet applet;
	private String action;
	private String param;

	public Applet_process_action(Managerapplet applet, String action, String param) {
		this.applet = applet;
		this.action = action;
		this.param = param;
	}

	@Override
	public void run() {
		try {
			String answer = IPC_server_thread.process_action(this.action, this.param);
			this.applet.call_javascript(IPC_server_thread.create_javascript(this.action, this.param, answer));
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException from either call skips the page update and shows a
			// warning with the exception's message instead.
			Application.show_warning("Unknown command", e.getLocalizedMessage());
		}
	}
}
