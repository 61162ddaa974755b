/*
 * Wraps a chapter for display and computes a space-separated type string once, in the constructor.
 * getType returns that string.
 */
package com.zensario.book.domain;

import com.zensario.base.web.DisplayView;

/**
 * Provide all needed data to display views of chapters
 */
public class ChapterView implements DisplayView {

    /**
     * The chapter whose flags are read once in the constructor.
     */
    private Chapter chapter;
    /**
     * Holds the computed type tokens. For example, a part with doUpdate true yields "part
     * renumbered", a normal always-top chapter yields "chapter always_top", and front or back
     * matter yields "".
     */
    private StringBuilder typeBuilder;

    private ChapterView(Chapter chapter) {
        super();
        this.chapter = chapter;
        this.typeBuilder = new StringBuilder("chapter");
        // Exactly one branch applies, checked in this order. The always_top flag is only added to
        // plain chapters, because parts, appendices and front or back matter take earlier
        // branches.
        if (this.chapter.isPart()) {
            this.typeBuilder = new StringBuilder("part");
        } else if (this.chapter.isAppendix()) {
            this.typeBuilder = new StringBuilder("appendix");
        } else if (this.chapter.isFrontMatter() || this.chapter.isBackMatter()) {
            this.typeBuilder = new StringBuilder();
        } else if (this.chapter.isAlwaysTop()) {
            this.appendFlag("always_top");
        }
        // doUpdate is true only for parts, so this appends to "part" and never to the empty front
        // or back matter string.
        if (this.chapter.doUpdate()) {
            appendFlag("renumbered");
        }
    }

    private void resetType() {
        this.typeBuilder = new StringBuilder("chapter");
        if (this.chapter.isPart()) {
            this.typeBuilder = new StringBuilder("part");
        } else if (this.chapter.isAppendix()) {
            this.typeBuilder = new StringBuilder("appendix");
        } else if (this.chapter.isFrontMatter() || this.chapter.isBackMatter()) {
            this.typeBuilder = new StringBuilder();
        } else if (this.chapter.isAlwaysTop()) {
            this.appendFlag("always_top");
        }
        if (this.chapter.doUpdate()) {
            appendFlag("renumbered");
        }
    }

    private void appendFlag(String flag) {
        // Each flag is prefixed with one space, so a non-empty base word is needed to avoid a
        // leading space.
        this.typeBuilder.append(" ").append(flag);
    }

    public Chapter getChapter() {
        return chapter;
    }

    public String getType() {
        return this.typeBuilder.toString();
    }


}
