/*
 * Loads bundled resources through the application's class loader: config properties, loaded on
 * first use and cached, images, and files streamed to an HTTP client. A startup overload must have
 * run so that the loader is set. A missing resource or a read error is reported as fatal, which
 * ends the process.
 */
package com.landevio.gui;

import com.landevio.enums.HTTP_CODES;
import com.landevio.enums.HTTP_MIME;
import com.landevio.files.Application;
import com.landevio.files.Language;
import com.landevio.files.Ussettings;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class Resource_loader {
	/*
	 * Ressource loader
	 */
	private static Properties props = new Properties();

	public static String get_config(String key) throws ExceptionInInitializerError{
		// Loads on first use, but a config file with no entries is read again on every call, and
		// an unknown key returns null.
		if(Resource_loader.props.isEmpty())
			Resource_loader.load_props();
		return Resource_loader.props.getProperty(key);
	}
	private static void load_props(){
		URL url = Application.getLoader().getResource("resources/config.properties");
		if(url==null)
			Application.show_error(Language.getMessage("cannot_load") + ": config.properties");
		try {
			InputStream is = url.openStream();
			Resource_loader.props.load(is);
			is.close();
		} catch (IOException e) {
			Application.show_error(Language.getMessage("cannot_load")+ ": " + e.getLocalizedMessage());
		}
	}
	public static Image load_image(String file) throws ExceptionInInitializerError{
		URL url = Application.getLoader().getResource("resources/" + file);
		if(url==null)
			Application.show_error(Language.getMessage("cannot_load")+ ": " + file);
		return Toolkit.getDefaultToolkit().createImage(url);
	}



	/**
	 * Writes a 200 header with the given content type, then the raw bytes. If the resource is
	 * missing, a 500 header goes out before the fatal error ends the process.
	 */
	public static void load_file_to_out(DataOutputStream outToClient, String file, HTTP_MIME mime) throws IOException{
		URL url = Application.getLoader().getResource("resources/" + file);
		if(url==null){
			outToClient.writeBytes(Ussettings.create_header(HTTP_CODES.s500));
			Application.show_error(Language.getMessage("cannot_load")+ ": " + file);
		}

		try {
			Application.set_debuginfo("Open: "+url.toString()+"\n");

			InputStream in = url.openStream();
			// The header is written only after the stream has opened, so an open failure sends 500
			// instead of 200.
			outToClient.writeBytes(Ussettings.create_header(HTTP_CODES.s200, mime));
			in.transferTo(outToClient);
			in.close();
		} catch (IOException e) {
			outToClient.writeBytes(Ussettings.create_header(HTTP_CODES.s500));
			Application.show_error(Language.getMessage("cannot_load")+ ": " + e.getLocalizedMessage());
		}
	}
	/**
	 * Streams only the body, so the caller must already have written the status and headers.
	 */
	public static void load_file_to_out(DataOutputStream outToClient, String file) throws IOException{
		URL url = Application.getLoader().getResource("resources/" + file);
		if(url==null){
			Application.show_error(Language.getMessage("cannot_load")+ ": " + file);
		}

		try {
			InputStream in = url.openStream();
			in.transferTo(outToClient);
			in.close();
		} catch (IOException e) {
			Application.show_error(Language.getMessage("cannot_load")+ ": " + e.getLocalizedMessage());
		}
	}
}
