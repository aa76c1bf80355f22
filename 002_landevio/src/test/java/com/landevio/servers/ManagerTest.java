/*
 * Drives the configurator as a user would. Manager.main runs on a helper thread while its
 * disclaimer dialog is pressed, and the tests then click the main window's buttons and answer each
 * dialog. For the whole class, System.exit becomes a SecurityException, so the close after
 * processing can be checked without ending the JVM; stop() removes that manager again. zend_tree
 * builds temporary copies of httpd.conf, php.ini and ZendEnablerConf.xml, and the tests check how
 * Zend_server_ce rewrites them. Tests run in name order, since c_ uses the window that a_ and b_
 * leave open.
 */
package com.landevio.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landevio.configuretools.Zend_server_ce;
import com.landevio.gui.Language;
import com.landevio.gui.Main_window;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The configurator as a user runs it: Manager starts it, dialogs are answered by pressing their buttons.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ManagerTest {

	private static Main_window window;
	private static JTextPane pane;
	/**
	 * The message of the dialog answered with OK at startup.
	 */
	private static Object disclaimer;

	@BeforeClass
	public static void start() throws Exception {
		System.setSecurityManager(new SecurityManager() {	// System.exit becomes an exception
			@Override
			public void checkPermission(Permission perm) {}
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		// The disclaimer blocks Manager.main, so run_and_press runs main on its own thread,
		// presses OK and joins that thread.
		disclaimer = run_and_press(() -> Manager.main(new String[0]), "OK");
		window = (Main_window) shown(w -> w instanceof Main_window);
		pane = (JTextPane) components(window).filter(c -> c instanceof JTextPane).findFirst().get();
	}

	@AfterClass
	public static void stop() {
		System.setSecurityManager(null);
	}

	@Test
	public void a_start_shows_window_and_disclaimer() {
		assertEquals(Language.getMessage("program_title"), window.getTitle());
		assertEquals(700, window.getWidth());
		assertEquals(500, window.getHeight());
		assertTrue(button(window, Language.getMessage("choose_apache_folder")) != null);
		assertTrue(pane.getText().contains("keine Haftung"));
		assertTrue(disclaimer.toString().contains("keine Haftung"));
	}

	@Test
	public void b_close_asks_while_nothing_is_processed() throws Exception {
		// The close box and the Close button each ask first, and Cancel keeps the window open.
		run_and_press(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)), "Cancel");
		Object question = run_and_press(button(window, Language.getMessage("close"))::doClick, "Cancel");
		assertEquals(Language.getMessage("close_question"), question);
		assertTrue(window.isShowing());
	}

	@Test
	public void c_configure_folder() throws Exception {
		File zend = zend_tree(null);
		JButton choose = button(window, Language.getMessage("choose_apache_folder"));
		// invokeLater, because the chooser dialog blocks until answered and the test must answer
		// it from this thread.
		SwingUtilities.invokeLater(choose::doClick);
		press("Cancel");
		await(() -> pane.getText().contains(Language.getMessage("cancel")));

		SwingUtilities.invokeLater(choose::doClick);
		choose(Files.createTempDirectory("other").toFile());	// not a Zend folder: asked again
		choose(new File(zend, "Apache2"));						// a folder directly inside one
		// Once a folder directly inside a Zend folder is accepted, the program processes the Zend
		// folder and reports that the server must be restarted.
		assertEquals(Language.getMessage("restart_zend"), press("OK"));
		await(Application::isProcessed);

		String httpd = read(zend, "Apache2/conf/httpd.conf");
		// The commented LoadModule line is enabled, the htdocs block gets AllowOverride All, and
		// the other block stays None.
		assertTrue(httpd.startsWith("LoadModule expires_module modules/mod_expires.so\n"));
		assertTrue(httpd.contains("htdocs\">\n    AllowOverride All\n"));
		assertTrue(httpd.contains("other\">\n    AllowOverride None\n"));
		String php = read(zend, "ZendServer/etc/php.ini");
		// The ioncube loader line for PHP 5.3 is inserted before "engine = On" with an absolute
		// path under the chosen folder, and the size limits rise from 2M and 8M.
		assertTrue(php.contains("zend_extension = \"" + zend + "/ZendServer/lib/phpext/ioncube/ioncube_loader_win_5.3.dll\"\n\nengine = On"));
		assertTrue(php.contains("upload_max_filesize = 100M") && php.contains("post_max_size = 30M"));
		assertTrue(read(zend, "ZendServer/etc/ZendEnablerConf.xml").contains("<Timeouts connectionTimeout=\"120\" requestTimeout=\"999\" />"));
		assertEquals(3, new File(zend, "ZendServer/lib/phpext/ioncube").list().length);
		// There is one .old copy in Apache2/conf and two in ZendServer/etc, one per file rewritten
		// in each folder.
		assertEquals(1, new File(zend, "Apache2/conf").list((dir, name) -> name.endsWith(".old")).length);
		assertEquals(2, new File(zend, "ZendServer/etc").list((dir, name) -> name.endsWith(".old")).length);
		assertTrue(pane.getText().contains(Language.getMessage("restart_zend")));

		// processed: close ends at once
		try {
			// After processing, Close exits with 0 without asking; the security manager turns that
			// exit into this exception.
			button(window, Language.getMessage("close")).doClick();
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		}
	}

	@Test
	public void d_php_version_picks_the_loader() throws Exception {
		// A php-5.4.x or php-5.5.x folder under monitor_ui picks the matching loader; without one,
		// c_ and e_ get 5.3.
		for(String version : new String[] { "5.4", "5.5" }) {
			File zend = zend_tree("ZendServer/lib/monitor_ui/php-" + version + ".x");
			run_and_press(() -> new Zend_server_ce().process(zend), "OK");
			assertTrue(read(zend, "ZendServer/etc/php.ini").contains("ioncube_loader_win_" + version + ".dll\""));
		}
	}

	@Test
	public void e_ioncube_line_is_not_added_again() throws Exception {
		File zend = zend_tree(null);
		Files.writeString(new File(zend, "ZendServer/etc/php.ini").toPath(), "zend_extension=\"C:\\ioncube\\ioncube_loader_win_5.3.dll\"\nengine = On\n");
		run_and_press(() -> new Zend_server_ce().process(zend), "OK");
		// Splitting on the loader name and subtracting one counts its occurrences, so 1 means no
		// second line was added beside the existing one.
		assertEquals(1, read(zend, "ZendServer/etc/php.ini").split("ioncube_loader_win_5").length - 1);
	}

	/*
	 * A Zend Server CE folder, as the installer lays it out
	 */
	private static File zend_tree(String php_marker) throws Exception {
		Path zend = Files.createTempDirectory("Zend");
		Files.createDirectories(zend.resolve("Apache2/conf"));
		Files.createDirectories(zend.resolve("ZendServer/etc"));
		Files.createDirectories(zend.resolve("ZendServer/lib/phpext"));
		if(php_marker != null)
			Files.createDirectories(zend.resolve(php_marker));
		// Both Directory blocks start with AllowOverride None and the LoadModule line starts
		// commented out, so c_ can see which parts were changed.
		Files.writeString(zend.resolve("Apache2/conf/httpd.conf"), "#LoadModule expires_module modules/mod_expires.so\n"
				+ "<Directory \"" + zend + "/Apache2/htdocs\">\n    AllowOverride None\n</Directory>\n"
				+ "<Directory \"/other\">\n    AllowOverride None\n</Directory>\n");
		Files.writeString(zend.resolve("ZendServer/etc/php.ini"), "[PHP]\nengine = On\nupload_max_filesize = 2M\npost_max_size = 8M\n");
		Files.writeString(zend.resolve("ZendServer/etc/ZendEnablerConf.xml"), "<Timeouts connectionTimeout=\"60\" requestTimeout=\"120\" />\n");
		return zend.toFile();
	}

	private static String read(File dir, String name) throws Exception {
		return Files.readString(new File(dir, name).toPath());
	}

	/** Types the folder into the shown chooser and presses Open. */
	private static void choose(File folder) throws Exception {
		Window dialog = shown(w -> components(w).anyMatch(c -> c instanceof JFileChooser));
		// The first text field in the chooser is taken as its file name field.
		JTextField name = (JTextField) components(dialog).filter(c -> c instanceof JTextField).findFirst().get();
		SwingUtilities.invokeAndWait(() -> name.setText(folder.getPath()));
		press("Open");
	}

	private static Object run_and_press(Runnable job, String button_text) throws Exception {
		Thread thread = new Thread(job);
		thread.start();
		Object message = press(button_text);
		// After the button is pressed, join waits for the job to finish, so later assertions see
		// its effects.
		thread.join();
		return message;
	}

	/** Waits for a shown dialog with that button, presses it and returns the dialog's message. */
	private static Object press(String button_text) throws Exception {
		Window dialog = shown(w -> w instanceof JDialog && button(w, button_text) != null);
		Object message = components(dialog).filter(c -> c instanceof JOptionPane).map(c -> ((JOptionPane) c).getMessage()).findFirst().orElse(null);
		SwingUtilities.invokeAndWait(button(dialog, button_text)::doClick);
		return message;
	}

	private static Window shown(Predicate<Window> test) throws InterruptedException {
		// Polls up to about 10 s for a showing window that passes the test, then returns the first
		// such window.
		await(() -> Stream.of(Window.getWindows()).anyMatch(w -> w.isShowing() && test.test(w)));
		return Stream.of(Window.getWindows()).filter(w -> w.isShowing() && test.test(w)).findFirst().get();
	}

	private static JButton button(Container container, String text) {
		return (JButton) components(container).filter(c -> c instanceof JButton && text.equals(((JButton) c).getText())).findFirst().orElse(null);
	}

	private static Stream<Component> components(Container container) {
		return Stream.of(container.getComponents()).flatMap(c -> c instanceof Container ? Stream.concat(Stream.of(c), components((Container) c)) : Stream.of(c));
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		for(int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}
}
