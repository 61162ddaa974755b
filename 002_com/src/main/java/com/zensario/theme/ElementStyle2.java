package com.zensario.theme;

import com.zensario.base.tool.i18n.I18n;

/**
 * Defines most of the common parts of written content.
 */
public enum ElementStyle2 {
	/** A general block style. **/
	GENERAL,

	/** The title of a document part such as preface, appendix, etc. **/
	PART_TITLE,
	/** The title of a numbered document part. **/
	PART_TITLE_N,

	/** A chapter title block style. **/
	CHAPTER_TITLE,
	/** A numbered chapter title block style. **/
	CHAPTER_TITLE_N,

	/** An appendix title block style. **/
	APPENDIX_TITLE,
	/** A numbered appendix title block style. **/
	APPENDIX_TITLE_N,

	/** A general heading block style. **/
	HEADING,
	/** A level 1 heading block style. **/
	HEADING1,
	/** A level 2 heading block style. **/
	HEADING2,
	/** A level 3 heading block style. **/
	HEADING3,
	/** A level 4 heading block style. **/
	HEADING4,
	/** A level 5 heading block style. **/
	HEADING5,
	/** A level 1 numbered heading block style. **/
	HEADING1_N,
	/** A level 2 numbered heading block style. **/
	HEADING2_N,
	/** A level 3 numbered heading block style. **/
	HEADING3_N,
	/** A level 4 numbered heading block style. **/
	HEADING4_N,
	/** A level 5 numbered heading block style. **/
	HEADING5_N,

	/** A body text paragraph block style. **/
	NORMAL,
	/** A body text paragraph block style used when the first line is not indented. **/
	NORMAL_NO_INDENT,

	/** A headline block style. **/
	HEADLINE,

	/** A block quote block style. **/
	BLOCKQUOTE,

	/** An epigraph quote block style. **/
	EPIGRAPH,

	/** A pre-formatted text block style. **/
	PRE,
	/** A code block style. **/
	CODE,
	/** A code block caption style. **/
	CODE_CAPTION,
	/** A code block caption style (unnumbered). **/
	CODE_CAPTION_N,
	/** A command code block style. **/
	COMMAND,

	/** An ordered list block style. **/
	ORDERED_LIST,
	/** A first level ordered list style. **/
	ORDERED_LIST1,
	/** A second level ordered list style. **/
	ORDERED_LIST2,
	/** A third level ordered list style. **/
	ORDERED_LIST3,
	/** A first level unnumbered ordered list style. **/
	ORDERED_LIST1_N,
	/** A second level unnumbered ordered list style. **/
	ORDERED_LIST2_N,
	/** A third level unnumbered ordered list style. **/
	ORDERED_LIST3_N,

	/** An unordered list block style. **/
	UNORDERED_LIST,
	/** A first level unordered list block style. **/
	UNORDERED_LIST1,
	/** A second level unordered list block style. **/
	UNORDERED_LIST2,
	/** A third level unordered list block style. **/
	UNORDERED_LIST3,
	/** A first level unnumbered unordered list block style. **/
	UNORDERED_LIST1_N,
	/** A second level unnumbered unordered list block style. **/
	UNORDERED_LIST2_N,
	/** A third level unnumbered unordered list block style. **/
	UNORDERED_LIST3_N,

	/** A definition list block style. **/
	DEFINITION_LIST,
	/** A definition list term block style. **/
	DEFINITION_LIST_TERM,
	/** A definition list description block style. **/
	DEFINITION_LIST_DESCRIPTION,

	/** A callout list block style. **/
	CALLOUT_LIST,
	/** A first level callout list block style. **/
	CALLOUT_LIST1,
	/** A callout list icon block style. **/
	CALLOUT_ICON,

	/** A step-by-step procedure block style. **/
	STEP,
	/** A step-by-step procedure first level block style. **/
	STEP1,
	/** A step-by-step procedure second level block style. **/
	STEP2,
	/** A step-by-step procedure third level block style. **/
	STEP3,
	/** A step-by-step procedure first level callout icon block style. **/
	STEP1_CALLOUT_ICON,

	/** A Question-and-Answer list block style. **/
	QNA_LIST,
	/** A Question-and-Answer list question block style. **/
	QNA_LIST_QUESTION,
	/** A Question-and-Answer list answer block style. **/
	QNA_LIST_ANSWER,

	/** A code list block style. **/
	CODE_LIST,
	/** A code list code block style. **/
	CODE_LIST_CODE,
	/** A code list description block style. **/
	CODE_LIST_DESCRIPTION,

