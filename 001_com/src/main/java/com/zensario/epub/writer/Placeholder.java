/*
 * Declares an empty final class with no members.
 */
package com.zensario.epub.writer;

public final class Placeholder {
}
