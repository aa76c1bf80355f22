/*
 * Looks up UI messages from the resources.Messages bundle, choosing German or English once from
 * the JVM's user.language and caching both the choice and the bundle in static fields.
 */
package com.landevio.gui;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * language intensitive Messages
 * 
 */
public class Language {

    private static ResourceBundle messages = null;
    private static String language = null;

    private Language() {
    }

    /**
     * Returns a language specific message
     * 
     * @param key
     *            message key
     * @return message
     */
    public static String getMessage(final String key) {

        if (language == null) {

            final String lang = System.getProperty("user.language");

            // Only de and en are supported; any other value, such as fr, falls back to en.
            if (lang.equals("de") || lang.equals("en")) {
                language = lang;

            } else {
                language = "en";
            }
        }

        // load the language bundle
        if (messages == null) {
            messages = ResourceBundle.getBundle("resources.Messages", new Locale(language));
        }

        try {
            return messages.getString(key);

        } catch (final MissingResourceException e) {
        }

        // A missing key returns the key itself, so untranslated text still shows.
        return key;
    }
}
