/*
 * Turns one theme element style into an OOXML `w:style` element for a styles part. `writeStyle`
 * picks a theme class name for the element style and fetches its `ComputedStyle` from the word
 * maker's PDF theme. It then writes the style header, and paragraph properties for block styles
 * only. Run properties are written for every style, and table properties for `TABLE` alone. The
 * other private methods pick the display name, style type, UI priority, heading level, fonts and
 * border markup. Only the constructor writes the fields, and no shown method changes them
 * afterwards.
 */
package com.zensario.word.docx.part;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.tag.LengthParser;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.theme.Border;
import com.zensario.theme.BorderStyle;
import com.zensario.theme.Borders;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.UserStyleType;
import com.zensario.word.WordMaker;

import java.awt.Color;
import java.util.Locale;

/**
 * A single style definition written to the Word styles part.
 */
public final class StyleEntry {
	/** the unique ID for this style */
	private String styleId;

	/** the element style that this style is based on */
	private ElementStyle2 elementStyle;

	/** the user-defined style name for this style */
	private String userStyleId;

	/** the Word document maker */
	private WordMaker wordMaker;

	/**
	 * Creates a new <code>StyleEntry</code> object.
	 *
	 * @param styleId the unique ID for this style
	 * @param elementStyle the element style that this style is based on
	 * @param userStyleId the user-defined style name for this style
	 * @param wordMaker the word maker that requested this style
	 */
	StyleEntry(String styleId, ElementStyle2 elementStyle, String userStyleId, WordMaker wordMaker) {
		// Stores the references as given, with no null checks. A null `elementStyle` or
		// `wordMaker` therefore only fails later, when `writeStyle` dereferences it.
		this.styleId = styleId;
		this.elementStyle = elementStyle;
		this.userStyleId = userStyleId;
		this.wordMaker = wordMaker;
	}

	/**
	 * Returns the style's ID, identifying this style. This ID is written as
	 * the <code>w:styleId</code> attribute.
	 *
	 * @return the ID of this style
	 */
	public final String getStyleId() {
		// Returns the value given to the constructor unchanged.
		return this.styleId;
	}

