/*
 * Outline entry kinds, from front matter through five heading depths to figure, table and code
 * entries.
 */
package com.zensario.pdf.syntax.outline;

public enum OutlineLevel {
    FRONT_MATTER,
    PART,
    CHAPTER,
    CHAPTER_ALWAYS_TOP,
    BACK_MATTER,
    APPENDIX,
    APPENDIX_IN_PART,
    HEADING1,
    HEADING2,
    HEADING3,
    HEADING4,
    HEADING5,
    FIGURE,
    TABLE,
    CODE;

    public final boolean isChapterLevel() {
        // FRONT_MATTER is excluded here, though OutlineBuilder files it with chapters.
        if (this == PART || this == CHAPTER || this == CHAPTER_ALWAYS_TOP || this == APPENDIX || this == APPENDIX_IN_PART || this == BACK_MATTER) {
            return true;
        } else {
            return false;
        }
    }
}
