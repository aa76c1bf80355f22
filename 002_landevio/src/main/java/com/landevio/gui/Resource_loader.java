package com.landevio.gui;

import com.landevio.servers.Application;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public class Resource_loader {
	
	/**
	 * Lade ein Bild in der Ressources Ordner.
	 * 
	 * @param path
	 *            Pfad zum Bild.
	 * @return Bild.
	 * @throws ExceptionInInitializerError
	 */
	public static Image load_image(final String path) throws ExceptionInInitializerError {

		final URL path_url = Application.getLoader().getResource("resources/" + path);
		
		// show_error exits the process, so createImage is never reached with a null URL.
		if (path_url == null)
			Application.show_error(Language.getMessage("cannot_load") +": " + path);
				
		return Toolkit.getDefaultToolkit().createImage(path_url);
	}

}
