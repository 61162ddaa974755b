/*
 * Request methods that HttpRequest accepts; openConnection rejects any other.
 */
package com.zensario.base.tool.net;

public enum HttpMethod {
	GET, POST
}
