/*
 * Enumerates the style kinds used in a document and classifies them through predicate methods,
 * with get turning a stored name into a constant. Most predicates are explicit constant lists, but
 * isNumbering, isBorderConfigurable and getHtmlTag depend partly on constant names, so adding or
 * renaming a constant can change their results. Several sets overlap without matching, such as
 * isCharacter, isSupportedCharacter and getSupportedCharacters, or isLineBreakable and
 * lineBreakable. The methods after the marker comment only forward to the ones above.
 */
package com.zensario.theme;

import java.util.Locale;

import com.zensario.base.tool.i18n.I18n;

import org.apache.commons.lang3.StringUtils;

/**
 * 문서에서 사용되는 스타일 타입이다.
 */
public enum StyleType {

    // 전체
    GENERAL,

    // 제목
    PART_TITLE,
    PART_TITLE_N,
    CHAPTER_TITLE,
    CHAPTER_TITLE_N,
    APPENDIX_TITLE,
    APPENDIX_TITLE_N,
    FRONT_MATTER_TITLE,
    BACK_MATTER_TITLE,
    /**
     * Bare HEADING is outside isHeading, so changeLavel returns it unchanged and getNumberingType
     * returns null for it.
     */
    HEADING,
    HEADING1,
    HEADING2,
    HEADING3,
    HEADING4,
    HEADING5,
    HEADING1_N,
    HEADING2_N,
    HEADING3_N,
    HEADING4_N,
    HEADING5_N,

    // 문단
    NORMAL,
    NORMAL_NO_INDENT,
    HEADLINE,
    BLOCKQUOTE,
    EPIGRAPH,
    PRE,
    CODE,
    CODE_CAPTION,
    CODE_CAPTION_N,
    COMMAND,

    ORDERED_LIST,
    ORDERED_LIST_CONTINUING_NUMBERING,
    ORDERED_LIST1,
    ORDERED_LIST2,
    ORDERED_LIST3,
    ORDERED_LIST1_N,
    ORDERED_LIST2_N,
    ORDERED_LIST3_N,

    UNORDERED_LIST,
    UNORDERED_LIST1,
    UNORDERED_LIST2,
    UNORDERED_LIST3,
    UNORDERED_LIST1_N,
    UNORDERED_LIST2_N,
    UNORDERED_LIST3_N,

    DEFINITION_LIST,
    DEFINITION_LIST_TERM,
    DEFINITION_LIST_DESCRIPTION,
    CALLOUT_LIST,
    CALLOUT_LIST1,
    CALLOUT_ICON,

    STEP,
    STEP1,
    STEP2,
    STEP3,
    STEP1_CALLOUT_ICON,

    QNA_LIST,
    QNA_LIST_QUESTION,
    QNA_LIST_ANSWER,

    CODE_LIST,
    CODE_LIST_CODE,
    CODE_LIST_DESCRIPTION,

    IMAGE,
    IMAGE_CAPTION,
    IMAGE_CAPTION_N,

    TABLE,
    TABLE_CAPTION,
    TABLE_CAPTION_N,
    TABLE_ROW,
    TABLE_COLUMN,
    TABLE_HEADER,
    TABLE_HEADER_ROW,
    TABLE_HEADER_CELL,
    TABLE_CELL,

    SIDEBAR,
    SIDEBAR_CAPTION,
    SIDEBAR_CAPTION_N,

    ADMONITION,
    IMPORTANT,
    CAUTION,
    WARNING,
    NOTE,
    TIP,

    TOC,
    TOC_FRONT_MATTER,
    TOC_PART,
    TOC_CHAPTER,
    TOC_HEADING1,
    TOC_HEADING2,
    TOC_HEADING3,
    TOC_HEADING4,
    TOC_HEADING5,
    TOC_APPENDIX,
    TOC_BACK_MATTER,
    TOC_PART_N,
    TOC_CHAPTER_N,
    TOC_HEADING1_N,
    TOC_HEADING2_N,
    TOC_HEADING3_N,
    TOC_HEADING4_N,
    TOC_HEADING5_N,
    TOC_APPENDIX_N,
    LIST_OF_FIGURES,
    LIST_OF_TABLES,
    LIST_OF_CODES,
    INDEX,
    INDEX_GROUP,
    INDEX_ENTRY,
    INDEX_SUBENTRY,
    FOOTNOTE,

