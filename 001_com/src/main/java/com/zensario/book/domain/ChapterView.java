/*
 * Wraps a chapter for a web view and builds a space-separated type string for it. The string
 * starts as "chapter" and is replaced by "part" or "appendix", or emptied for other front and back
 * matter.
 */
package com.zensario.book.domain;

import com.zensario.base.web.WebBean;

public class ChapterView implements WebBean {

    private Chapter chapter;
    private StringBuilder typeBuilder;

    public ChapterView(final Chapter p) {
        this.chapter = p;
        this.typeBuilder = new StringBuilder("chapter");

        if (this.chapter.isPart()) {
            this.typeBuilder = new StringBuilder("part");
        } else if (this.chapter.isAppendix()) {
            this.typeBuilder = new StringBuilder("appendix");
        } else if (this.chapter.isFrontMatter() || this.chapter.isBackMatter()) {
            this.typeBuilder = new StringBuilder();

        } else if (this.chapter.isAlwaysTop()) {
            this.appendType("always_top");
        }
        // A renumbered part gives "part renumbered"; a renumbered front-matter chapter gives "
        // renumbered", with a leading space from the empty start.
        if (this.chapter.isRenumbered()) {
            this.appendType("renumbered");
        }
    }

    public final void appendType(final String typeName) {
        this.typeBuilder.append(" ").append(typeName);
    }

    public final void addType(final String typeName) {
        appendType(typeName);
    }

    public Chapter getChapter() {
        return this.chapter;
    }

    public String getType() {
        return this.typeBuilder.toString();
    }
}
