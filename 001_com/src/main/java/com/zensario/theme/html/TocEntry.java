package com.zensario.theme.html;

import com.zensario.theme.StyleType;

/**
 * One sample entry of the table of contents preview: its level style, number (null when
 * unnumbered), title and page.
 */
final class TocEntry {

    final StyleType styleType;

    final String number;

    final String title;

    final String page;

    TocEntry(StyleType styleType, String number, String title, String page) {
        this.styleType = styleType;
        this.number = number;
        this.title = title;
        this.page = page;
    }
}