	/**
	 * Writes a new style.
	 *
	 * @param writer the writer for writing the new style
	 */
	final void writeStyle(HtmlWriter writer) {
		// For the two list styles the numbering id is requested before any markup is written. The
		// returned value is discarded here, so only the call's effect on the styles builder
		// matters.
		if (this.elementStyle == ElementStyle2.ORDERED_LIST) {
			this.wordMaker.getStylesBuilder().getNumberingId(this.elementStyle);
		} else if (this.elementStyle == ElementStyle2.UNORDERED_LIST) {
			this.wordMaker.getStylesBuilder().getNumberingId(this.elementStyle);
		}

		// The theme class name is the user style id for `USER_STYLE` and a fixed name for `CODE`.
		// Any other style uses the lower-cased `toString` of the constant; if that text is
		// `HEADING2`, the lookup key is `heading2`.
		String styleClass = (this.elementStyle == ElementStyle2.USER_STYLE)
			? this.userStyleId
			: (this.elementStyle == ElementStyle2.CODE)
			? "code_block"
			: this.elementStyle.toString().toLowerCase();

		// Every measurement, colour and font flag below is read from this one computed style,
		// looked up again on each call.
		ComputedStyle s = this.wordMaker.getPdfTheme().getComputedStyle(styleClass);

		// `w:default` comes from `getDefaultValue`, which is "1" only for `NORMAL` and null for
		// all other styles.
		writer.openTag("w:style",
		               "w:type",    getStyleType(),
		               "w:default", getDefaultValue(),
		               "w:styleId", this.styleId);
		writer.emptyTag("w:name",         "w:val", getDisplayName());

		// Every style except `NORMAL` names the literal id "a" as its base style, so properties
		// left unwritten here come from that base.
		if (this.elementStyle != ElementStyle2.NORMAL) {
			writer.emptyTag("w:basedOn", "w:val", "a");
		}

		// All styles, `NORMAL` included, name the same literal id as the style of the following
		// paragraph.
		writer.emptyTag("w:next",         "w:val", "a");
		writer.emptyTag("w:uiPriority",   "w:val", getPriority());
		writer.emptyTag("w:qFormat");

		// For inline styles, we only need to define their properties (w:rPr)
		if (!this.elementStyle.isInline() && !this.elementStyle.equals(ElementStyle2.FOOTNOTE_ITEM_N)) {
			// Paragraph properties are skipped for inline styles and footnote references, which
			// are written as character styles by `getStyleType`.
			writer.openTag("w:pPr");

			// These apply to Normal paragraph style, in pPr
			if (this.elementStyle == ElementStyle2.NORMAL) {
				// `NORMAL` switches off widow control, word wrap and both automatic spacing flags;
				// the other styles inherit these through `basedOn`.
				writer.emptyTag("w:widowControl",  "w:val", 0);
				writer.emptyTag("w:wordWrap",      "w:val", 0);
				writer.emptyTag("w:autoSpaceDE",   "w:val", 0);
				writer.emptyTag("w:autoSpaceDN",   "w:val", 0);

			// w:keepNext for headings
			} else if (this.elementStyle.isHeading()) {
				// Headings keep with the next paragraph and carry a numbering reference. The
				// `numPr` list level is followed by the numbering id that the styles builder
				// returns for this element style.
				writer.emptyTag("w:keepNext");

				writer.openTag("w:numPr");

				// `HEADING1` to `HEADING5` map to list levels 1 to 5. Any other heading style
				// stays at level 0.
				int numberingLevel = 0;

				if (this.elementStyle == ElementStyle2.HEADING1) {
					numberingLevel = 1;
				} else if (this.elementStyle == ElementStyle2.HEADING2) {
					numberingLevel = 2;
				} else if (this.elementStyle == ElementStyle2.HEADING3) {
					numberingLevel = 3;
				} else if (this.elementStyle == ElementStyle2.HEADING4) {
					numberingLevel = 4;
				} else if (this.elementStyle == ElementStyle2.HEADING5) {
					numberingLevel = 5;
				}

				writer.emptyTag("w:ilvl", "w:val", numberingLevel);
				writer.emptyTag("w:numId", "w:val", this.wordMaker.getStylesBuilder().getNumberingId(this.elementStyle));
				writer.openTag("/w:numPr");

				int headingLevel = getHeadingLevel();

				// `w:outlineLvl` is zero-based, so `HEADING1` at level 1 lines up with its display
				// name "heading 2". Non-numbered headings get 0 from `getHeadingLevel`.
				writer.emptyTag("w:outlineLvl", "w:val", headingLevel);
			}

			// An empty `w:wordWrap` is written only when the computed style does not allow word
			// breaking. This is the opposite case to the explicit zero written for `NORMAL`.
			if (!s.isWordBreak()) {
				writer.emptyTag("w:wordWrap");
			}

			// Alignment
			String align = s.getTextAlign();

			// No `w:jc` is written for "justify"; any other alignment text, including null, is
			// passed through as the value.
			if (!"justify".equals(align)) {
				writer.emptyTag("w:jc", "w:val", align);
			}

			// The margins are multiplied by 20 below, the twentieths-of-a-point unit of
			// `w:spacing` and `w:ind`, so they are taken as points.
			float t = s.getMarginTop();
			float r = s.getMarginRight();
			float b = s.getMarginBottom();
			float l = s.getMarginLeft();

			// include the padding in the indents of bordered paragraphs
			Borders border = s.getBorder();

			// For bordered non-table paragraphs the left and right padding go into the indents.
			// For example, a left margin of 10 plus a left padding of 5 gives `w:left` 300. Top
			// and bottom padding are not added here; they appear only as border spacing in
			// `writeBorder`.
			if ((this.elementStyle != ElementStyle2.TABLE) && (border != Borders.DEFAULT)) {
				if (border.hasLeft()) {
					l += s.getPaddingLeft();
				}

				if (border.hasRight()) {
					r += s.getPaddingRight();
				}
			}

			if (isTitle()) {
				// Part, chapter and appendix titles ignore the theme's bottom margin. Their bottom
				// spacing is fixed at 20 points, written as `w:after` 400.
				b = 20;
			}

			float lineHeight = s.getLineHeight();
			// With `lineRule` auto, 240 means single spacing, so the value is the line height as a
			// multiple of the font size. A line height of 14 on a 10-point font gives 336, that is
			// 1.4 lines. A font size of zero would make this division infinite.
			float multiple = 240 * lineHeight / s.getFontSize();

			writer.emptyTag("w:spacing",
			                "w:before", t * 20,
			                "w:after", b * 20,
			                "w:line", multiple,
			                "w:lineRule", "auto");

			if (this.elementStyle == ElementStyle2.CHAPTER_TITLE) {
				// Chapter titles hang by 800 twips (40 points): the first line starts at the
				// margin and wrapped lines start 800 twips in.
				writer.emptyTag("w:ind",
				                "w:leftChars", "0",
				                "w:left", "800",
				                "w:hanging", "800");

			} else if (this.elementStyle == ElementStyle2.HEADING1) {
				// All five numbered heading levels use the same 1200-twip (60 point) hanging
				// indent. The theme margins and text indent are ignored for them.
				writer.emptyTag("w:ind",
					"w:leftChars", "0",
					"w:left", "1200",
					"w:hanging", "1200");

			} else if (this.elementStyle == ElementStyle2.HEADING2) {
				writer.emptyTag("w:ind",
					"w:leftChars", "0",
					"w:left", "1200",
					"w:hanging", "1200");

			} else if (this.elementStyle == ElementStyle2.HEADING3) {
				writer.emptyTag("w:ind",
					"w:leftChars", "0",
					"w:left", "1200",
					"w:hanging", "1200");

			} else if (this.elementStyle == ElementStyle2.HEADING4) {
				writer.emptyTag("w:ind",
					"w:leftChars", "0",
					"w:left", "1200",
					"w:hanging", "1200");

			} else if (this.elementStyle == ElementStyle2.HEADING5) {
				writer.emptyTag("w:ind",
					"w:leftChars", "0",
					"w:left", "1200",
					"w:hanging", "1200");

			} else {
				// Other block styles take the margins (with any border padding added) and the
				// first-line text indent, each multiplied by 20 into twips.
				writer.emptyTag("w:ind",
					"w:left", l * 20,
					"w:right", r * 20,
					"w:firstLine", s.getTextIndent() * 20);
			}

			// Borders and fill
			if (border != Borders.DEFAULT) {
				// Borders are written only when the computed border object is not the shared
				// `Borders.DEFAULT` instance; this is an identity test. Each side goes through
				// `writeBorder`, which skips sides that are absent or have no colour.
				writer.openTag("w:pBdr");

				writeBorder(writer, "top",    s, border);
				writeBorder(writer, "right",  s, border);
				writeBorder(writer, "bottom", s, border);
				writeBorder(writer, "left",   s, border);

				writer.openTag("/w:pBdr");

				// The paragraph shading fill takes the first border colour, or white when that is
				// null. This means a bordered paragraph always gets a `w:shd`.
				Color c = border.getFirstColor();

				if (c == null) {
					c = Color.WHITE;
				}

				writer.emptyTag("w:shd", "w:val", "clear", "w:color", "auto", "w:fill",
				                LengthParser.toHexColor(c));
			}

			if (this.elementStyle.isAdmonition() ||
					this.elementStyle == ElementStyle2.CODE ||
					this.elementStyle == ElementStyle2.COMMAND ||
					this.elementStyle == ElementStyle2.PRE ||
					this.elementStyle == ElementStyle2.BLOCKQUOTE ||
					this.elementStyle == ElementStyle2.EPIGRAPH ||
					this.elementStyle == ElementStyle2.ORDERED_LIST ||
					this.elementStyle == ElementStyle2.UNORDERED_LIST ||
					this.elementStyle == ElementStyle2.DEFINITION_LIST_TERM ||
					this.elementStyle == ElementStyle2.DEFINITION_LIST_DESCRIPTION ||
					this.elementStyle == ElementStyle2.CALLOUT_LIST ||
					this.elementStyle == ElementStyle2.STEP ||
					this.elementStyle == ElementStyle2.TABLE) {

				// These styles get contextual spacing, which drops the before/after spacing
				// between adjacent paragraphs of the same style. The set matches
				// `hasContextualSpacing`.
				writer.emptyTag("w:contextualSpacing");
			}

			writer.openTag("/w:pPr");
		}

		// Run properties are written for every style, inline or not.
		writer.openTag("w:rPr");

		if (this.elementStyle.isCode()) {
			// Code styles use one fixed monospace face for ASCII, East Asian and high-ANSI text.
			// No theme fonts and no locale choice apply to them.
			writer.emptyTag("w:rFonts",
			                "w:ascii", "Consolas",
			                "w:eastAsia", "Consolas",
			                "w:hAnsi", "Consolas");

		} else {
		    String eastAsia;
		    Locale locale = this.wordMaker.getLocale();

			// `Locale.equals` compares language, country and variant. A language-only constant
			// such as `KOREAN` therefore matches only a locale with no country set, while `CHINA`
			// and `TAIWAN` require their exact country.
			if (locale.equals(Locale.KOREAN)) {
			    eastAsia = "맑은 고딕";

			} else if (locale.equals(Locale.JAPANESE)) {
			    eastAsia = usesMajorFont() ? "Meiryo UI" : "Meiryo";

			} else if (locale.equals(Locale.CHINA) || locale.equals(Locale.TAIWAN)) {
			    eastAsia = usesMajorFont() ? "SimHei" : "SimSun";

			} else {
			    eastAsia = usesMajorFont() ? "Cambria" : "Calibri";
			}

			// Latin and complex-script text always use the theme's major fonts. Only the East
			// Asian slot takes the face chosen above.
			writer.emptyTag("w:rFonts",
			                "w:asciiTheme", "majorHAnsi",
			                "w:eastAsia", eastAsia,
			                "w:hAnsiTheme", "majorHAnsi",
			                "w:cstheme", "majorBidi");
		}

		float          fontSize  = s.getFontSize();
		String         fontStyle = s.getFontStyle();
		Color          color     = s.getColor();

		if (isTitle()) {
			// Titles are forced to 22-point bold, whatever the theme says.
			fontSize  = 22;
			fontStyle = "bold";
		}

		// `w:sz` is in half-points, so 11 points becomes 22 and the 22-point title size becomes
		// 44. A size of exactly 10 and footnote references write no `w:sz` and take the inherited
		// size.
		if ((fontSize != 10) && !this.elementStyle.equals(ElementStyle2.FOOTNOTE_ITEM_N)) {
			writer.emptyTag("w:sz", "w:val", fontSize * 2);
		}

		// Only the three exact strings are recognised. Any other font style, or null, adds neither
		// bold nor italic.
		if ("bold".equals(fontStyle)) {
			writer.emptyTag("w:b");

		} else if ("italic".equals(fontStyle)) {
			writer.emptyTag("w:i");

		} else if ("bold_italic".equals(fontStyle)) {
			writer.emptyTag("w:b");
			writer.emptyTag("w:i");
		}

		if (color != null) {
			// The `LINK` style also gets the `hyperlink` theme colour; every other style passes
			// null for that attribute.
			writer.emptyTag("w:color", "w:val", LengthParser.toHexColor(color), "w:themeColor",
			                (this.elementStyle == ElementStyle2.LINK) ? "hyperlink" : null);
		}

		if (s.isUnderline()) {
			writer.emptyTag("w:u", "w:val", "single");
		}

		if (s.isLineThrough()) {
			writer.emptyTag("w:strike");
		}

		if (this.elementStyle.equals(ElementStyle2.FOOTNOTE_ITEM_N)) {
			// Footnote references are raised to superscript.
			writer.emptyTag("w:vertAlign", "w:val", "superscript");
		}

		writer.openTag("/w:rPr");

		if (this.elementStyle == ElementStyle2.TABLE) {
			// Table styles get fixed properties that do not read the computed style: a 4-point
			// indent, thin grey borders and 4-point cell margins. `writeTableProperties` writes
			// the same markup.
			writer.openTag("w:tblPr");

			// 80 `dxa` is 80 twentieths of a point, i.e. a 4-point table indent.
			writer.emptyTag("w:tblInd",
			                "w:w", 80,
			                "w:type", "dxa");

			writer.openTag("w:tblBorders");

			// All six table borders share this grey. `w:sz` 4 is in eighths of a point, giving
			// half-point lines.
			Color col = new Color(187, 187, 187);
			String colorValue = LengthParser.toHexColor(col);

			writer.emptyTag("w:top",
			                "w:val", "single",
			                "w:sz", 4,
			                "w:space", 0,
			                "w:color", colorValue);

			writer.emptyTag("w:left",
			                "w:val", "single",
			                "w:sz", 4,
			                "w:space", 0,
			                "w:color", colorValue);

			writer.emptyTag("w:bottom",
			                "w:val", "single",
			                "w:sz", 4,
			                "w:space", 0,
			                "w:color", colorValue);

			writer.emptyTag("w:right",
			                "w:val", "single",
			                "w:sz", 4,
			                "w:space", 0,
			                "w:color", colorValue);

			writer.emptyTag("w:insideH",
			                "w:val", "single",
			                "w:sz", 4,
			                "w:space", 0,
			                "w:color", colorValue);

			writer.emptyTag("w:insideV",
			                "w:val", "single",
			                "w:sz", 4,
			                "w:space", 0,
			                "w:color", colorValue);

			writer.openTag("/w:tblBorders");

			// Each cell gets an 80-twip (4 point) margin on all four sides.
			writer.openTag("w:tblCellMar");

			writer.emptyTag("w:top",
			                "w:w", 80,
			                "w:type", "dxa");

			writer.emptyTag("w:left",
			                "w:w", 80,
			                "w:type", "dxa");

			writer.emptyTag("w:bottom",
			                "w:w", 80,
			                "w:type", "dxa");

			writer.emptyTag("w:right",
			                "w:w", 80,
			                "w:type", "dxa");

			writer.openTag("/w:tblCellMar");

			writer.openTag("/w:tblPr");
		}

		// The `w:style` opened at the start is closed by passing a slash-prefixed name to
		// `openTag`, the same pattern used for every closing tag here.
		writer.openTag("/w:style");
	}

