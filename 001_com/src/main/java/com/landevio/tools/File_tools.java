package com.landevio.tools;

import com.landevio.enums.FILE_STATUS;
import com.landevio.files.Application;

import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AccessControlException;

public class File_tools {

	private File_tools() {} // avoid that anyone tries to build an instance of file_tools

	/**
	 * Return some info's for the given file.
	 * @param file_name as String
	 * @return FILE_STATUS
	 */
	public static FILE_STATUS about(String file_name) {
		try {
			Application.set_debuginfo(" - Info: " + file_name);
			final Path path = FileSystems.getDefault().getPath(file_name);
			// Checks run in order, so writeable implies the file exists and is readable.
			if (!Files.exists(path)) { return FILE_STATUS.missing;}
			if (!Files.isReadable(path)) { return FILE_STATUS.not_readable;}
			if (!Files.isWritable(path)) { return FILE_STATUS.readable;}
			return FILE_STATUS.writeable;
		} catch (final AccessControlException x) {
			Application.show_error("Access denied", x.getMessage()); //write error-dialog 
		}
		// Only reached after an AccessControlException, which is reported as not_readable.
		return FILE_STATUS.not_readable;
	}
}
