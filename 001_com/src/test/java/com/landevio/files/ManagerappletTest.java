/*
 * Runs Managerapplet without a browser. Dynamic proxies supply its AppletStub and AppletContext,
 * and each call on the context adds its first argument, as text, to the list page. The test checks
 * the URL recorded after init() and the connected title. It then checks a FOLDERINFO request whose
 * result arrives later as a second javascript: URL. Finally it checks that a missing parameter and
 * an unknown action each raise an "Unknown command" dialog, answered through ManagerTest.press.
 */
package com.landevio.files;

import static com.landevio.files.ManagerTest.await;
import static com.landevio.files.ManagerTest.components;
import static com.landevio.files.ManagerTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The applet in a web page: a test AppletContext is the page.
 */
@SuppressWarnings("removal")
public class ManagerappletTest {

	@Test
	public void applet_reports_to_the_page() throws Exception {
		// URL refuses unknown protocols, so this handler lets javascript: URLs be built while
		// refusing to open them. The factory can be set only once per JVM.
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("javascript") ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				throw new UnsupportedOperationException();
			}
		});
		// A thread-safe list, because the FOLDERINFO result is added later while the test polls
		// its size.
		List<String> page = new CopyOnWriteArrayList<>();
		AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { AppletContext.class }, (proxy, method, args) -> page.add(args[0].toString()));
		// Every stub method returns the context, which is what getAppletContext needs.
		AppletStub stub = (AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { AppletStub.class }, (proxy, method, args) -> context);
		Managerapplet applet = new Managerapplet();
		applet.setStub(stub);

		applet.init();
		assertEquals("javascript:usComm.filemanager.have_applet()", page.get(0));
		assertTrue(components(applet).anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().equals(Language.getMessage("program_title_connected"))));

		String param = Base64.getEncoder().encodeToString(Files.createTempDirectory("folder").toString().getBytes(StandardCharsets.UTF_8));
		// process answers "ok" at once; the result reaches the page later as a second URL, hence
		// the await.
		assertEquals("ok", applet.process("FOLDERINFO/" + param));
		await(() -> page.size() == 2);
		assertEquals("javascript:usComm.filemanager.process_result(\"FOLDERINFO\", \"" + param + "\", \"writeable\")", page.get(1));

		// With no parameter process returns "fail"; with the unknown action DELETE it returns
		// "ok". Both cases show the same error dialog, which press closes.
		assertEquals("fail", applet.process("FOLDERINFO"));
		assertEquals("Unknown command", press("OK"));
		assertEquals("ok", applet.process("DELETE/" + param));
		assertEquals("Unknown command", press("OK"));
	}
}