    /**
     * Declared among block styles, yet isCharacter counts it as a character style.
     */
    FOOTNOTE_NUM,

    FOOTNOTE_ITEM,
    FOOTNOTE_ITEM_N,

    TABLE_FOOTNOTE_ITEM,
    TABLE_FOOTNOTE_ITEM_N,
    GLOSSARY,
    ABBREVIATION,
    REFERENCE,
    SPACE,
    BLANK_PAGE,
    BLANK_PAGE_LABEL,
    HORIZONTAL_LINE,
    PAGE_BREAK,
    LAYOUT_PAGE,

    INLINE_SEE_ALSO,

    // 문자
    CHARACTER,
    ACRONYM,
    CITE,
    INLINE_CODE,
    LINK,
    DEFINITION,
    EMPHASIS,
    KEYBOARD,
    QUOTE,
    SAMPLE,
    SMALL,
    STRONG,
    SUBSCRIPT,
    SUPERSCRIPT,
    VARIABLE,
    DELETE,
    INS,
    CALLOUT,
    LABEL,
    BUTTON,
    B,
    I,

    SINGLE_DESIGN_PAGE,
    PDF_PAGE_LAYOUT,
    CLEAR_FLOAT,

    PROOFREADING,
    INCLUDE,

    USER_STYLE;

    /**
     * Checks in order: a blank name gives NORMAL, a name the registry reports as a user style
     * gives USER_STYLE, and otherwise the upper-cased name is looked up, so "heading2" gives
     * HEADING2. A name with no matching constant makes valueOf throw IllegalArgumentException
     * instead of returning null.
     */
    public static StyleType get(String styleName) {
        if (StringUtils.isBlank(styleName)) {
            return StyleType.NORMAL;
        }

        // Runs before valueOf, so a registered user style whose name matches a built-in one still
        // resolves to USER_STYLE.
        if (UserStyleRegistry.isUserStyleName(styleName)) {
            return StyleType.USER_STYLE;
        }

        return StyleType.valueOf(styleName.toUpperCase());
    }

    /**
     * Returns a new array on each call; IMAGE, TABLE and the other object blocks are not listed
     * and are accepted separately by isSupportedParagraph.
     */
    public static StyleType[] getSupportedParagraphs() {
        return new StyleType[]{
                NORMAL,
                HEADING1,
                HEADING2,
                HEADING3,
                HEADING4,
                HEADING5,
                HEADLINE,
                CODE,
                COMMAND,
                PRE,
                BLOCKQUOTE,
                EPIGRAPH,
                ORDERED_LIST,
                ORDERED_LIST_CONTINUING_NUMBERING,
                UNORDERED_LIST,
                DEFINITION_LIST,
                CALLOUT_LIST,
                STEP1,
                NOTE,
                TIP,
                CAUTION,
                PROOFREADING
        };
    }

    /**
     * Case-insensitive: "image" passes the explicit object-type test, "heading3" the
     * supported-paragraph list, and a name with no constant, such as "heading6" or a blank string,
     * makes valueOf throw, which is caught and reported as false. Unlike get, user-style names get
     * no special handling.
     */
    public static boolean isSupportedParagraph(String style) {
        if (style == null) {
            return false;
        }

        style = style.toUpperCase();

        try {
            StyleType type = StyleType.valueOf(style);
            if (type == IMAGE || type == TABLE || type == SPACE || type == BLANK_PAGE || type == PAGE_BREAK || type == HORIZONTAL_LINE) {
                return true;
            }

            for (StyleType supported : getSupportedParagraphs()) {
                if (supported == type) {
                    return true;
                }
            }
        } catch (Exception ignore) {
            return false;
        }

        return false;
    }

