/*
 * Distinguishes the two login flows that LoginTypes stores in the session.
 */
package com.zensario.base.tool.login;

public enum LoginType {
	APP, COMMENT;
}
