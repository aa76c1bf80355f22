/*
 * Lists the content types that the response headers can carry.
 */
package com.landevio.enums;

public enum HTTP_MIME {
	html,
	png,
	icon,
	javascript
}
