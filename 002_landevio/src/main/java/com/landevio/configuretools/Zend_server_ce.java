/*
 * Configures a Zend Server CE install in three steps. It enables mod_expires, and AllowOverride
 * All for the htdocs folder, in httpd.conf. It extracts a bundled ioncube loader and registers it
 * in php.ini, along with raised upload limits. It also raises the timeouts in ZendEnablerConf.xml.
 * Each rewrite first backs up the file with copy_to_temp and then streams the backup line by line
 * back into the original. The install root may be the chosen folder or its parent, and is_valid
 * and process apply the same two-step check.
 */
package com.landevio.configuretools;

import com.landevio.enums.Php_num;
import com.landevio.gui.Language;
import com.landevio.servers.Application;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zend_server_ce extends Configure_tool {

	/**
	 * Each path below is relative to the install root and is joined onto it with File.separator.
	 * apache_htdocs alone uses a forward slash because it is only matched as text inside
	 * httpd.conf lines.
	 */
	private static String apache_conf = "Apache2" + File.separator + "conf" + File.separator + "httpd.conf";
	private static String apache_htdocs = "Apache2/htdocs";
	private static String php_ini = "ZendServer" + File.separator + "etc" + File.separator + "php.ini";
	private static String php_lib_path = "ZendServer" + File.separator + "lib" + File.separator + "phpext";
	private static String php_ioncube_path = "ZendServer" + File.separator + "lib" + File.separator + "phpext" + File.separator + "ioncube";
	private static String php_ioncube_dll53 = "ZendServer" + File.separator + "lib" + File.separator + "phpext" + File.separator + "ioncube" + File.separator + "ioncube_loader_win_5.3.dll";
	private static String php_ioncube_dll54 = "ZendServer" + File.separator + "lib" + File.separator + "phpext" + File.separator + "ioncube" + File.separator + "ioncube_loader_win_5.4.dll";
	private static String php_ioncube_dll55 = "ZendServer" + File.separator + "lib" + File.separator + "phpext" + File.separator + "ioncube" + File.separator + "ioncube_loader_win_5.5.dll";
	/**
	 * If any of these folders exists, get_php_version reports the install as PHP 5.4. php_55_test
	 * is used the same way for 5.5.
	 */
	private static String[] php_54_test = {
		"ZendServer" + File.separator + "lib" + File.separator + "debugger" + File.separator + "php-5.4.x",
		"ZendServer" + File.separator + "lib" + File.separator + "monitor_ui" + File.separator + "php-5.4.x",
		"ZendServer" + File.separator + "lib" + File.separator + "pagecache" + File.separator + "php-5.4.x",
		"ZendServer" + File.separator + "lib" + File.separator + "utils" + File.separator + "php-5.4.x"
	};
	private static String[] php_55_test = {
		"ZendServer" + File.separator + "lib" + File.separator + "debugger" + File.separator + "php-5.5.x",
		"ZendServer" + File.separator + "lib" + File.separator + "monitor_ui" + File.separator + "php-5.5.x",
		"ZendServer" + File.separator + "lib" + File.separator + "pagecache" + File.separator + "php-5.5.x",
		"ZendServer" + File.separator + "lib" + File.separator + "utils" + File.separator + "php-5.5.x"
	};
	private static String zend_enabler = "ZendServer" + File.separator + "etc" + File.separator + "ZendEnablerConf.xml";
	
	@Override
	public boolean is_valid(File dir) {
		System.out.println(dir);
		if(this.is_valid_strict(dir)) {
			return true;
		}
		if(this.is_valid_strict(dir.getParentFile())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Requires httpd.conf and php.ini to be regular files and the phpext folder to exist.
	 * ZendEnablerConf.xml is not checked here, so a missing one surfaces as an exception caught in
	 * process_zend_enabler.
	 */
	private boolean is_valid_strict(File dir) {
		if(dir == null || !dir.isDirectory()) {	// null: parent of a root folder
			return false;
		}
		
		// Check apache
		File tmp = new File(dir.getPath() + File.separator + Zend_server_ce.apache_conf);
		if(!tmp.exists() || !tmp.isFile()) {
			System.out.println("Failed apache conf missing: " + tmp.getPath());
			return false;
		}
		
		// Check php.ini
		tmp = new File(dir.getPath() + File.separator + Zend_server_ce.php_ini);
		if(!tmp.exists() || !tmp.isFile()) {
			System.out.println("Failed php ini missing: " + tmp.getPath());
			return false;
		}
		
		// Check php extension directory
		tmp = new File(dir.getPath() + File.separator + Zend_server_ce.php_lib_path);
		if(!tmp.exists()) {
			System.out.println("Failed php lib path missing: " + tmp.getPath());
			return false;
		}

		return true;
	}

	@Override
	public void process(File dir) {
		// Uses the same fallback as is_valid: dir is replaced by its parent when the folder itself
		// fails, so the three steps below build their paths from that root.
		if(!this.is_valid_strict(dir)) {
			dir = dir.getParentFile();
			if(!this.is_valid_strict(dir)) {
				Application.show_error("Error: Invalid directory");
			}
		}
		// Each step catches its own IOException and reports it through show_error, so a failure in
		// one step does not stop the later steps.
		this.process_apache(dir);
		this.process_php(dir);
		this.process_zend_enabler(dir);
		
		Application.add_info("\n" + Language.getMessage("restart_zend"), new Color(0, 100, 0));
		Application.add_image("for_zend.png");
		Application.show_info_msg(Language.getMessage("restart_zend"));
	}
	
	private void process_apache(File dir) {
		try {
			Application.add_info(" " + Language.getMessage("modify") + " " + Zend_server_ce.apache_conf + ":", Color.gray);
			File file = new File(dir.getPath() + File.separator + Zend_server_ce.apache_conf);
			File tmp_orig = this.copy_to_temp(file);
	
			// Reading from the backup while FileWriter(file, false) truncates the original lets
			// the file be rewritten in place. The backup keeps the unmodified text.
			Scanner reading = new Scanner(tmp_orig);
			BufferedWriter writing = new BufferedWriter(new FileWriter(file, false));
			String line;
			int n = 1;
			boolean in_htdocs = false;
			while(reading.hasNextLine()) {
				line = reading.nextLine();
				// Enable mod_expires
				if(line.indexOf("LoadModule expires_module modules/mod_expires.so") != -1) {
					line = "LoadModule expires_module modules/mod_expires.so";
					Application.add_info(" - Activated \"mod_expires.so\" at line " + n, Color.gray);
				}
				
				// Track whether we are inside the htdocs directory block
				if(line.indexOf("<Directory") != -1 && line.indexOf(dir.getPath()) != -1 && line.indexOf(Zend_server_ce.apache_htdocs) != -1) {
					in_htdocs = true;
				}
				
				// Activate allow override
				if(line.indexOf("</Directory") != -1) {
					in_htdocs = false;
				}
				// Lines with a # anywhere are left as they are, so commented-out AllowOverride
				// lines stay commented.
				if(in_htdocs && line.indexOf("AllowOverride") != -1 && line.indexOf("#") == -1) {
					line = "    AllowOverride All";
					Application.add_info(" - Activated \"AllowOverride All\" at line " + n, Color.gray);
				}
	
				writing.write(line);
				writing.newLine();
				n++;
			}
			reading.close();
			writing.close();
			
		} catch(FileNotFoundException e) {
			Application.show_error(e.getLocalizedMessage());
		} catch(IOException e) {
			Application.show_error(e.getLocalizedMessage());
		}
	}
	
	/**
	 * 5.4 is tested before 5.5, so an install holding both sets of folders reports PHP54. If
	 * neither set is found, the result defaults to PHP53.
	 */
	private Php_num get_php_version(File dir) {
		// Scan for php 5.4
		for(String test : Zend_server_ce.php_54_test) {
			if((new File(dir.getPath() + File.separator + test)).exists()) {
				return Php_num.PHP54;
			}
		}
		// Scan for php 5.5
		for(String test : Zend_server_ce.php_55_test) {
			if((new File(dir.getPath() + File.separator + test)).exists()) {
				return Php_num.PHP55;
			}
		}
		
		return Php_num.PHP53;
	}
	
	private void process_php(File dir) {
		try {
			Application.add_info(" " + Language.getMessage("findphp"), Color.gray);
			Php_num php_num = this.get_php_version(dir);
			System.out.println(php_num);
			Application.add_info("  " + php_num.name(), Color.gray);
			
			Application.add_info(" " + Language.getMessage("modify") + " " + Zend_server_ce.php_ini + ":", Color.gray);
			File file = new File(dir.getPath() + File.separator + Zend_server_ce.php_ini);
			String ext_path = "";
			switch(php_num) {
				case PHP53: ext_path = dir.getPath() + File.separator + Zend_server_ce.php_ioncube_dll53; break;
				case PHP54: ext_path = dir.getPath() + File.separator + Zend_server_ce.php_ioncube_dll54; break;
				case PHP55: ext_path = dir.getPath() + File.separator + Zend_server_ce.php_ioncube_dll55; break;
			}
			File tmp_orig = this.copy_to_temp(file);
			
			// Unzip
			// Create dir
			(new File(dir.getPath() + File.separator + Zend_server_ce.php_ioncube_path)).mkdir();
			
		    // Open zip
			URL zip_url = Application.getLoader().getResource("resources/ioncube.zip");
		    ZipInputStream zis = new ZipInputStream(zip_url.openStream());
		    ZipEntry ze = null;
	 
		    while ((ze = zis.getNextEntry()) != null) {
				Application.add_info(" - Unzipping " + ze.getName(), Color.gray);
				String fileName = ze.getName();
				// Each entry name is joined directly onto the ioncube folder, so a writable file
				// with the same name is overwritten.
				String path = dir.getPath() + File.separator + Zend_server_ce.php_ioncube_path + File.separator + fileName;
				File test_file = new File(path);
				// An existing read-only file is skipped with a warning instead of aborting the
				// whole extraction.
				if(test_file.exists() && !test_file.canWrite()) {
					Application.add_info("   - File " + path + " exits. Cannot overwrite", Color.orange);
					continue;
				}
				FileOutputStream fos = new FileOutputStream(path);
				 
				int len;
				byte[] buffer = new byte[1024 * 4];
				// zis.read returns -1 at the end of the current entry, not of the archive, so each
				// pass of the outer loop copies exactly one entry.
				while ((len = zis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
		 
				fos.close();   
	 
		    }
		    zis.close();
		    
			Scanner reading = new Scanner(tmp_orig);
			BufferedWriter writing = new BufferedWriter(new FileWriter(file, false));
			String line;
			int n = 1;
			boolean ioncube_found = false;
			while(reading.hasNextLine()) {
				line = reading.nextLine();
				// Check if ioncube was already enabled
				if(line.indexOf("ioncube_loader_win_5") != -1) {
					ioncube_found = true;
				}
				
				// Write ioncube zend_extension
				if(!ioncube_found && (line.indexOf("zend_extension") != -1 || line.indexOf("engine = On") != -1)) {
					writing.newLine();
					writing.write("; Enable ioncube"); writing.newLine();
					writing.write("zend_extension = \"" + ext_path + "\""); writing.newLine();
					writing.newLine();
					Application.add_info(" - Added \"zend_extension\" for \"ioncube\" at line " + n, Color.gray);
					ioncube_found = true;
				}
				
				// upload_max_filesize
				if(line.indexOf("upload_max_filesize") != -1 && line.indexOf(";") == -1) {
					// Only lines with no ";" are rewritten, which skips commented examples and
					// also lines that carry a trailing comment.
					line = "   upload_max_filesize = 100M";
					Application.add_info(" - Activated \"upload_max_filesize = 100M\" at line " + n, Color.gray);
				}
				
				// post_max_size
				if(line.indexOf("post_max_size") != -1 && line.indexOf(";") == -1) {
					// Uses the same ";" rule as upload_max_filesize. The replacement is a fixed
					// line with three spaces of indent.
					line = "   post_max_size = 30M";
					Application.add_info(" - Activated \"post_max_size = 30M\" at line " + n, Color.gray);
				}
	
				writing.write(line);
				writing.newLine();
				n++;
			}
			reading.close();
			writing.close();
		} catch(FileNotFoundException e) {
			Application.show_error(e.getLocalizedMessage());
		} catch(IOException e) {
			Application.show_error(e.getLocalizedMessage());
		}
		
	}

	private void process_zend_enabler(File dir) {
		try {
			Application.add_info(" " + Language.getMessage("modify") + " " + Zend_server_ce.zend_enabler + ":", Color.gray);
			File file = new File(dir.getPath() + File.separator + Zend_server_ce.zend_enabler);
			File tmp_orig = this.copy_to_temp(file);
			
	
			Scanner reading = new Scanner(tmp_orig);
			BufferedWriter writing = new BufferedWriter(new FileWriter(file, false));
			String line;
			int n = 1;
			while(reading.hasNextLine()) {
				line = reading.nextLine();
				// The whole line is replaced, so any other attributes on that element are dropped,
				// and every matching line gets the same two values.
				if(line.indexOf("<Timeouts") != -1) {
					line = "\t\t<Timeouts connectionTimeout=\"120\" requestTimeout=\"999\" />";
					Application.add_info(" - Increase \"timeouts\" at line " + n, Color.gray);
				}
				writing.write(line);
				writing.newLine();
				n++;
			}
			reading.close();
			writing.close();
			
		} catch(FileNotFoundException e) {
			Application.show_error(e.getLocalizedMessage());
		} catch(IOException e) {
			Application.show_error(e.getLocalizedMessage());
		}
		
	}

}