	/** An image block style. **/
	IMAGE,
	/** An image caption block style. **/
	IMAGE_CAPTION,
	/** An unnumbered image caption block style. **/
	IMAGE_CAPTION_N,

	/** A table block style. **/
	TABLE,
	/** A table caption block style. **/
	TABLE_CAPTION,
	/** An unnumbered table caption block style. **/
	TABLE_CAPTION_N,
	/** A table row block style. **/
	TABLE_ROW,
	/** A table column block style. **/
	TABLE_COLUMN,
	/** A table header block style. **/
	TABLE_HEADER,
	/** A table header row block style. **/
	TABLE_HEADER_ROW,
	/** A table header cell block style. **/
	TABLE_HEADER_CELL,
	/** A table cell block style. **/
	TABLE_CELL,

	/** A sidebar block style. **/
	SIDEBAR,
	/** A sidebar caption block style. **/
	SIDEBAR_CAPTION,
	/** An unnumbered sidebar caption block style. **/
	SIDEBAR_CAPTION_N,

	/** An admonition block style. **/
	ADMONITION,
	/** An important admonition block style. **/
	IMPORTANT,
	/** A caution admonition block style. **/
	CAUTION,
	/** A warning admonition block style. **/
	WARNING,
	/** A note admonition block style. **/
	NOTE,
	/** A tip admonition block style. **/
	TIP,

	/** A table of contents block style. **/
	TOC,
	/** A table of contents front matter document part block style. **/
	TOC_FRONT_MATTER,
	/** A table of contents document part block style. **/
	TOC_PART,
	/** A table of contents chapter block style. **/
	TOC_CHAPTER,
	/** A table of contents level 1 heading block style. **/
	TOC_HEADING1,
	/** A table of contents level 2 heading block style. **/
	TOC_HEADING2,
	/** A table of contents level 3 heading block style. **/
	TOC_HEADING3,
	/** A table of contents level 4 heading block style. **/
	TOC_HEADING4,
	/** A table of contents level 5 heading block style. **/
	TOC_HEADING5,
	/** A table of contents appendix block style. **/
	TOC_APPENDIX,
	/** A table of contents back matter block style. **/
	TOC_BACK_MATTER,
	/** A table of contents numbered part block style. **/
	TOC_PART_N,
	/** A table of contents numbered chapter block style. **/
	TOC_CHAPTER_N,
	/** A table of contents numbered level 1 heading block style. **/
	TOC_HEADING1_N,
	/** A table of contents numbered level 2 heading block style. **/
	TOC_HEADING2_N,
	/** A table of contents numbered level 3 heading block style. **/
	TOC_HEADING3_N,
	/** A table of contents numbered level 4 heading block style. **/
	TOC_HEADING4_N,
	/** A table of contents numbered level 5 heading block style. **/
	TOC_HEADING5_N,
	/** A table of contents numbered appendix block style. **/
	TOC_APPENDIX_N,

	/** A list of figures block style. **/
	LIST_OF_FIGURES,
	/** A list of tables block style. **/
	LIST_OF_TABLES,
	/** A list of code samples block style. **/
	LIST_OF_CODES,

	/** An index block style. **/
	INDEX,
	/** An index group block style. **/
	INDEX_GROUP,
	/** An index entry block style. **/
	INDEX_ENTRY,
	/** An index subentry block style. **/
	INDEX_SUBENTRY,

	/** A footnote block style. **/
	FOOTNOTE,
	/** A footnote item block style. **/
	FOOTNOTE_ITEM,
	/** A footnote item block style (unnumbered). **/
	FOOTNOTE_ITEM_N,
	/** A table footnote item block style. **/
	TABLE_FOOTNOTE_ITEM,
	/** A table footnote item block style (unnumbered). **/
	TABLE_FOOTNOTE_ITEM_N,

	/** A glossary block style. **/
	GLOSSARY,
	/** A reference block style. **/
	REFERENCE,

	/** A vertical space block style. **/
	SPACE,
	/** A blank page block style. **/
	BLANK_PAGE,
	/** A blank page label inline style. **/
	BLANK_PAGE_LABEL,
	/** A horizontal line block style. **/
	HORIZONTAL_LINE,
	/** A page break block style. **/
	PAGE_BREAK,
	/** A PDF page layout. **/
	LAYOUT_PAGE,

