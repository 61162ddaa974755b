/*
 * Empty package-private final class with no members or behavior.
 */
package com.zensario.base.web.html;

final class Marker {
}
