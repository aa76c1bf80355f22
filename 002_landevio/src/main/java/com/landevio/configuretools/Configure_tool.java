/*
 * Base class for tools that validate and rewrite a server install folder. Subclasses call
 * copy_to_temp to keep a backup of a file before they overwrite it.
 */
package com.landevio.configuretools;

import com.landevio.gui.Language;
import com.landevio.servers.Application;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class Configure_tool {
	public abstract void process(File dir);
	public abstract boolean is_valid(File dir);
	
	protected File copy_to_temp(File file) throws IOException {
		// The backup sits next to the original and is named from the original's name, a random
		// part and ".old". createTempFile rejects prefixes shorter than three characters.
		File temp = File.createTempFile(file.getName(), ".old", file.getParentFile());
		FileInputStream fis = new FileInputStream(file);
		FileOutputStream fos = new FileOutputStream(temp);
		byte[] b = new byte[4096];
		int n;

		while ((n = fis.read(b)) != -1) {
		  fos.write(b, 0, n);
		}
		fis.close();
		fos.close();
		
		Application.add_info(" " + Language.getMessage("temp_file") + ": " + temp.getPath(), Color.gray);
		return temp;
	}
}