	/** A character inline style. **/
	CHARACTER,
	/** An abbreviation inline style. **/
	ABBREVIATION,
	/** An acronym inline style. **/
	ACRONYM,
	/** A reference (citation) inline style. **/
	CITE,
	/** A code inline style. **/
	INLINE_CODE,
	/** A link inline style. **/
	LINK,
	/** A definition inline style. **/
	DEFINITION,
	/** An emphasized inline style. **/
	EMPHASIS,
	/** A keyboard key inline style. **/
	KEYBOARD,
	/** A quote inline style. **/
	QUOTE,
	/** A sample inline style. **/
	SAMPLE,
	/** A small (de-emphasized) inline style. **/
	SMALL,
	/** A strongly emphasized inline style. **/
	STRONG,
	/** A subscript inline style. **/
	SUBSCRIPT,
	/** A superscript inline style. **/
	SUPERSCRIPT,
	/** A variable inline style. **/
	VARIABLE,
	/** A deleted text inline style. **/
	DELETE,
	/** An inserted text inline style. **/
	INS,
	/** A callout inline style. **/
	CALLOUT,
	/** A strongly emphasized inline style. **/
	B,
	/** An emphasized inline style. **/
	I,

	/** A full page master design page. **/
	SINGLE_DESIGN_PAGE,
	/** A PDF layout master design page. **/
	PDF_PAGE_LAYOUT,

	/** A vertical space instruction to clear floating objects. **/
	CLEAR_FLOAT,
	/** Proofreading comments block style. **/
	PROOFREADING,
	/** Included content. **/
	INCLUDE,

	/**
	 * The type of every UserStyle; the individual user style is identified by the name UserStyle
	 * keeps, not by this constant.
	 */
	USER_STYLE,
	;

	/**
	 * Block styles offered as choices, in this order. A new array is built on each call, so a
	 * caller may change it without affecting other callers.
	 */
	public static ElementStyle2[] blockTypes() {
		return new ElementStyle2[] { 
				NORMAL, HEADING1, HEADING2, HEADING3, HEADING4, HEADING5, 
				HEADLINE, CODE, COMMAND, PRE, BLOCKQUOTE, EPIGRAPH, 
				ORDERED_LIST, UNORDERED_LIST, DEFINITION_LIST, CALLOUT_LIST, STEP1,
				NOTE, TIP, CAUTION, 
				PROOFREADING, 
		};
	}

	/**
	 * Inline styles offered as choices, all of them ones for which isInline is true. A new array
	 * is built on each call.
	 */
	public static ElementStyle2[] inlineTypes() {
		return new ElementStyle2[] { 
				STRONG, EMPHASIS, INLINE_CODE, KEYBOARD, SMALL, 
				SUBSCRIPT, SUPERSCRIPT, DELETE, INS, CALLOUT
		};
	}

	/**
	 * The key is built from the constant name in lower case, e.g. HEADING1_N looks up
	 * "label.heading1_n", so renaming a constant changes its label key.
	 */
	public final String label() {
		return I18n.getText("label." + this.toString().toLowerCase());
	}

	/**
	 * ADMONITION itself counts, along with its five specific kinds.
	 */
	public final boolean isAdmonition() {
		return this == ADMONITION || 
				this == CAUTION || 
				this == IMPORTANT || 
				this == NOTE || 
				this == TIP || 
				this == WARNING;
	}

	/**
	 * CHARACTER counts as inline here although isFormatting leaves it out.
	 */
	public final boolean isInline() {
		return this == ABBREVIATION || 
				this == ACRONYM || 
				this == CITE || 
				this == INLINE_CODE || 
				this == LINK || 
				this == DEFINITION || 
				this == EMPHASIS || 
				this == KEYBOARD || 
				this == QUOTE || 
				this == SAMPLE || 
				this == STRONG || 
				this == SMALL || 
				this == SUBSCRIPT || 
				this == SUPERSCRIPT || 
				this == VARIABLE || 
				this == DELETE || 
				this == INS || 
				this == CALLOUT || 
				this == B || this == I
				|| this == CHARACTER;
	}

	/**
	 * Like isInline, but without LINK, CITE, ACRONYM and CHARACTER.
	 */
	private boolean isFormatting() {
		return this == STRONG || 
				this == EMPHASIS || 
				this == QUOTE || 
				this == INLINE_CODE || 
				this == ABBREVIATION || 
				this == DEFINITION || 
				this == VARIABLE || 
				this == KEYBOARD || 
				this == SAMPLE || 
				this == SMALL || 
				this == SUBSCRIPT || 
				this == SUPERSCRIPT || 
				this == DELETE || 
				this == INS || 
				this == B || 
				this == I || 
				this == CALLOUT;
	}

