package com.zensario.theme.block;

import com.zensario.theme.StyleType;

/**
 * One sample entry of the table of contents preview: its level style, number (null when
 * unnumbered), title and page.
 */
final class TocEntry {

    final StyleType type;

    final String number;

    final String title;

    final String page;

    TocEntry(StyleType type, String number, String title, String page) {
        this.type = type;
        this.number = number;
        this.title = title;
        this.page = page;
    }
}
