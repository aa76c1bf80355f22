/*
 * Standalone entry point that creates one instance and hands it to the shared startup code.
 */
package com.landevio.files;

public class Manager {
	private static Manager manager = null;

	public ClassLoader getLoader(){
		return this.getClass().getClassLoader();
	}

	public static void main(String[] args) {
		Manager.manager = new Manager();
		Application.startup(Manager.manager);
	}
}
