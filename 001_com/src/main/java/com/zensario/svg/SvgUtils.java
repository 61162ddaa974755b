/*
 * Declares a final class with no members or behavior.
 */
package com.zensario.svg;

public final class SvgUtils {
}
