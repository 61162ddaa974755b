/*
 * Declares an empty final class with no members, in the book package.
 */
package com.zensario.book;

public final class BookConstants {
}
