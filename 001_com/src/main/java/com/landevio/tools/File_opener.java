package com.landevio.tools;

import com.landevio.files.Application;
import com.landevio.files.Ussettings;

public class File_opener {

	protected static final String errstr = "FILE OPENER - "; 

	private File_opener() {} // avoid that anyone tries to build an instance of File_opener

	public static boolean is_windows() {
		// Any os.name containing "nt" also counts as Windows, and Windows is tested first in
		// open().
		return (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1) || (System.getProperty("os.name").toLowerCase().indexOf("nt") != -1);
	}

	public static boolean is_mac() {
		return System.getProperty("os.name").toLowerCase().indexOf("mac") != -1;
	}

	public static boolean is_linux() {
		return System.getProperty("os.name").toLowerCase().indexOf("linux") != -1;
	}

	/**
	 * Try to open a file in a default software, set in the operating system.
	 * @param file_name a file-path as String
	 * @return true / false, null when OS is not supported
	 */
	public static Boolean open(String file_name) {
		if (is_windows()) { //----- windows based OS
			Application.set_debuginfo(" - Open: " + file_name);
			if (Ussettings.isOpen_as()) {
				// OpenAs_RunDLL shows the "open with" chooser, while ShellExec_RunDLL uses the
				// default program.
				return exec(new ProcessBuilder("rundll32", "SHELL32.DLL,OpenAs_RunDLL", file_name));
			} else {
				return exec(new ProcessBuilder("rundll32", "SHELL32.DLL,ShellExec_RunDLL", file_name));
			}
		}
		//------ osx based OS
		else if (is_mac()) {
			Application.set_debuginfo(" - Open: " + file_name);
			return exec(new ProcessBuilder("open", file_name));
		}
		//------ linux based OS
		else if (is_linux()) {
			Application.set_debuginfo(" - Open: " + file_name);
			Boolean bool = exec(new ProcessBuilder("xdg-open", file_name));     // starts the file by his own standard program
			// gnome-open is tried only when xdg-open fails, including when it is not installed.
			if (bool)
				return bool;
			else
				return exec(new ProcessBuilder("gnome-open", file_name)); 
		} else {
			//------- other OS
			Application.show_warning("Your operating system is not supported.");
			// Null means an unsupported OS, unlike false for a failed open, so callers must not
			// unbox it unchecked.
			return null;
		}
	}

	/**
	 * Send the command to the OS and wait for it to finish.
	 * @param process_builder contains the OS command
	 * @return true / false
	 */
	private static Boolean exec(ProcessBuilder process_builder) {
		try {
			System.out.println(process_builder.command());
			Process process = process_builder.start();
			process.waitFor();
			if (process.exitValue() == 0) { //exit code 0 means success
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			System.err.println(errstr + e.getMessage());
			return false;
		}
	}
}