	/**
	 * Only PART_TITLE, CHAPTER_TITLE, APPENDIX_TITLE and HEADING1 to HEADING5 count; their _N
	 * variants and plain HEADING do not. isNumbered and shiftHeading both build on this set.
	 */
	public final boolean isHeading() {
		return this == PART_TITLE 
				|| this == CHAPTER_TITLE
				|| this == HEADING1 
				|| this == HEADING2 
				|| this == HEADING3 
				|| this == HEADING4 
				|| this == HEADING5 
				|| this == APPENDIX_TITLE;
	}

	/**
	 * The plain STEP and STEP1_CALLOUT_ICON are not steps here.
	 */
	public final boolean isStep() {
		return this == STEP1 
				|| this == STEP2 
				|| this == STEP3;
	}

	/**
	 * KEYBOARD counts as code along with the code blocks and inline code; CODE_CAPTION does not.
	 */
	public final boolean isCode() {
		return this == CODE 
				|| this == CODE_LIST_CODE 
				|| this == INLINE_CODE 
				|| this == COMMAND 
				|| this == KEYBOARD;
	}

	/**
	 * The name test matches every constant starting with TABLE, such as TABLE_ROW, TABLE_CELL,
	 * TABLE_CAPTION_N and TABLE_FOOTNOTE_ITEM, except TABLE_CAPTION itself, so a new constant with
	 * that prefix joins the set without being listed.
	 */
	private boolean isTitleLike() {
		return isHeading() 
				|| this == IMAGE 
				|| this == SIDEBAR 
				|| isAdmonition()
				|| (this != TABLE_CAPTION && toString().startsWith("TABLE"));
	}

	/**
	 * Includes every style for which isHeading is true. The TOC_..._N entries also end in _N, so
	 * isUnnumbered is true for them as well; the two checks are not opposites, and many styles
	 * pass neither.
	 */
	public final boolean isNumbered() {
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
	 * INCLUDE and the page layout entries count here along with TOC and INDEX, but
	 * LIST_OF_FIGURES, LIST_OF_TABLES and LIST_OF_CODES do not.
	 */
	public final boolean isSpecialBlock() {
		return this == TOC 
				|| this == INDEX 
				|| this == SPACE 
				|| this == PAGE_BREAK
				|| this == BLANK_PAGE 
				|| this == HORIZONTAL_LINE 
				|| this == CLEAR_FLOAT 
				|| this == LAYOUT_PAGE 
				|| this == SINGLE_DESIGN_PAGE
				|| this == INCLUDE;
	}

	/**
	 * Decided by name alone: any constant ending in _N counts, so giving a new constant that
	 * suffix is enough to include it.
	 */
	public final boolean isUnnumbered() {
		return this.toString().endsWith("_N");
	}

	private boolean isFloating() {
		return this == IMAGE || this == TABLE;
	}

	/**
	 * Constants not listed use their lower-case name, e.g. STRONG gives "strong", INS gives "ins"
	 * and B gives "b".
	 */
	public final String getHtmlTag() {
		switch (this) {
		case ABBREVIATION:
			return "abbr";
		case INLINE_CODE:
			return "code";
		case LINK:
			return "a";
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
	 * A positive shift moves toward HEADING1 and a negative one toward HEADING5, clamped to levels
	 * 1 to 5: HEADING3 shifted by 1 gives HEADING2, HEADING2 by 4 gives HEADING1, HEADING4 by -3
	 * gives HEADING5. Styles that are not headings, including the _N variants, come back
	 * unchanged.
	 */
	public final ElementStyle2 shiftHeading(int headingShift) {
		if (headingShift == 0) {
			return this;
		}
		// Must run before the parse below, which only works on the names HEADING1 to HEADING5.
		if (!isHeading()) {
			return this;
		}
		// The titles must return here: their names hold no level digit, so the parse below would
		// throw NumberFormatException.
		if (this == PART_TITLE || this == CHAPTER_TITLE || this == APPENDIX_TITLE) {
			return this;
		}
		// keep the shifted level within HEADING1..HEADING5
		int newIdx = Math.min(5, Math.max(1, Integer.parseInt(this.toString().replaceAll("HEADING", "")) - headingShift));
		// Relies on the constants being named exactly HEADING1 to HEADING5.
		return ElementStyle2.valueOf("HEADING" + newIdx);
	}

}
