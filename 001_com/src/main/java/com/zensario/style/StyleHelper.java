/*
 * Declares a final class with no fields or methods.
 */
package com.zensario.style;

public final class StyleHelper {
}