    public static StyleType[] getSupportedCharacters() {
        return new StyleType[]{
                STRONG,
                EMPHASIS,
                INLINE_CODE,
                KEYBOARD,
                SMALL,
                SUBSCRIPT,
                SUPERSCRIPT,
                DELETE,
                INS,
                BUTTON,
                CALLOUT
        };
    }

    /**
     * Builds a message key from the lower-cased constant name, so HEADING1 looks up
     * "label.heading1"; the two matter titles use shorter keys instead of
     * "label.front_matter_title" and "label.back_matter_title". Locale.ROOT keeps locale-specific
     * case rules out of the key.
     */
    public final String getName() {
        if (this == FRONT_MATTER_TITLE) {
            return I18n.translateCurrent("label.front_matter");
        }
        if (this == BACK_MATTER_TITLE) {
            return I18n.translateCurrent("label.back_matter");
        }
        return I18n.translateCurrent("label." + toString().toLowerCase(Locale.ROOT));
    }

    public final boolean isAdmonition() {
        return this == StyleType.ADMONITION
                || this == StyleType.CAUTION
                || this == StyleType.IMPORTANT
                || this == StyleType.NOTE
                || this == StyleType.TIP
                || this == StyleType.WARNING;
    }

    public final boolean isCharacter() {
        return this == ACRONYM
                || this == CITE
                || this == INLINE_CODE
                || this == LINK
                || this == DEFINITION
                || this == EMPHASIS
                || this == KEYBOARD
                || this == QUOTE
                || this == SAMPLE
                || this == STRONG
                || this == SMALL
                || this == SUBSCRIPT
                || this == SUPERSCRIPT
                || this == VARIABLE
                || this == DELETE
                || this == INS
                || this == CALLOUT
                || this == B
                || this == I
                || this == CHARACTER
                || this == LABEL
                || this == BUTTON
                || this == FOOTNOTE_NUM;
    }

    public final boolean isSupportedCharacter() {
        return this == STRONG
                || this == EMPHASIS
                || this == QUOTE
                || this == INLINE_CODE
                || this == DEFINITION
                || this == VARIABLE
                || this == KEYBOARD
                || this == SAMPLE
                || this == SMALL
                || this == SUBSCRIPT
                || this == SUPERSCRIPT
                || this == DELETE
                || this == INS
                || this == B
                || this == I
                || this == CALLOUT
                || this == LABEL
                || this == BUTTON;
    }

    /**
     * Only the top-level titles and HEADING1 to HEADING5; the _N variants and bare HEADING are
     * excluded, which changeLavel and getNumberingType rely on.
     */
    public final boolean isHeading() {
        return this == PART_TITLE
                || this == CHAPTER_TITLE
                || this == HEADING1
                || this == HEADING2
                || this == HEADING3
                || this == HEADING4
                || this == HEADING5
                || this == APPENDIX_TITLE
                || this == FRONT_MATTER_TITLE
                || this == BACK_MATTER_TITLE;
    }

    public final boolean isStep() {
        return this == STEP1 || this == STEP2 || this == STEP3;
    }

    public final boolean isCode() {
        return this == CODE || this == CODE_LIST_CODE || this == INLINE_CODE || this == COMMAND || this == KEYBOARD;
    }

    /**
     * Besides headings, IMAGE, SIDEBAR and admonitions, every constant whose name starts with
     * TABLE qualifies except TABLE_CAPTION itself, so TABLE_CAPTION_N, TABLE_ROW and
     * TABLE_FOOTNOTE_ITEM return true, as would any new TABLE-prefixed constant.
     */
    public final boolean isBorderConfigurable() {
        return isHeading()
                || this == IMAGE
                || this == SIDEBAR
                || isAdmonition()
                || (this != TABLE_CAPTION && toString().startsWith("TABLE"));
    }