	/**
	 * Resolves the computed style for this style from the PDF theme.
	 *
	 * @return the computed style
	 */
	private ComputedStyle resolveStyle() {
		// Uses the same class-name choice as `writeStyle` and returns the theme's computed style
		// for it.
		String styleClass = (this.elementStyle == ElementStyle2.USER_STYLE)
			? this.userStyleId
			: (this.elementStyle == ElementStyle2.CODE)
			? "code_block"
			: this.elementStyle.toString().toLowerCase();

		return this.wordMaker.getPdfTheme().getComputedStyle(styleClass);
	}

	/**
	 * 스타일 기본 속성 작성.
	 *
	 * @param writer HtmlWriter 인스턴스.
	 */
	private void writeStyleHeader(HtmlWriter writer) {
		// Writes the same name, `basedOn`, `next`, `uiPriority` and `qFormat` sequence that
		// `writeStyle` emits after opening `w:style`.
		writer.emptyTag("w:name", "w:val", getDisplayName());

		if (this.elementStyle != ElementStyle2.NORMAL) {
			writer.emptyTag("w:basedOn", "w:val", "a");
		}

		writer.emptyTag("w:next", "w:val", "a");
		writer.emptyTag("w:uiPriority", "w:val", getPriority());
		writer.emptyTag("w:qFormat");
	}

