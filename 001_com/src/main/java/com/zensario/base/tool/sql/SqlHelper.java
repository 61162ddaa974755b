/*
 * Declares an empty final class with no members.
 */
package com.zensario.base.tool.sql;

public final class SqlHelper {
}
