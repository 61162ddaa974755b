/*
 * Enumerates chapter kinds in declaration order as front matter, main text, back matter and the
 * non-book kinds TOPIC, DIRECTORY, POST, HIDDEN_POST and TEMPLATE. Each predicate tests membership
 * in a fixed set of constants to answer questions about export support, position, numbering and
 * progress tracking.
 */
package com.zensario.book.domain;

import java.util.Locale;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.theme.StyleType;

/** Structural element that constituites a group of book chapters.
 *
 */
public enum ChapterType {

    TITLE,
    TOC,
    LIST_OF_FIGURES,
    LIST_OF_TABLES,
    LIST_OF_CODES,
    FOREWORD,
    PREFACE,
    ACKNOWLEDGMENTS,
    FRONT_CHAPTER,

    CHAPTER,
    PART,

    APPENDIX,
    GLOSSARY,
    ABBREVIATION,
    BIBLIOPGRAPHY,
    INDEX,
    BACK_CHAPTER,

    TOPIC,
    DIRECTORY,
    POST,
    HIDDEN_POST,
    TEMPLATE;

    public final String getName() {
        // The key is "label." plus the lower-cased constant name, e.g. LIST_OF_FIGURES gives
        // "label.list_of_figures"; Locale.ROOT keeps the lower-casing independent of the default
        // locale.
        return I18n.translateCurrent("label." + this.toString().toLowerCase(Locale.ROOT));
    }

    /** Returns true if this type of content should be exported to the web or not.
     *
     * @return
     */
    public final boolean supportWeb() {
        // Excludes the title, the TOC, the three list pages and INDEX; every other kind, including
        // posts and templates, returns true.
        if (this != TITLE && this != TOC && this != LIST_OF_FIGURES && this != LIST_OF_TABLES && this != LIST_OF_CODES && this != INDEX) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean supportEpub() {
        // The same set as `supportWeb`, except that INDEX is allowed here.
        if (this != TITLE && this != TOC && this != LIST_OF_FIGURES && this != LIST_OF_TABLES && this != LIST_OF_CODES) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean supportHtml() {
        return this.supportEpub();
    }

    public final boolean supportWord() {
        // Word keeps the title and TOC but drops the three list pages and INDEX.
        if (this != LIST_OF_FIGURES && this != LIST_OF_TABLES && this != LIST_OF_CODES && this != INDEX) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isFrontMatter() {
        // The non-book kinds fall in none of the front, main or back groups.
        if (this == TITLE || this == TOC || this == LIST_OF_FIGURES || this == LIST_OF_TABLES || this == LIST_OF_CODES
                || this == FOREWORD || this == PREFACE || this == ACKNOWLEDGMENTS || this == FRONT_CHAPTER) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isMain() {
        if (this == PART || this == CHAPTER) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isBackMatter() {
        if (this == APPENDIX || this == GLOSSARY || this == ABBREVIATION || this == BIBLIOPGRAPHY || this == INDEX
                || this == BACK_CHAPTER) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isBlog() {
        if (this == POST || this == HIDDEN_POST) {
            return true;
        } else {
            return false;
        }
    }

    /** A numbering type such as part title: PART 1,  chapter title: CHAPTER 1, appendix title: APPENDIX 1...
     *
     * @return
     */
    public final StyleType getNumberingType() {
        // Only these three kinds are numbered, e.g. APPENDIX maps to APPENDIX_TITLE; every other
        // kind gives null.
        if (PART == this) {
            return StyleType.PART_TITLE;
        } else if (CHAPTER == this) {
            return StyleType.CHAPTER_TITLE;
        } else if (APPENDIX == this) {
            return StyleType.APPENDIX_TITLE;
        } else {
            return null;
        }
    }

    /** Returns true if we can monitor the progress.
     *
     * @return
     */
    public final boolean supportProgress() {
        // PART, the title, the TOC, the list pages and the non-book kinds are all excluded.
        if (this == CHAPTER || this == APPENDIX
                || this == PREFACE || this == FOREWORD
                || this == ACKNOWLEDGMENTS || this == FRONT_CHAPTER
                || this == GLOSSARY || this == ABBREVIATION
                || this == BIBLIOPGRAPHY || this == INDEX || this == BACK_CHAPTER) {
            return true;
        } else {
            return false;
        }
    }

    // The names that the 002 callers use for the members above.
    public final boolean isNumbered() {
        // These map onto `supportWeb`, `isBackMatter` or `supportEpub`, so `isNumbered` follows
        // web support rather than `getNumberingType`.
        return supportWeb();
    }

    public final boolean isVisible() {
        return supportWeb();
    }

    public final boolean isBackSection() {
        return isBackMatter();
    }

    public final boolean isTocEntry() {
        return supportWeb();
    }

    public final boolean isReferenceable() {
        return supportEpub();
    }
}
