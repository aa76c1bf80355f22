/*
 * Stand-in for the browser's Java plug-in, which hosted com.landevio.files.Managerapplet in the web page.
 * Run as: java -cp 001_com/target/001_com.jar stubs/Applet_host.java
 * It shows the applet in a frame, prints each javascript: URL that the applet hands to the page,
 * and hands each line typed on stdin to applet.process(line), printing its return.
 */
import com.landevio.files.Managerapplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.swing.JFrame;

@SuppressWarnings("removal")
public class Applet_host {
	public static void main(String[] args) throws Exception {
		// The plug-in knew the javascript: URL scheme
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("javascript") ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				throw new UnsupportedOperationException(url.toString());
			}
		});
		AppletContext context = (AppletContext) Proxy.newProxyInstance(Applet_host.class.getClassLoader(), new Class<?>[] { AppletContext.class }, (proxy, method, call_args) -> {
			if(method.getName().equals("showDocument"))
				System.out.println(call_args[0]);
			return null;
		});
		AppletStub stub = (AppletStub) Proxy.newProxyInstance(Applet_host.class.getClassLoader(), new Class<?>[] { AppletStub.class }, (proxy, method, call_args) -> {
			switch (method.getName()) {
				case "getAppletContext": return context;
				case "isActive": return true;
				default: return null;
			}
		});

		Managerapplet applet = new Managerapplet();
		applet.setStub(stub);
		JFrame frame = new JFrame("Applet host");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet);
		applet.init();
		applet.start();
		frame.pack();
		frame.setVisible(true);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null; line = in.readLine())
			System.out.println(applet.process(line));
		System.exit(0);
	}
}
