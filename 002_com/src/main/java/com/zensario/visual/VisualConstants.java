/*
 * A final class with no members; it declares no constants.
 */
package com.zensario.visual;

public final class VisualConstants {
}
