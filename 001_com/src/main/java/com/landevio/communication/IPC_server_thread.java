/*
 * Runs a small HTTP server on the IPC port from Ussettings, listening on the loopback address when
 * local_only is set and on all interfaces otherwise. run() accepts connections one at a time on
 * this thread and passes each socket to answer(). answer() reads the request line and headers,
 * records whether an Origin or Referer header matches the configured origin, and sends GET
 * requests to answer_get(). Static resources and the version are served to any caller, but process
 * and processjs need that origin match before process_action() decodes the path and acts on it.
 * interrupt() closes the server socket so the blocking accept() throws and run() ends.
 */
package com.landevio.communication;

import com.landevio.enums.ACTION_COMMANDS;
import com.landevio.enums.HTTP_CODES;
import com.landevio.enums.HTTP_MIME;
import com.landevio.enums.IPC_COMMANDS;
import com.landevio.files.Application;
import com.landevio.files.Ussettings;
import com.landevio.gui.Resource_loader;
import com.landevio.tools.File_opener;
import com.landevio.tools.File_tools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import util.Base64;

/**
 * Small HTTP/1.0 server, the web file manager talks to it.
 */
public class IPC_server_thread extends Thread {

	/**
	 * Written by this thread in run() and closed by whichever thread calls interrupt(), so
	 * volatile makes the new socket visible there; it is null until run() creates it.
	 */
	private volatile ServerSocket server_socket;

	@Override
	public void run() {
		try {
			InetAddress address = null;		// all interfaces
			if(Ussettings.getLocal_only())
				address = InetAddress.getLoopbackAddress();
			// The backlog is 50 pending connections. A port already in use makes the constructor
			// throw IOException, which is shown as an error because the thread was not
			// interrupted.
			this.server_socket = new ServerSocket(Ussettings.getIpc_port(), 50, address);
			// Connections are answered strictly one after another, so an idle client delays the
			// next one until its read timeout in answer() expires.
			while(!this.isInterrupted())
				this.answer(this.server_socket.accept());
		} catch (IOException e) {
			// After interrupt() the closed socket makes accept() throw; the interrupted flag
			// separates that expected end from a real failure, and only a real failure is shown to
			// the user.
			if(!this.isInterrupted())
				Application.show_error("IPC server: " + e.getLocalizedMessage());
		} finally {
			// Runs on every exit, including a failed bind while server_socket may still be null.
			this.close_socket();
		}
	}

	@Override
	public void interrupt() {
		// The flag is set before the socket is closed, so when accept() throws, run()'s catch
		// already sees isInterrupted() as true and shows no error.
		super.interrupt();
		this.close_socket();	// stops the waiting accept()
	}

	private void close_socket() {
		// close_socket() can run twice, once from interrupt() and once from run()'s finally;
		// closing an already closed ServerSocket has no effect.
		try {
			if(this.server_socket != null)
				this.server_socket.close();
		} catch (IOException e) {}
	}

	/*
	 * One request per connection
	 */
	private void answer(Socket socket) {
		// Closing the socket when this block ends marks the end of the HTTP/1.0 response, and the
		// client reads up to that point.
		try (socket) {
			socket.setSoTimeout(2000);	// a client that sends no request must not block the next ones
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// When no request arrives within the timeout, readLine() throws
			// SocketTimeoutException, an IOException that is only logged. If the client closes
			// without sending anything, readLine() returns null.
			String request = in.readLine();
			boolean from_origin = false;	// sent by a page of the web file manager
			// The loop starts with the request line, which is_origin() rejects because its text
			// before the first colon is no header name. It stops at the blank line that ends the
			// headers, or at end of stream.
			for(String line = request; line != null && !line.isEmpty(); line = in.readLine())	// read the headers
				from_origin |= IPC_server_thread.is_origin(line);
			Application.set_debuginfo("Request: " + request + "\n");

			// Example: "GET /process/OPEN/abc HTTP/1.0" gives parts[1] = "/process/OPEN/abc".
			// substring(1) drops the slash, and split with limit 3 yields
			// {"process","OPEN","abc"}. The limit keeps any '/' from the Base64 alphabet inside
			// the third element.
			String[] parts = (request == null) ? new String[0] : request.split(" ");
			if(parts.length < 2 || !parts[0].equals("GET"))
				out.writeBytes(Ussettings.create_header(HTTP_CODES.s501));
			else
				this.answer_get(out, parts[1].substring(1).split("/", 3), from_origin);
			out.flush();
		} catch (IOException e) {
			Application.set_debuginfo("IPC error: " + e.getLocalizedMessage() + "\n");
		}
	}

