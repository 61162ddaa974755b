/*
 * A single queued copy: the source book, its new title and an optional target locale.
 */
package com.zensario.book.domain;

import java.util.Locale;

public final class CopyItem {
    Book book;
    String title;
    Locale locale;
}
