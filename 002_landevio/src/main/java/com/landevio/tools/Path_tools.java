/*
 * Finds a likely Zend install folder and picks a configure tool for a directory.
 */
package com.landevio.tools;

import com.landevio.configuretools.Configure_tool;
import com.landevio.configuretools.Zend_server_ce;

import java.io.File;

public class Path_tools {
	
	static String[] possible_folders = {
		"C:\\Programme\\Zend",
		"C:\\Program Files\\Zend",
		"C:\\Programme (x86)\\Zend",
		"C:\\Program Files (x86)\\Zend"
	};
	
	/**
	 * Returns the first listed path that is an existing directory, or C:\ if none is.
	 */
	public static File possible_folder(){
		for( String folder : possible_folders ){
			File f =  new File(folder); 
			if( f.exists() && f.isDirectory() ){
				return f;
			}	
		}
		return new File("C:\\");
	}
	
	/**
	 * Returns null when is_valid rejects dir, so callers must check.
	 */
	public static Configure_tool get_tool(File dir){
		
		Zend_server_ce tool = new Zend_server_ce();
		
		if( tool.is_valid(dir) ){
			return tool;
		}
		
		return null;
	}
}