	/**
	 * 문단 스타일 속성 작성.
	 *
	 * @param writer HtmlWriter 인스턴스.
	 * @param s ComputedStyle
	 */
	private void writeParagraphProperties(HtmlWriter writer, ComputedStyle s) {
		// Returns before opening `w:pPr` for inline styles and footnote references. The markup
		// after this point matches the paragraph block of `writeStyle`.
		if (this.elementStyle.isInline() || this.elementStyle.equals(ElementStyle2.FOOTNOTE_ITEM_N)) {
			return;
		}

		writer.openTag("w:pPr");

		if (this.elementStyle == ElementStyle2.NORMAL) {
			writer.emptyTag("w:widowControl", "w:val", 0);
			writer.emptyTag("w:wordWrap", "w:val", 0);
			writer.emptyTag("w:autoSpaceDE", "w:val", 0);
			writer.emptyTag("w:autoSpaceDN", "w:val", 0);
		} else if (this.elementStyle.isHeading()) {
			writer.emptyTag("w:keepNext");
			writer.openTag("w:numPr");

			int numberingLevel = 0;

			if (this.elementStyle == ElementStyle2.HEADING1) {
				numberingLevel = 1;
			} else if (this.elementStyle == ElementStyle2.HEADING2) {
				numberingLevel = 2;
			} else if (this.elementStyle == ElementStyle2.HEADING3) {
				numberingLevel = 3;
			} else if (this.elementStyle == ElementStyle2.HEADING4) {
				numberingLevel = 4;
			} else if (this.elementStyle == ElementStyle2.HEADING5) {
				numberingLevel = 5;
			}

			writer.emptyTag("w:ilvl", "w:val", numberingLevel);
			writer.emptyTag("w:numId", "w:val", this.wordMaker.getStylesBuilder().getNumberingId(this.elementStyle));
			writer.openTag("/w:numPr");
			// The outline level is zero-based, so it lines up with the display names from
			// `getDisplayName`.
			writer.emptyTag("w:outlineLvl", "w:val", getHeadingLevel());
		}

		if (!s.isWordBreak()) {
			writer.emptyTag("w:wordWrap");
		}

		String align = s.getTextAlign();

		if (!"justify".equals(align)) {
			writer.emptyTag("w:jc", "w:val", align);
		}

		float t = s.getMarginTop();
		float r = s.getMarginRight();
		float b = s.getMarginBottom();
		float l = s.getMarginLeft();
		Borders border = s.getBorder();

		if ((this.elementStyle != ElementStyle2.TABLE) && (border != Borders.DEFAULT)) {
			if (border.hasLeft()) {
				l += s.getPaddingLeft();
			}

			if (border.hasRight()) {
				r += s.getPaddingRight();
			}
		}

		if (isTitle()) {
			b = 20;
		}

		float lineHeight = s.getLineHeight();
		// Same line-height rule as in `writeStyle`: 240 times line height over font size, for
		// example 14 / 10 gives 336.
		float multiple = 240 * lineHeight / s.getFontSize();

		writer.emptyTag("w:spacing", "w:before", t * 20, "w:after", b * 20, "w:line", multiple, "w:lineRule", "auto");

		if (this.elementStyle == ElementStyle2.CHAPTER_TITLE) {
			writer.emptyTag("w:ind", "w:leftChars", "0", "w:left", "800", "w:hanging", "800");
		} else if (this.elementStyle == ElementStyle2.HEADING1) {
			writer.emptyTag("w:ind", "w:leftChars", "0", "w:left", "1200", "w:hanging", "1200");
		} else if (this.elementStyle == ElementStyle2.HEADING2) {
			writer.emptyTag("w:ind", "w:leftChars", "0", "w:left", "1200", "w:hanging", "1200");
		} else if (this.elementStyle == ElementStyle2.HEADING3) {
			writer.emptyTag("w:ind", "w:leftChars", "0", "w:left", "1200", "w:hanging", "1200");
		} else if (this.elementStyle == ElementStyle2.HEADING4) {
			writer.emptyTag("w:ind", "w:leftChars", "0", "w:left", "1200", "w:hanging", "1200");
		} else if (this.elementStyle == ElementStyle2.HEADING5) {
			writer.emptyTag("w:ind", "w:leftChars", "0", "w:left", "1200", "w:hanging", "1200");
		} else {
			writer.emptyTag("w:ind", "w:left", l * 20, "w:right", r * 20, "w:firstLine", s.getTextIndent() * 20);
		}

		if (border != Borders.DEFAULT) {
			writer.openTag("w:pBdr");
			writeBorder(writer, "top", s, border);
			writeBorder(writer, "right", s, border);
			writeBorder(writer, "bottom", s, border);
			writeBorder(writer, "left", s, border);
			writer.openTag("/w:pBdr");
			Color c = border.getFirstColor();

			if (c == null) {
				c = Color.WHITE;
			}

			writer.emptyTag("w:shd", "w:val", "clear", "w:color", "auto", "w:fill", LengthParser.toHexColor(c));
		}

		if (this.elementStyle.isAdmonition() || this.elementStyle == ElementStyle2.CODE || this.elementStyle == ElementStyle2.COMMAND || this.elementStyle == ElementStyle2.PRE || this.elementStyle == ElementStyle2.BLOCKQUOTE || this.elementStyle == ElementStyle2.EPIGRAPH || this.elementStyle == ElementStyle2.ORDERED_LIST || this.elementStyle == ElementStyle2.UNORDERED_LIST || this.elementStyle == ElementStyle2.DEFINITION_LIST_TERM || this.elementStyle == ElementStyle2.DEFINITION_LIST_DESCRIPTION || this.elementStyle == ElementStyle2.CALLOUT_LIST || this.elementStyle == ElementStyle2.STEP || this.elementStyle == ElementStyle2.TABLE) {
			writer.emptyTag("w:contextualSpacing");
		}

		writer.openTag("/w:pPr");
	}