    /**
     * For the table of contents only the _N variants qualify, while for lists only the plain level
     * styles do.
     */
    public final boolean isNumberingConfigurable() {
        return isHeading()
                || this == IMAGE_CAPTION
                || this == TABLE_CAPTION
                || this == ORDERED_LIST1
                || this == ORDERED_LIST2
                || this == ORDERED_LIST3
                || this == UNORDERED_LIST1
                || this == UNORDERED_LIST2
                || this == UNORDERED_LIST3
                || this == QNA_LIST_QUESTION
                || this == QNA_LIST_ANSWER
                || this == FOOTNOTE_ITEM
                || this == TOC_PART_N
                || this == TOC_CHAPTER_N
                || this == TOC_HEADING1_N
                || this == TOC_HEADING2_N
                || this == TOC_HEADING3_N
                || this == TOC_HEADING4_N
                || this == TOC_HEADING5_N
                || this == TOC_APPENDIX_N;
    }

    /**
     * contentRequired returns the negation of this set.
     */
    public final boolean isObjectType() {
        return this == TOC
                || this == LIST_OF_FIGURES
                || this == LIST_OF_TABLES
                || this == LIST_OF_CODES
                || this == GLOSSARY
                || this == ABBREVIATION
                || this == INDEX
                || this == PAGE_BREAK
                || this == BLANK_PAGE
                || this == SPACE
                || this == HORIZONTAL_LINE
                || this == CLEAR_FLOAT
                || this == LAYOUT_PAGE
                || this == SINGLE_DESIGN_PAGE
                || this == INCLUDE
                || this == INLINE_SEE_ALSO;
    }

    /**
     * Purely name-based: HEADING1_N and TOC_PART_N match, while FOOTNOTE_NUM does not.
     */
    public final boolean isNumbering() {
        return toString().endsWith("_N");
    }

    public final boolean isCaptionNeeded() {
        return this == IMAGE || this == TABLE;
    }

    public final boolean isPre() {
        return this == CODE || this == COMMAND || this == PRE;
    }

    public final boolean isList() {
        return this == ORDERED_LIST
                || this == UNORDERED_LIST
                || this == DEFINITION_LIST
                || this == CALLOUT_LIST;
    }

    /**
     * lineBreakable further below is a separate fixed list that adds PROOFREADING and leaves out
     * TABLE, ADMONITION, IMPORTANT and WARNING, so the two can disagree.
     */
    public final boolean isLineBreakable() {
        return isPre()
                || this == BLOCKQUOTE
                || this == EPIGRAPH
                || isList()
                || isAdmonition()
                || this == TABLE;
    }

    /**
     * Styles whose HTML element name differs from the constant are mapped explicitly; every other
     * constant falls through to its lower-cased name, so STRONG gives "strong", B gives "b" and
     * BUTTON gives "button".
     */
    public final String getHtmlTag() {
        switch (this) {
            case LINK:
                return "a";

            case INLINE_CODE:
                return "code";

            case DEFINITION:
                return "dfn";

            case EMPHASIS:
                return "em";

            case KEYBOARD:
                return "kbd";

            case QUOTE:
                return "q";

            case SAMPLE:
                return "samp";

            case SUBSCRIPT:
                return "sub";

            case SUPERSCRIPT:
                return "sup";

            case VARIABLE:
                return "var";

            case DELETE:
                return "del";

            default:
                return toString().toLowerCase();
        }
    }

