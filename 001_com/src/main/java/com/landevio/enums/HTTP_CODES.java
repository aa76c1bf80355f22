/*
 * Lists the HTTP statuses that the response headers can carry.
 */
package com.landevio.enums;

public enum HTTP_CODES {
	s200,
	s400,
	s403,
	s404,
	s500,
	s501
}
