/*
 * Lists the command words known to the IPC channel.
 */
package com.landevio.enums;

public enum IPC_COMMANDS {
	start,
	https,
	icon,
	js,
	process,
	processjs,
	get_version
}