	/**
	 * 스타일의 헤딩 레벨 반환.
	 *
	 * @return 헤딩 레벨 숫자. 헤딩이 아닌 경우 0 반환.
	 */
	private int getHeadingLevel() {
		// Returns 0 for every style other than `HEADING1` to `HEADING5`.
		int headingLevel = 0;

		if ((this.elementStyle == ElementStyle2.HEADING1) ||
				(this.elementStyle == ElementStyle2.HEADING2) ||
				(this.elementStyle == ElementStyle2.HEADING3) ||
				(this.elementStyle == ElementStyle2.HEADING4) ||
				(this.elementStyle == ElementStyle2.HEADING5)) {
			// Relies on the constant's text being "heading" followed by its digit. For example,
			// `HEADING4` gives "heading4", then "4", then 4.
			String tmp = this.elementStyle.toString().toLowerCase().replaceFirst("heading", "");
			headingLevel = Integer.parseInt(tmp);
		}
		return headingLevel;
	}

	/**
	 * Writes a border with the style extracted from the provided computed style
	 * and border type.
	 *
	 * @param writer the writer to write the border to
	 * @param type the border type (top, right, bottom, left)
	 * @param s the computed style extracted from the theme
	 * @param border the borders of the computed style
	 */
	private void writeBorder(HtmlWriter writer, String type, ComputedStyle s, Borders border) {
		// `b` stays null when the side name is not one of the four or the border lacks that side.
		// In either case nothing is written.
		Border b = null;
		float p = 0;

		if ("top".equals(type)) {
			if (border.hasTop()) {
				b = border.getTop();
				p = s.getPaddingTop();
			}
		} else if ("right".equals(type)) {
			if (border.hasRight()) {
				b = border.getRight();
				p = s.getPaddingRight();
			}
		} else if ("bottom".equals(type)) {
			if (border.hasBottom()) {
				b = border.getBottom();
				p = s.getPaddingBottom();
			}
		} else if ("left".equals(type)) {
			if (border.hasLeft()) {
				b = border.getLeft();
				p = s.getPaddingLeft();
			}
		}

		if ((b != null) && (b.getColor() != null)) {
			// The border `w:sz` is in eighths of a point and `w:space` is the padding minus the
			// border width. For example, width 1 and padding 5 give `sz` 8 and `space` 4.
			writer.emptyTag("w:" + type,
			                "w:val", getBorderStyleName(b),
			                "w:sz", b.getWidth() * 8,
			                "w:space", p - b.getWidth(),
			                "w:color", LengthParser.toHexColor(b.getColor()));
		}
	}

