/*
 * Lists the states a file can be in, from missing to writeable.
 */
package com.landevio.enums;

public enum FILE_STATUS {
	missing,
	not_readable,
	readable,
	writeable
}
