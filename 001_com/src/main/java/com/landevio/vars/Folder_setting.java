/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.landevio.vars;

public class Folder_setting {
}