	/**
	 * Indicates whether this style uses contextual spacing.
	 *
	 * @return <code>true</code> if contextual spacing should be used;
	 *         <code>false</code> otherwise
	 */
	private boolean hasContextualSpacing() {
		// Lists the same styles that receive `w:contextualSpacing` in `writeStyle` and
		// `writeParagraphProperties`.
		return this.elementStyle.isAdmonition() ||
			(this.elementStyle == ElementStyle2.CODE) ||
			(this.elementStyle == ElementStyle2.COMMAND) ||
			(this.elementStyle == ElementStyle2.PRE) ||
			(this.elementStyle == ElementStyle2.BLOCKQUOTE) ||
			(this.elementStyle == ElementStyle2.EPIGRAPH) ||
			(this.elementStyle == ElementStyle2.ORDERED_LIST) ||
			(this.elementStyle == ElementStyle2.UNORDERED_LIST) ||
			(this.elementStyle == ElementStyle2.DEFINITION_LIST_TERM) ||
			(this.elementStyle == ElementStyle2.DEFINITION_LIST_DESCRIPTION) ||
			(this.elementStyle == ElementStyle2.CALLOUT_LIST) ||
			(this.elementStyle == ElementStyle2.STEP) ||
			(this.elementStyle == ElementStyle2.TABLE);
	}

	/**
	 * Indicates whether this style takes the heading variant of the font
	 * (titles, headings and captions).
	 *
	 * @return <code>true</code> if the font family is a major font;
	 *         <code>false</code> otherwise
	 */
	private boolean usesMajorFont() {
		// True for titles, headings and both caption styles. This selects the heading variant of
		// the East Asian font for each locale.
		return isTitle() ||
			this.elementStyle.isHeading() ||
			(this.elementStyle == ElementStyle2.IMAGE_CAPTION) ||
			(this.elementStyle == ElementStyle2.TABLE_CAPTION);
	}

	/**
	 * Writes the run properties for this style.
	 *
	 * @param writer the writer for writing the properties
	 * @param s the computed style
	 */
	private void writeRunProperties(HtmlWriter writer, ComputedStyle s) {
		// Emits the same run-property markup as the `w:rPr` block in `writeStyle`, fonts first and
		// then size, weight, colour, underline, strike and vertical alignment.
		writer.openTag("w:rPr");

		if (this.elementStyle.isCode()) {
			writer.emptyTag("w:rFonts", "w:ascii", "Consolas", "w:eastAsia", "Consolas", "w:hAnsi", "Consolas");
		} else {
			String eastAsia;
			Locale locale = this.wordMaker.getLocale();
			if (locale.equals(Locale.KOREAN)) {
				eastAsia = "맑은 고딕";
			} else if (locale.equals(Locale.JAPANESE)) {
				eastAsia = usesMajorFont() ? "Meiryo UI" : "Meiryo";
			} else if (locale.equals(Locale.CHINA) || locale.equals(Locale.TAIWAN)) {
				eastAsia = usesMajorFont() ? "SimHei" : "SimSun";
			} else {
				eastAsia = usesMajorFont() ? "Cambria" : "Calibri";
			}
			writer.emptyTag("w:rFonts", "w:asciiTheme", "majorHAnsi", "w:eastAsia", eastAsia, "w:hAnsiTheme", "majorHAnsi", "w:cstheme", "majorBidi");
		}

		float fontSize = s.getFontSize();
		String fontStyle = s.getFontStyle();
		Color color = s.getColor();

		if (isTitle()) {
			fontSize = 22;
			fontStyle = "bold";
		}

		if ((fontSize != 10) && !this.elementStyle.equals(ElementStyle2.FOOTNOTE_ITEM_N)) {
			writer.emptyTag("w:sz", "w:val", fontSize * 2);
		}

		if ("bold".equals(fontStyle)) {
			writer.emptyTag("w:b");
		} else if ("italic".equals(fontStyle)) {
			writer.emptyTag("w:i");
		} else if ("bold_italic".equals(fontStyle)) {
			writer.emptyTag("w:b");
			writer.emptyTag("w:i");
		}

		if (color != null) {
			writer.emptyTag("w:color", "w:val", LengthParser.toHexColor(color), "w:themeColor", (this.elementStyle == ElementStyle2.LINK) ? "hyperlink" : null);
		}

		if (s.isUnderline()) {
			writer.emptyTag("w:u", "w:val", "single");
		}

		if (s.isLineThrough()) {
			writer.emptyTag("w:strike");
		}

		if (this.elementStyle.equals(ElementStyle2.FOOTNOTE_ITEM_N)) {
			writer.emptyTag("w:vertAlign", "w:val", "superscript");
		}

		writer.openTag("/w:rPr");
	}

