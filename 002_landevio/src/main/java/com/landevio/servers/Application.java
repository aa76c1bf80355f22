/*
 * Starts the Swing UI and serves as the static hub that the GUI and helpers call into. startup
 * must run first: it stores the class loader, sets the look and feel, creates the shared info pane
 * and the window, shows a notice, then makes the window visible. The add_info, add_image,
 * show_info and show_error methods append to that shared pane, so they need startup to have
 * created it; show_error also ends the process.
 */
package com.landevio.servers;

import com.landevio.gui.Language;
import com.landevio.gui.Main_panel;
import com.landevio.gui.Main_window;
import com.landevio.gui.Resource_loader;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * This applications starter is the only access to all parts of this
 * application.
 * 
 */
public class Application {

	/** The run loader. */
	private static ClassLoader loader = null;
	private static JTextPane info_area = null;
	private static boolean processed = false;
	private static Container main_window;
	
	private Application() {
	}

	public static void startup(Manager manager) {
		
		// Stored before any window is built, because Resource_loader fetches the window icon
		// through getLoader.
		loader = manager.getLoader();
		
		try {
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
			UIManager.put("control", new Color(244,247,247));
		} catch (Exception e) {
			// If Nimbus cannot be set, fall back to the platform look and feel, and if that also
			// fails keep the default.
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (final Exception ex) {
				// ok, no full ui
			}
		}

        // Created before the panel and before show_info, since both use it.
        info_area = new JTextPane();

        main_window = new Main_window();
        main_window.add(new Main_panel(info_area));
        

        show_info("\nDie Firma Musterfirma AG übernimmt keine Haftung für etwaige Schäden oder Fehler die direkt oder indirekt durch die Benutzung dieser Anwendung entstehen!" +
        		" \n\nBeachten Sie auf jeden Fall sämtliche Hinweise auf http://help.example" + "\n");

        main_window.setVisible(true);
		
	}

    public static void add_info(final String txt) {
        add_info(txt, Color.black);
    }

    public static void add_info(final String txt, final Color col) {

        final StyledDocument doc = (StyledDocument) info_area.getDocument();

        final Style style = doc.addStyle("StyleName", null);
        StyleConstants.setBackground(style, Color.white);
        StyleConstants.setForeground(style, col);

        try {
            // Appends at the end with a trailing newline; the caret then moves to the end so the
            // view scrolls to the newest line.
            doc.insertString(doc.getLength(), txt + "\n", style);

        } catch (BadLocationException e) {
            e.printStackTrace();
            System.exit(1);
        }

        info_area.setCaretPosition(info_area.getDocument().getLength());
    }

    public static void add_image(final String image) {
    	
    	  // Inserts at the caret, which add_info leaves at the end; the empty add_info then ends
    	  // the line after the image.
    	  info_area.insertIcon(new ImageIcon(Resource_loader.load_image(image)));
    	  add_info("");
    }

    public static void show_info(final String txt) {
        add_info(txt, Color.black);
        show_info_msg(txt);
    }

    public static void show_error(final String txt) {
        add_info(Language.getMessage("error_fatal") + ": " + txt, new Color(200, 0, 0));
        show_error_msg(txt);
        // Errors are fatal: after the red line and the dialog, the process exits with status 1.
        System.exit(1);
    }

    private static void show_error_msg(final String txt) {
        JOptionPane.showMessageDialog(null, txt, Language.getMessage("error_fatal"), JOptionPane.ERROR_MESSAGE);
    }

    public static void show_info_msg(final String txt) {
        JOptionPane.showMessageDialog(null, txt, Language.getMessage("info"), JOptionPane.INFORMATION_MESSAGE);
    }
	
	/**
	 * @return the loader
	 */
	public static ClassLoader getLoader() {
		return loader;
	}

	/**
	 * @return the processed
	 */
	public static boolean isProcessed() {
		return processed;
	}

	/**
	 * @param processed
	 *            the processed to set
	 */
	public static void setProcessed(boolean processed) {
		Application.processed = processed;
	}

	
}
