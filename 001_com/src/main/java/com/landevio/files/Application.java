/*
 * Starts the program in one of two modes, a standalone frame or a browser applet, and holds
 * process-wide state that other classes read through static getters: the class loader, the
 * top-level container, the debug text area and the IPC server thread. One of the public startup
 * overloads must run before anything else. It sets the look and feel, builds the window and panel,
 * adjusts the encoding and, in standalone mode only, starts the IPC server. Errors end the process
 * after a modal dialog, while warnings show a dialog that does not block the caller.
 */
package com.landevio.files;

import com.landevio.communication.IPC_server_thread;
import com.landevio.gui.Main_panel;
import com.landevio.gui.Main_window;

import java.awt.Color;
import java.awt.Container;
import java.lang.reflect.Field;
import java.nio.charset.Charset;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class Application {

	private static Object starter;		// Manager or Managerapplet
	/**
	 * True for the standalone frame and false for the applet, and it decides which container and
	 * casts startup uses.
	 */
	private static Boolean is_app;
	/**
	 * Stays null until a startup overload runs, and all resource loading goes through it.
	 */
	private static ClassLoader loader = null;

	private static Container main_window;
	private static JTextArea debug_textinfo = null;
	private static IPC_server_thread ipc_server;

	private Application() {}

	public static void startup(Manager starter){
		Application.is_app = true;
		Application.starter = starter;
		Application.loader = starter.getLoader();
		Application.startup();
	}
	public static void startup(Managerapplet starter){
		Application.is_app = false;
		Application.starter = starter;
		Application.loader = starter.getLoader();
		Application.startup();
	}
	private static void startup(){
		try{
			// Runs before any component is built so the look and feel applies to all of them. If
			// Nimbus fails, the system look and feel is tried, and if that also fails, the default
			// stays.
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
			UIManager.put("control", new Color(244, 247, 247));
		} catch (Exception ex) {
			try {	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {}
		}

		if(Application.is_app){
			Application.main_window = new Main_window();
		}else{
			// In applet mode the applet itself is the top-level container, and the page script is
			// told that an applet is present.
			Application.main_window = (Container)Application.starter;
			((Managerapplet)Application.starter).set_ussettings();
		}
		// The panel constructor registers the debug text area, so set_debuginfo shows text only
		// from this point on.
		Application.main_window.add(new Main_panel(Application.is_app));
		Application.main_window.setVisible(true);

		if(Application.is_app)			// Window size is only changable on frames, not on applets
			((Main_window)Application.main_window).pack();


		try {	// Set encoding to unicode
			System.setProperty("file.encoding", "UTF-8");
			// Clearing the cached default charset lets the next lookup read it again from the
			// property just set. If reflection is refused, the error goes to the debug area and
			// startup carries on.
			Field charset = Charset.class.getDeclaredField("defaultCharset");
			charset.setAccessible(true);
			charset.set(null,null);
		} catch (Exception e) {
			set_debuginfo("Error setting UTF-8 mode: " + e.getLocalizedMessage());
			e.printStackTrace();
		}

		if(Application.is_app){		// IPC server only runs for the standalone application
			Application.ipc_server = new IPC_server_thread();
			Application.ipc_server.start();
		}
	}

	public static Container getMain_window() {
		return main_window;
	}

	public static IPC_server_thread getIpc_server() {
		return ipc_server;
	}

	public static void show_error(String error){
		System.err.println(error);
		Application.show_error_msg(error);
	}
	/**
	 * The user sees the short error, while standard error gets the more detailed log_msg.
	 */
	public static void show_error(String error, String log_msg){
		System.err.println(log_msg);
		Application.show_error_msg(error);
	}
	/**
	 * Stops the IPC thread, shows a modal dialog that blocks until it is closed, then exits with
	 * status 1, so callers never continue past it. With no IPC server, as in the applet, the
	 * exception is printed and the dialog still appears.
	 */
	protected static void show_error_msg(String error){
		try{
			Application.ipc_server.interrupt();
		}catch(Exception e){
			e.printStackTrace();
		}
		JOptionPane.showMessageDialog(null, error, Language.getMessage("error_fatal"), JOptionPane.ERROR_MESSAGE);
		System.exit(1);
	}
	/**
	 * Shows the dialog on its own thread so show_warning returns at once and the process keeps
	 * running.
	 */
	protected static class Warning_msg_thread extends Thread{
		public String error = "";

		@Override
		public void run() {
			JOptionPane.showMessageDialog(null, this.error, Language.getMessage("error"), JOptionPane.WARNING_MESSAGE);
		}
	}
	public static void show_warning(String error){
		System.err.println(error);

		Warning_msg_thread msg_thread = new Warning_msg_thread();
		msg_thread.error = error;
		msg_thread.start();
	}
	public static void show_warning(String error, String log_msg){
		System.err.println(log_msg);

		Warning_msg_thread msg_thread = new Warning_msg_thread();
		msg_thread.error = error;
		msg_thread.start();
	}

	public static ClassLoader getLoader() {
		return loader;
	}

	public static void setDebug_textinfo(JTextArea debug_textinfo) {
		Application.debug_textinfo = debug_textinfo;
	}
	/**
	 * Does nothing until a panel has registered its text area, and text is appended as given, so
	 * callers add their own newlines.
	 */
	public static void set_debuginfo(String text) {
		if(Application.debug_textinfo != null)
			Application.debug_textinfo.append(text);
	}
}
