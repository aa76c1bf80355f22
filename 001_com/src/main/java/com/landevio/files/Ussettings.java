/*
 * Holds program settings and builds HTTP/1.0 response headers. The version is read once from a
 * bundled text file, while the port, local-only flag and origin are read from the config
 * properties on every call. Folder settings and the open-as flag are in-memory values that other
 * code sets. Each header builder joins a status block, an optional Content-Type line and a closing
 * blank line.
 */
package com.landevio.files;

import com.landevio.enums.HTTP_CODES;
import com.landevio.enums.HTTP_MIME;
import com.landevio.gui.Resource_loader;
import com.landevio.vars.Folder_setting;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class Ussettings {
	private static String version = null;

	private static Folder_setting[] folder_settings = new Folder_setting[0];
	private static boolean open_as = false;

	private Ussettings() {}

	public static String getVersion(){
		if(version == null){
			// Read once and cached, and any failure, including a missing file, caches "Unknown"
			// instead.
			try(BufferedReader reader = new BufferedReader(new InputStreamReader(Application.getLoader().getResourceAsStream("version.txt")))){
				version = reader.readLine();
			}catch(Exception e){
				version = "Unknown";
			}
		}
		return version;
	}

	public static int getIpc_port() {
		String port_str = Resource_loader.get_config("port");
		// This default is kept when the setting is missing or is not a whole number.
		int port = 17342;

		try{
			port = Integer.parseInt(port_str);
		}catch(Exception e){}

		return port;
	}
	public static boolean getLocal_only() {
		String local_only_str = Resource_loader.get_config("local_only");
		// Only the exact lowercase string "true" turns it on, so "True" gives false.
		if(local_only_str.equals("true"))
			return true;

		return false;
	}
	public static String getOrigin() {
		return Resource_loader.get_config("origin");
	}




	/*
	 * HTTP STUFF
	 */

	public static String create_header(HTTP_CODES status){
		// The extra CRLF ends the header block. For example, s404 gives the status line, the
		// Connection and Server lines, then an empty line.
		return Ussettings.create_status(status) + "\r\n";
	}
	public static String create_header(HTTP_CODES status, HTTP_MIME mime){
		return Ussettings.create_status(status) + Ussettings.create_mime(mime) + "\r\n";
	}

	/**
	 * An enum value not listed below would leave only the bare "Content-Type: " prefix.
	 */
	private static String create_mime(HTTP_MIME mime){
		String str = "Content-Type: ";

		switch (mime) {
			case html:
				str+="text/html";
				break;
			case png:
				str+="image/png";
				break;
			case icon:
				str+="image/x-icon";
				break;
			case javascript:
				str+="text/javascript";
				break;
		}
		str+= "\r\n";
		return str;
	}
	protected static String create_status(HTTP_CODES status) {
		String str = "HTTP/1.0 ";

		switch (status) {
			case s200:
				str+="200 OK";
				break;
			case s400:
				str+="400 Bad request";
				break;
			case s403:
				str+="403 Forbidden";
				break;
			case s404:
				str+="404 Not Found";
				break;
			case s500:
				str+="500 Internal Server Error";
				break;
			case s501:
				str+="501 Not Implemented";
				break;
		}
		// Each header line ends in CRLF, and "Connection: close" tells the client the socket
		// closes after this response.
		str+= "\r\n";
		str+= "Connection: close\r\n";
		str+="Server: landeVio File Manager " + Ussettings.getVersion() + "\r\n";
		return str;
	}


	public static void setFolder_settings(Folder_setting[] folder_settings) {
		Ussettings.folder_settings = folder_settings;
	}
	public static Folder_setting[] getFolder_settings() {
		return Ussettings.folder_settings;
	}
	public static boolean isOpen_as() {
		return Ussettings.open_as;
	}
	public static void setOpen_as(boolean open_as) {
		Ussettings.open_as = open_as;
	}
	/**
	 * Returns whichever of the two separators this platform does not use, for example a backslash
	 * where File.separator is "/".
	 */
	public static String get_replace_separator(){
		if(File.separator.equals("/"))
			return "\\";
		else
			return "/";
	}
	public static String get_file_separator(){
		return File.separator;
	}
}
