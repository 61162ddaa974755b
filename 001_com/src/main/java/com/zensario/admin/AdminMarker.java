/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.zensario.admin;

public final class AdminMarker {
}