	/**
	 * 폰트 패밀리 반환.
	 *
	 * @return 폰트명 문자열.
	 */
	private String getFontFamily() {
		// Makes the same locale and major-font choice as the East Asian font in the run
		// properties; the final return covers all other locales.
		Locale locale = this.wordMaker.getLocale();

		if (locale.equals(Locale.KOREAN)) {
			return "맑은 고딕";
		} else if (locale.equals(Locale.JAPANESE)) {
			return usesMajorFont() ? "Meiryo UI" : "Meiryo";
		} else if (locale.equals(Locale.CHINA) || locale.equals(Locale.TAIWAN)) {
			return usesMajorFont() ? "SimHei" : "SimSun";
		}

		return usesMajorFont() ? "Cambria" : "Calibri";
	}

	/**
	 * Indicates whether the element style is a title.
	 *
	 * @return <code>true</code> if the element style is a title;
	 *         <code>false</code> otherwise
	 */
	private boolean isTitle() {
		// Only these three styles count as titles; they get fixed bottom spacing and a fixed size
		// and weight.
		return (this.elementStyle == ElementStyle2.PART_TITLE) ||
			(this.elementStyle == ElementStyle2.CHAPTER_TITLE) ||
			(this.elementStyle == ElementStyle2.APPENDIX_TITLE);
	}

	/**
	 * 테이블 속성 작성.
	 *
	 * @param writer 작성할 HtmlWriter
	 */
	private static void writeTableProperties(HtmlWriter writer) {
		// Static because the table markup depends on no field. Its output matches the `TABLE`
		// block of `writeStyle`.
		writer.openTag("w:tblPr");

		writer.emptyTag("w:tblInd", "w:w", 80, "w:type", "dxa");

		writer.openTag("w:tblBorders");

		Color col = new Color(187, 187, 187);
		String c = LengthParser.toHexColor(col);

		writer.emptyTag("w:top", "w:val", "single", "w:sz", 4, "w:space", 0, "w:color", c);
		writer.emptyTag("w:left", "w:val", "single", "w:sz", 4, "w:space", 0, "w:color", c);
		writer.emptyTag("w:bottom", "w:val", "single", "w:sz", 4, "w:space", 0, "w:color", c);
		writer.emptyTag("w:right", "w:val", "single", "w:sz", 4, "w:space", 0, "w:color", c);
		writer.emptyTag("w:insideH", "w:val", "single", "w:sz", 4, "w:space", 0, "w:color", c);
		writer.emptyTag("w:insideV", "w:val", "single", "w:sz", 4, "w:space", 0, "w:color", c);
		writer.openTag("/w:tblBorders");
		writer.openTag("w:tblCellMar");

		writer.emptyTag("w:top", "w:w", 80, "w:type", "dxa");
		writer.emptyTag("w:left", "w:w", 80, "w:type", "dxa");
		writer.emptyTag("w:bottom", "w:w", 80, "w:type", "dxa");
		writer.emptyTag("w:right", "w:w", 80, "w:type", "dxa");
		writer.openTag("/w:tblCellMar");
		writer.openTag("/w:tblPr");
	}

	/**
	 * Returns the name for the border style specified in the provided border.
	 * The valid border styles are: dashSmallGap, double, dotted, single (the
	 * default).
	 *
	 * @param border the border
	 *
	 * @return the border style name
	 */
	private static String getBorderStyleName(Border border) {
		// Any other border style, including a null one, falls back to "single".
		BorderStyle s = border.getStyle();

		if (s == BorderStyle.DOTTED) {
			return "dotted";
		} else if (s == BorderStyle.DASHED) {
			return "dashSmallGap";
		} else if (s == BorderStyle.DOUBLE) {
			return "double";
		}

		return "single";
	}

	/**
	 * Returns the Word display name for this style, written as
	 * <code>w:name</code>.
	 *
	 * @return the display name of this style
	 */
	private String getDisplayName() {
		// Chapter titles take "heading 1" and each `HEADINGn` takes "heading n+1", in line with
		// the zero-based outline levels written for them. Styles not listed fall back to the
		// constant's `label()`.
		if (this.elementStyle == ElementStyle2.NORMAL) {
			return "Normal";
		} else if (this.elementStyle == ElementStyle2.CHAPTER_TITLE) {
			return "heading 1";
		} else if (this.elementStyle == ElementStyle2.HEADING1) {
			return "heading 2";
		} else if (this.elementStyle == ElementStyle2.HEADING2) {
			return "heading 3";
		} else if (this.elementStyle == ElementStyle2.HEADING3) {
			return "heading 4";
		} else if (this.elementStyle == ElementStyle2.HEADING4) {
			return "heading 5";
		} else if (this.elementStyle == ElementStyle2.HEADING5) {
			return "heading 6";
		} else if ((this.elementStyle == ElementStyle2.ORDERED_LIST) || (this.elementStyle == ElementStyle2.UNORDERED_LIST)) {
			return "List Paragraph";
		} else if (this.elementStyle == ElementStyle2.BLOCKQUOTE) {
			return "Quote";
		} else if (this.elementStyle == ElementStyle2.TABLE) {
			return "Table Grid";
		} else if (this.elementStyle == ElementStyle2.FOOTNOTE_ITEM) {
			return "footnote text";
		} else if (this.elementStyle.equals(ElementStyle2.FOOTNOTE_ITEM_N)) {
			return "footnote reference";
		} else if (this.elementStyle.equals(ElementStyle2.LINK)) {
			return "Hyperlink";
		} else if (this.elementStyle.equals(ElementStyle2.STRONG)) {
			return "Intense Emphasis";
		} else if (this.elementStyle.equals(ElementStyle2.EMPHASIS)) {
			return "Emphasis";
		} else if (this.elementStyle.equals(ElementStyle2.USER_STYLE)) {
			// Unknown user style ids, for which the lookup returns null, are shown under the id
			// itself.
			UserStyleType type = UserStyleType.setValue(this.userStyleId);

			return (type == null) ? this.userStyleId : type.getDisplayName();
		}

		return this.elementStyle.label();
	}

