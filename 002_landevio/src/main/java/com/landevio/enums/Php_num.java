/*
 * Three fixed PHP version constants, declared in ascending order.
 */
package com.landevio.enums;

public enum Php_num {
	PHP53,
	PHP54,
	PHP55
}
