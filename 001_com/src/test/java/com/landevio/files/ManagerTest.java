/*
 * Starts the whole program once through Manager.main, then checks it from outside: the main window
 * through its Swing components, and the IPC server through raw HTTP/1.0 requests on the loopback
 * address. The tests run in name order because they share that one program, and i_, the last,
 * shuts the server down, so every test that sends requests must sort before it. request() opens a
 * new socket per request, adds a Referer under the configured origin unless given another header,
 * and reads until the server closes. ManagerappletTest reuses press(), components() and await().
 */
package com.landevio.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landevio.communication.IPC_server_thread;
import com.landevio.gui.Main_panel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The file manager as Manager starts it: window and IPC server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ManagerTest {

	/**
	 * Set once in start() and shared by every test, so state changed in one test, such as the
	 * debug box, carries into the next.
	 */
	private static Window window;

	@BeforeClass
	public static void start() throws Exception {
		Manager.main(new String[0]);
		window = (Window) Application.getMain_window();
		// Manager.main can return before the server thread has bound its port. A refused
		// connection counts as false, and await retries until get_version answers 200.
		await(() -> {
			try {
				return request("GET /get_version HTTP/1.0").startsWith("HTTP/1.0 200 OK");
			} catch (IOException e) {
				return false;
			}
		});
	}

	@Test
	public void a_window_shows_title_version_and_debug_log() throws Exception {
		assertTrue(window.isShowing());
		assertTrue(components(window).anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().equals(Language.getMessage("program_title"))));
		// "1.0" is the same version that get_version returns in c_static_commands.
		assertTrue(components(window).anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().equals("1.0")));
		JCheckBox debug = (JCheckBox) components(window).filter(c -> c instanceof JCheckBox && ((JCheckBox) c).getText().equals("Debug")).findFirst().get();
		JScrollPane log_scroll = (JScrollPane) components(window).filter(c -> c instanceof JScrollPane).findFirst().get();
		JTextArea log = (JTextArea) components(log_scroll).filter(c -> c instanceof JTextArea).findFirst().get();

		// invokeAndWait performs the click on the event thread and returns only after it has been
		// handled; the first click shows the log and the second hides it again.
		SwingUtilities.invokeAndWait(debug::doClick);
		assertTrue(log_scroll.isShowing());
		assertTrue(log.getText().contains("Running mode: UTF-8"));
		// request() returns only after the server closes the connection, and answer() logs the
		// request line before that.
		request("GET /start HTTP/1.0");
		assertTrue(log.getText().contains("Request: GET /start HTTP/1.0"));
		SwingUtilities.invokeAndWait(debug::doClick);
		assertFalse(log_scroll.isShowing());
	}

	@Test
	public void b_close_box_asks() throws Exception {
		// The close question may block the thread that dispatches the event, so dispatching runs
		// on its own thread while press() answers the dialog from here.
		new Thread(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING))).start();
		assertEquals(Language.getMessage("close_question"), press("Cancel"));
		assertTrue(window.isShowing());
	}

	@Test
	public void c_static_commands() throws Exception {
		// (?s) lets .* cross line breaks, so each pattern skips the header lines between the
		// status line and Content-Type.
		assertTrue(request("GET /start HTTP/1.0").matches("(?s)HTTP/1.0 200 OK\r\n.*Content-Type: text/html\r\n\r\n<!DOCTYPE html>.*"));
		assertTrue(request("GET /https HTTP/1.0").matches("(?s)HTTP/1.0 200 OK\r\n.*Content-Type: image/png\r\n\r\n\u0089PNG.*"));
		assertTrue(request("GET /icon HTTP/1.0").matches("(?s)HTTP/1.0 200 OK\r\n.*Content-Type: image/x-icon\r\n\r\n\0\0\1\0.*"));
		assertTrue(request("GET /js HTTP/1.0").matches("(?s)HTTP/1.0 200 OK\r\n.*Content-Type: text/javascript\r\n\r\nusComm.filemanager.have_ipc\\(\\);\n"));
		assertTrue(request("GET /get_version HTTP/1.0").endsWith("Content-Type: text/html\r\n\r\n1.0"));
	}

	@Test
	public void d_folderinfo() throws Exception {
		File folder = Files.createTempDirectory("folder").toFile();
		// a path with the other separator
		assertTrue(request("GET /process/FOLDERINFO/" + base64(folder.getPath().replace("/", "\\")) + " HTTP/1.0").endsWith("\r\n\r\nwriteable"));
		assertTrue(request("GET /process/FOLDERINFO/" + base64(folder.getPath() + "/missing") + " HTTP/1.0").endsWith("\r\n\r\nmissing"));
	}

	@Test
	public void e_open_in_the_desktops_program() throws Exception {
		File file = File.createTempFile("open", ".txt");
		assertTrue(request("GET /process/OPEN/" + base64(file.getPath()) + " HTTP/1.0").endsWith("\r\n\r\ntrue"));
		// The file named by the XDG_OPEN_LOG environment variable must then hold the opened path
		// followed by a newline.
		assertTrue(Files.readString(new File(System.getenv("XDG_OPEN_LOG")).toPath()).contains(file.getPath() + "\n"));
	}

	@Test
	public void f_processjs() throws Exception {
		String param = base64(Files.createTempDirectory("folder").toString());
		// The expected body is built with create_javascript itself, so the test fixes which values
		// are wrapped, not the wrapper's text.
		assertTrue(request("GET /processjs/FOLDERINFO/" + param + " HTTP/1.0").endsWith("Content-Type: text/javascript\r\n\r\n"
				+ IPC_server_thread.create_javascript("FOLDERINFO", param, "writeable")));
	}

	@Test
	public void g_error_codes() throws Exception {
		String param = base64("/tmp");
		// The expected codes, in order: 404 for an unknown command, 400 for the action DELETE, 400
		// for a missing parameter, 400 for a parameter process_action refuses, and 501 for POST.
		assertTrue(request("GET /nothing HTTP/1.0").startsWith("HTTP/1.0 404 Not Found\r\n"));
		assertTrue(request("GET /process/DELETE/" + param + " HTTP/1.0").startsWith("HTTP/1.0 400 Bad request\r\n"));
		assertTrue(request("GET /process/OPEN HTTP/1.0").startsWith("HTTP/1.0 400 Bad request\r\n"));
		assertTrue(request("GET /process/OPEN/L3R HTTP/1.0").startsWith("HTTP/1.0 400 Bad request\r\n"));
		assertTrue(request("POST /process/OPEN/" + param + " HTTP/1.0").startsWith("HTTP/1.0 501 Not Implemented\r\n"));
		// only pages of the web file manager ("origin") may open or inspect files
		File file = File.createTempFile("other", ".txt");
		// A Referer from another site fails is_origin, and so does an Origin header with the
		// literal value null; both get 403.
		assertTrue(request("GET /process/OPEN/" + base64(file.getPath()) + " HTTP/1.0", "Referer: http://other.example/").startsWith("HTTP/1.0 403 Forbidden\r\n"));
		assertTrue(request("GET /processjs/FOLDERINFO/" + param + " HTTP/1.0", "Origin: null").startsWith("HTTP/1.0 403 Forbidden\r\n"));
		// The 403 is sent before process_action runs, so the refused path must not appear in the
		// opener's log.
		assertFalse(Files.readString(new File(System.getenv("XDG_OPEN_LOG")).toPath()).contains(file.getPath()));
	}

	@Test
	public void h_idle_connection_does_not_block_the_next() throws Exception {
		// The idle connection holds the single server thread until its 2 s read timeout ends. The
		// next request still gets its answer within its own 10 s timeout.
		try (Socket idle = new Socket(InetAddress.getLoopbackAddress(), Ussettings.getIpc_port())) {	// sends no request
			assertTrue(request("GET /get_version HTTP/1.0").endsWith("\r\n\r\n1.0"));
		}
	}

	@Test
	public void h_open_as_on_windows() throws Exception {
		String os_name = System.getProperty("os.name");
		// The test expects an open_as check box on a panel built while os.name reads "Windows 10";
		// the finally block restores the real value for later tests.
		System.setProperty("os.name", "Windows 10");
		try {
			Main_panel panel = new Main_panel(true);
			JCheckBox open_as = (JCheckBox) components(panel).filter(c -> c instanceof JCheckBox && ((JCheckBox) c).getText().equals(Language.getMessage("open_as"))).findFirst().get();
			// Each click toggles Ussettings.isOpen_as, checked once after turning it on and once
			// after turning it off.
			SwingUtilities.invokeAndWait(open_as::doClick);
			assertTrue(Ussettings.isOpen_as());
			SwingUtilities.invokeAndWait(open_as::doClick);
			assertFalse(Ussettings.isOpen_as());
		} finally {
			System.setProperty("os.name", os_name);
		}
	}

	@Test
	public void i_interrupt_ends_the_server_and_frees_the_port() throws Exception {
		IPC_server_thread server = Application.getIpc_server();
		// interrupt() closes the server socket, so run() ends; join waits at most 5 s.
		server.interrupt();
		server.join(5000);
		assertFalse(server.isAlive());
		// Binding the same port again succeeds only if the server released it, and a BindException
		// here fails the test.
		new ServerSocket(Ussettings.getIpc_port(), 50, InetAddress.getLoopbackAddress()).close();
	}

	private static String base64(String path) {
		// The standard encoder can emit '/', which the server's split limit keeps inside the
		// parameter.
		return Base64.getEncoder().encodeToString(path.getBytes(StandardCharsets.UTF_8));
	}

	private static String request(String request_line) throws IOException {
		// The default Referer sits under origin plus "/filemanager/", which is_origin's prefix
		// rule accepts.
		return request(request_line, "Referer: " + Ussettings.getOrigin() + "/filemanager/");
	}

	private static String request(String request_line, String header) throws IOException {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Ussettings.getIpc_port())) {
			socket.setSoTimeout(10000);
			// The empty line after the header ends the header block, so the server's header loop
			// stops and it answers.
			socket.getOutputStream().write((request_line + "\r\nHost: localhost\r\n" + header + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			// ISO_8859_1 maps each byte to one char, which lets the PNG and icon bodies be matched
			// byte by byte in c_.
			return new String(socket.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	/** Waits for a shown dialog with that button, presses it and returns the dialog's message. */
	static Object press(String button_text) throws Exception {
		// Polls for a showing dialog that holds the button, then repeats the same filter to fetch
		// that dialog.
		await(() -> Stream.of(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing() && button(w, button_text) != null));
		Window dialog = Stream.of(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing() && button(w, button_text) != null).findFirst().get();
		// The message of the JOptionPane inside the dialog, or null if it has none.
		Object message = components(dialog).filter(c -> c instanceof JOptionPane).map(c -> ((JOptionPane) c).getMessage()).findFirst().orElse(null);
		SwingUtilities.invokeAndWait(button(dialog, button_text)::doClick);
		return message;
	}

	private static JButton button(Container container, String text) {
		return (JButton) components(container).filter(c -> c instanceof JButton && text.equals(((JButton) c).getText())).findFirst().orElse(null);
	}

	static Stream<Component> components(Container container) {
		// Depth-first: each component is followed by all of its descendants, so nested panels and
		// scroll panes are searched too.
		return Stream.of(container.getComponents()).flatMap(c -> c instanceof Container ? Stream.concat(Stream.of(c), components((Container) c)) : Stream.of(c));
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 200 tries 50 ms apart, about 10 s. The final assertTrue checks once more, so a
		// timeout fails the test.
		for(int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}
}