	/*
	 * Origin or Referer header of a page from "origin" of config.properties
	 */
	private static boolean is_origin(String header) {
		String[] name_value = header.split(":", 2);
		if(name_value.length < 2 || !(name_value[0].equalsIgnoreCase("Origin") || name_value[0].equalsIgnoreCase("Referer")))
			return false;
		String origin = Ussettings.getOrigin();
		return name_value[1].trim().equals(origin) || name_value[1].trim().startsWith(origin + "/");
	}

	private void answer_get(DataOutputStream out, String[] path, boolean from_origin) throws IOException {
		IPC_COMMANDS command;
		try {
			// valueOf is case sensitive and throws for any name outside IPC_COMMANDS. path always
			// has at least one element because split never returns an empty array for this input.
			command = IPC_COMMANDS.valueOf(path[0]);
		} catch (IllegalArgumentException e) {
			out.writeBytes(Ussettings.create_header(HTTP_CODES.s404));
			return;
		}

		switch (command) {
			case start:
				Resource_loader.load_file_to_out(out, "start.html", HTTP_MIME.html);
				break;
			case https:
				Resource_loader.load_file_to_out(out, "https.png", HTTP_MIME.png);
				break;
			case icon:
				Resource_loader.load_file_to_out(out, "favicon.ico", HTTP_MIME.icon);
				break;
			case js:
				Resource_loader.load_file_to_out(out, "ipc.js", HTTP_MIME.javascript);
				break;
			case get_version:
				// The version follows the header as the whole body, ending when answer() closes
				// the connection.
				out.writeBytes(Ussettings.create_header(HTTP_CODES.s200, HTTP_MIME.html));
				out.writeBytes(Ussettings.getVersion());
				break;
			case process:
			case processjs:
				// The check runs before any decoding, so a refused request never reaches
				// File_opener or File_tools.
				if(!from_origin) {	// no other web page may open or inspect files
					out.writeBytes(Ussettings.create_header(HTTP_CODES.s403));
					return;
				}
				String answer;
				try {
					// For "/process/OPEN" the path array has only two elements, so path[2] throws
					// ArrayIndexOutOfBoundsException and the caller gets 400.
					answer = IPC_server_thread.process_action(path[1], path[2]);
				} catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {	// unknown action, missing or no Base64 parameter
					out.writeBytes(Ussettings.create_header(HTTP_CODES.s400));
					return;
				}
				// process sends the answer as bare body text; processjs sends a script that calls
				// the page's process_result with the action, parameter and answer.
				if(command == IPC_COMMANDS.process) {
					out.writeBytes(Ussettings.create_header(HTTP_CODES.s200, HTTP_MIME.html));
					out.writeBytes(answer);
				} else {
					out.writeBytes(Ussettings.create_header(HTTP_CODES.s200, HTTP_MIME.javascript));
					out.writeBytes(IPC_server_thread.create_javascript(path[1], path[2], answer));
				}
				break;
		}
	}

	/**
	 * Run an ACTION_COMMANDS action on a Base64 coded path (IPC server and applet).
	 * @return the answer for the web file manager
	 * @throws IllegalArgumentException unknown action or no Base64 path
	 */
	public static String process_action(String action, String param) {
		// A null or empty decoding result is refused just like an unknown action. The caller turns
		// either one into 400.
		byte[] decoded = Base64.decode(param.getBytes(StandardCharsets.UTF_8));
		if(decoded == null || decoded.length == 0)
			throw new IllegalArgumentException("No Base64 path: " + param);
		// Replacing Ussettings' replace separator with the file separator lets a path written with
		// the other separator, as in ManagerTest's FOLDERINFO test, name the same file.
		String path = new String(decoded, StandardCharsets.UTF_8).replace(Ussettings.get_replace_separator(), Ussettings.get_file_separator());

		// An action name outside ACTION_COMMANDS, such as DELETE in the tests, throws here. OPEN
		// returns File_opener's result as text ("true" in the tests); any other action returns the
		// name of File_tools.about's result, such as "writeable" or "missing".
		if(ACTION_COMMANDS.valueOf(action) == ACTION_COMMANDS.OPEN)
			return String.valueOf(File_opener.open(path));
		return File_tools.about(path).name();
	}

	public static String create_javascript(String action, String param, String answer) {
		// Example: ("FOLDERINFO", "p", "writeable") gives
		// usComm.filemanager.process_result("FOLDERINFO", "p", "writeable"), the form
		// ManagerappletTest expects the applet to hand to the page.
		return "usComm.filemanager.process_result(\"" + action + "\", \"" + param + "\", \"" + answer + "\")";
	}
}
