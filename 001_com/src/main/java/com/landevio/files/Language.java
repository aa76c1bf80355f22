/*
 * Looks up user-facing text by key, choosing German or English once from the JVM's user language
 * and caching the bundle for the life of the process.
 */
package com.landevio.files;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Language {
	private static ResourceBundle messages = null;
	private static String language = null;

	private Language() {}
	public static String getMessage(String id){
		if(Language.language == null){
			String user_lang = System.getProperty("user.language");
			if(user_lang != null)
				Language.language = user_lang;
			else
				Language.language = "en";	// English fallback
		}

		if(Language.messages == null ){
			Locale loc = new Locale(Language.language);
			// Any language other than German, for example "fr", falls back to the English bundle.
			if(!loc.getLanguage().equals("de"))			// Default language: English
				loc = new Locale("en");
			Language.messages = ResourceBundle.getBundle("resources.Messages", loc);
		}
		try{
			return Language.messages.getString(id);
		}catch(MissingResourceException e){
			// A missing key returns the key itself, so "error" with no entry stays "error".
			return id;		// Fallback
		}
	}
}
