/*
 * Entry point: main creates a Manager and passes it to Application.startup, which takes its class
 * loader from this class.
 */
package com.landevio.servers;

public class Manager {

	private static Manager manager = null;
	
	/**
	 * @return the loader
	 */
	public ClassLoader getLoader() {
		return this.getClass().getClassLoader();
	}
	
	public static void main(String[] args) {
		

		manager = new Manager();
		
		// start application
		Application.startup(manager);

	}
}