    /**
     * Moves HEADING1 to HEADING5 by level, positive toward HEADING1 and negative toward HEADING5,
     * clamped to that range; every other constant is returned unchanged. HEADING3 with level 1
     * gives HEADING2, HEADING1 with level 2 computes -1 and gives HEADING1, and HEADING2 with
     * level -6 computes 8 and gives HEADING5.
     */
    public final StyleType changeLavel(int level) {
        if (level == 0) {
            return this;
        }

        if (!isHeading()) {
            return this;
        }

        // These titles pass isHeading but contain no digit, so they must return here; the parse
        // below would throw NumberFormatException on them.
        if (this == PART_TITLE
                || this == CHAPTER_TITLE
                || this == APPENDIX_TITLE
                || this == FRONT_MATTER_TITLE
                || this == BACK_MATTER_TITLE) {
            return this;
        }

        // HEADING1..HEADING5 의 숫자에서 level 만큼 빼고 1~5 범위로 제한한다.
        int numberLevel = Integer.parseInt(toString().replaceAll(StyleType.HEADING.toString(), ""));
        numberLevel -= level;

        int adjusted = Math.min(5, Math.max(1, numberLevel));

        return StyleType.valueOf("HEADING" + adjusted);
    }

    public final boolean isSupportElementStyle() {
        return this == CODE
                || this == COMMAND
                || this == ORDERED_LIST
                || this == UNORDERED_LIST
                || this == NOTE
                || this == TIP
                || this == CAUTION
                || this == IMAGE
                || this == TABLE;
    }

    /**
     * Headings number themselves, and IMAGE, TABLE and CODE hand numbering to their caption
     * styles; any other constant, including HEADING1_N and IMAGE_CAPTION, yields null.
     */
    public final StyleType getNumberingType() {
        if (isHeading()) {
            return this;
        }

        if (StyleType.IMAGE == this) {
            return IMAGE_CAPTION;
        }

        if (StyleType.TABLE == this) {
            return TABLE_CAPTION;
        }

        if (StyleType.CODE == this) {
            return CODE_CAPTION;
        }

        return null;
    }

    /**
     * PAGE_BREAK, SPACE, BLANK_PAGE, HORIZONTAL_LINE, CLEAR_FLOAT and INLINE_SEE_ALSO stay allowed
     * here even though isObjectType counts them.
     */
    public final boolean supportExternalSystem() {
        return this != PROOFREADING
                && this != IMAGE
                && this != TOC
                && this != LIST_OF_FIGURES
                && this != LIST_OF_TABLES
                && this != LIST_OF_CODES
                && this != GLOSSARY
                && this != ABBREVIATION
                && this != INDEX
                && this != LAYOUT_PAGE
                && this != SINGLE_DESIGN_PAGE
                && this != INCLUDE;
    }

    public final boolean contentRequired() {
        return !isObjectType();
    }

    public final boolean isPseudo() {
        return this == ORDERED_LIST_CONTINUING_NUMBERING;
    }

    public final boolean lineBreakable() {
        return this == CODE
                || this == COMMAND
                || this == PRE
                || this == BLOCKQUOTE
                || this == EPIGRAPH
                || this == ORDERED_LIST
                || this == UNORDERED_LIST
                || this == DEFINITION_LIST
                || this == CALLOUT_LIST
                || this == NOTE
                || this == TIP
                || this == CAUTION
                || this == PROOFREADING;
    }

    // Names that other callers use for the members above.

    public static StyleType[] blockTypes() {
        // blockTypes and paragraphTypes both return a fresh copy of getSupportedParagraphs.
        return getSupportedParagraphs();
    }

    public static StyleType[] paragraphTypes() {
        return getSupportedParagraphs();
    }

    public static StyleType[] inlineTypes() {
        // inlineTypes and getStyledTypes return getSupportedCharacters, not the wider
        // isSupportedCharacter set.
        return getSupportedCharacters();
    }

    public static StyleType[] getStyledTypes() {
        return getSupportedCharacters();
    }

    public final String label() {
        return getName();
    }

    public final boolean isInline() {
        return isCharacter();
    }

    public final boolean isSpecialBlock() {
        return isObjectType();
    }

    /**
     * A positive headingShift moves headings toward HEADING1, with the clamping done in
     * changeLavel.
     */
    public final StyleType shiftHeading(int headingShift) {
        return changeLavel(headingShift);
    }
}
