/*
 * Names the two actions the program can carry out.
 */
package com.landevio.enums;

public enum ACTION_COMMANDS {
	OPEN,
	FOLDERINFO
}