	/**
	 * Returns the style type attribute.
	 *
	 * @return "table" for tables and table user styles; "character" if this is
	 *         an in-line style; "paragraph" otherwise
	 */
	private String getStyleType() {
		// `TABLE` is checked first, then inline and footnote-reference styles. A user style
		// becomes a character or table style only when its looked-up type says so; an unknown id,
		// or one that is neither, stays a paragraph style.
		if (this.elementStyle == ElementStyle2.TABLE) {
			return "table";
		} else if (this.elementStyle.isInline() || this.elementStyle.equals(ElementStyle2.FOOTNOTE_ITEM_N)) {
			return "character";
		} else if (this.elementStyle.equals(ElementStyle2.USER_STYLE)) {
			UserStyleType type = UserStyleType.setValue(this.userStyleId);

			if (type == null) {
				return "paragraph";
			} else if (type.isCharacter()) {
				return "character";
			} else if (type.isTable()) {
				return "table";
			}
		}

		return "paragraph";
	}

	/**
	 * Returns the default value for a style: "1" for the default paragraph
	 * style; <code>null</code> for all other styles.
	 *
	 * @return "1" if the style is the default paragraph style; <code>null</code>
	 *         for all other styles
	 */
	private String getDefaultValue() {
		// Marks `NORMAL` as the default style via `w:default`.
		if (this.elementStyle == ElementStyle2.NORMAL) {
			return "1";
		}

		return null;
	}

	/**
	 * Returns the UI priority for a style.
	 *
	 * @return the priority for a style in a style list in the UI
	 */
	private int getPriority() {
		// Gives styles an ascending UI order, 1 for `NORMAL` through 32 for `LINK`. Both list
		// styles share 16.
		if (this.elementStyle == ElementStyle2.NORMAL) {
			return 1;
		} else if (this.elementStyle == ElementStyle2.PART_TITLE) {
			return 2;
		} else if (this.elementStyle == ElementStyle2.APPENDIX_TITLE) {
			return 3;
		} else if (this.elementStyle == ElementStyle2.CHAPTER_TITLE) {
			return 4;
		} else if (this.elementStyle == ElementStyle2.HEADING1) {
			return 5;
		} else if (this.elementStyle == ElementStyle2.HEADING2) {
			return 6;
		} else if (this.elementStyle == ElementStyle2.HEADING3) {
			return 7;
		} else if (this.elementStyle == ElementStyle2.HEADING4) {
			return 8;
		} else if (this.elementStyle == ElementStyle2.HEADING5) {
			return 9;
		} else if (this.elementStyle == ElementStyle2.HEADLINE) {
			return 10;
		} else if (this.elementStyle == ElementStyle2.CODE) {
			return 11;
		} else if (this.elementStyle == ElementStyle2.COMMAND) {
			return 12;
		} else if (this.elementStyle == ElementStyle2.PRE) {
			return 13;
		} else if (this.elementStyle == ElementStyle2.BLOCKQUOTE) {
			return 14;
		} else if (this.elementStyle == ElementStyle2.EPIGRAPH) {
			return 15;
		} else if ((this.elementStyle == ElementStyle2.ORDERED_LIST) || (this.elementStyle == ElementStyle2.UNORDERED_LIST)) {
			return 16;
		} else if (this.elementStyle == ElementStyle2.DEFINITION_LIST_TERM) {
			return 17;
		} else if (this.elementStyle == ElementStyle2.DEFINITION_LIST_DESCRIPTION) {
			return 18;
		} else if (this.elementStyle == ElementStyle2.CALLOUT_LIST) {
			return 19;
		} else if (this.elementStyle == ElementStyle2.STEP) {
			return 20;
		} else if (this.elementStyle == ElementStyle2.NOTE) {
			return 21;
		} else if (this.elementStyle == ElementStyle2.TIP) {
			return 22;
		} else if (this.elementStyle == ElementStyle2.CAUTION) {
			return 23;
		} else if (this.elementStyle == ElementStyle2.IMAGE) {
			return 24;
		} else if (this.elementStyle == ElementStyle2.IMAGE_CAPTION) {
			return 25;
		} else if (this.elementStyle == ElementStyle2.TABLE_CAPTION) {
			return 26;
		} else if (this.elementStyle == ElementStyle2.FOOTNOTE_ITEM) {
			return 27;
		} else if (this.elementStyle.equals(ElementStyle2.FOOTNOTE_ITEM_N)) {
			return 28;
		} else if (this.elementStyle.equals(ElementStyle2.STRONG)) {
			return 29;
		} else if (this.elementStyle.equals(ElementStyle2.EMPHASIS)) {
			return 30;
		} else if (this.elementStyle.equals(ElementStyle2.SMALL)) {
			return 31;
		} else if (this.elementStyle.equals(ElementStyle2.LINK)) {
			return 32;
		}

		// Every style not listed, user styles included, sorts last at 99.
		return 99;
	}
}
