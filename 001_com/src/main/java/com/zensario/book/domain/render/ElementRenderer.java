/*
 * Turns a chapter element into HTML in two forms: toHtml for the editor, using tagName and data
 * attributes, and render for exports, using wrapperTag, the theme and the current
 * NumberingContext. Subclasses change the output by overriding appendContent, appendBody,
 * buildClass, getComponents and addToDocument. The element must be attached through setElement
 * before either call, as RendererFactory does. Inline style lives in a field that applyMarginStyle
 * may set at the start of each pass. Footnotes written as cite/span pairs are listed after the
 * element in edit mode and turned into numbered links in exports.
 */
package com.zensario.book.domain.render;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ElementText;
import com.zensario.book.domain.ExportType;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.ListKind;
import com.zensario.theme.StyleType;
import com.zensario.theme.Style;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.word.writer.DocumentWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Common base for rendering chapter elements as HTML for editing and export.
 */
public abstract class ElementRenderer {

	private ChapterElement element;
	private String dataMode;
	/**
	 * Tag used by toHtml for the editor markup; the no-argument constructor makes it div.
	 */
	private String tagName;
	/**
	 * Tag used by render for export markup; it equals tagName unless the two-tag constructor or
	 * setWrapperTag gives another.
	 */
	private String wrapperTag;
	/**
	 * Value of the start attribute on the export wrapper; it stays null unless a subclass sets it.
	 */
	private String start;
	/**
	 * Inline CSS written by both outputs; applyMarginStyle only overwrites it when a top margin is
	 * configured, so otherwise an earlier value stays.
	 */
	private String style;
	/**
	 * When true, appendContent turns each newline of the content into a br tag.
	 */
	private boolean breakLines;
	/**
	 * Theme of the latest render call, readable by subclasses through getTheme; null until render
	 * runs.
	 */
	private Theme theme;

	protected ElementRenderer() {
		this("div");
	}

	protected ElementRenderer(final String tagName) {
		this(tagName, false);
	}

	protected ElementRenderer(final String tagName, final boolean breakLines) {
		this(tagName, tagName, breakLines);
	}

	protected ElementRenderer(final String tagName, final String wrapperTag) {
		this(tagName, wrapperTag, false);
	}

	private ElementRenderer(final String tagName, final String wrapperTag, final boolean breakLines) {
		this.tagName = tagName;
		this.wrapperTag = wrapperTag;
		this.breakLines = breakLines;
	}

	protected final void setTagName(final String tagName) {
		this.tagName = tagName;
	}

	protected final void setWrapperTag(final String wrapperTag) {
		this.wrapperTag = wrapperTag;
	}

	protected final void setStart(final String start) {
		this.start = start;
	}

	public final ChapterElement getElement() {
		return element;
	}

	public void setElement(final ChapterElement element) {
		this.element = element;
	}

	public final Theme getTheme() {
		return theme;
	}

	public final void setDataMode(final String dataMode) {
		this.dataMode = dataMode;
	}

	/**
	 * Gives the element's type label, followed by ", " and a summary only when summarize returns
	 * non-blank text.
	 */
	public final String describe() {
		final StringBuilder sb = new StringBuilder();
		sb.append(element.getTypeLabel());
		final String text = summarize(element);
		if (StringUtils.isNotBlank(text)) {
			sb.append(", ");
			sb.append(text);
		}
		return sb.toString();
	}

	protected String summarize(final ChapterElement element) {
		final String content = element.getContent();
		if (StringUtils.isBlank(content)) {
			return I18n.translateCurrent("label.message_no_content");
		}
		return truncateText(content);
	}

	/**
	 * Strips tags and cuts the text at the first space after 15 characters.
	 */
	protected static String truncateText(final String content) {
		// The non-greedy pattern removes each span from '<' to the next '>', so markup never
		// counts toward the 15 characters.
		final String s = content.replaceAll("\\<.*?>","");
		// Example: "Hello wonderful world" has a space at index 15 and gives "Hello wonderful".
		// "Hi there" is shorter than 15 and is returned whole. A 20-letter word with no later
		// space is cut at exactly 15, even mid-word.
		int position = s.length() < 15 ? s.length() : 15;
		int space = s.indexOf(" ", position);
		if (space == -1) {
			space = position;
		}
		return s.substring(0, space);
	}

	public final String toHtml() {
		// Margin style is computed first because the opening tag below writes the style field.
		applyMarginStyle(ExportType.EDIT, element);
		final String htmlClass = "element " + buildClass(element, ExportType.EDIT);
		// data-omit-caption gets the literal "true" only when the config value is exactly "true",
		// otherwise null.
		final String omitCaption = "true".equals(element.getConfigText("omit_caption")) ? "true" : null;
		String dataAlias = null;
		if (element.hasAlias()) {
			dataAlias = element.getContextId();
		}

		// External ids are appended to the alias as "#id/item/element", each part only when the
		// previous one exists. For example, context id "intro" with es_id 7 and es_item_id 3 gives
		// "intro #7/3".
		final String esId = element.getConfigText("es_id");
		if (StringUtils.isNotBlank(esId)) {
			dataAlias = (dataAlias == null ? "" : dataAlias + " ") + "#" + esId;
			final String esItemId = element.getConfigText("es_item_id");
			if (StringUtils.isNotBlank(esItemId)) {
				dataAlias += "/" + esItemId;
				final String esElementId = element.getConfigText("es_element_id");
				if (StringUtils.isNotBlank(esElementId)) {
					dataAlias += "/" + esElementId;
				}
			}
		}

		final HtmlBuilder hb = new HtmlBuilder();
		// Attributes are given as name/value pairs; the closing tag is written by opening a tag
		// named with a leading slash.
		hb.openTag(tagName, "id", element.getId(), "class", htmlClass, "style", style, "data-alias", dataAlias, "data-version", element.getVersion(), "data-omit-caption", omitCaption, "data-mode", dataMode);
		appendContent(element, hb);
		hb.openTag("/" + tagName);

		// add HTML for footnotes
		appendFootnotes(hb);

		// rewrite href URLs for links appearing in content
		final String html = hb.toString();
		// The HtmlRewriter pass runs only when the markup contains an href attribute; otherwise
		// the built HTML is returned unchanged.
		if (-1 == html.indexOf("href=\"")) {
			return html;
		}
		return new HtmlRewriter(ExportType.EDIT, element.getId()).rewrite(html);
	}

	/**
	 * Sets an inline top margin in em only when element styles are enabled system-wide and the
	 * element's style type supports them. For example, css_margin_top "1.5" gives "margin-top:
	 * 1.5em !important;".
	 */
	protected void applyMarginStyle(final ExportType exportType, final ChapterElement element) {
		if (SystemSettings.supportElementStyle.isTrue() && element.getStyleType().isSupportElementStyle()) {
			final String marginTop = element.getConfigText("css_margin_top");
			if (marginTop != null) {
				style = "margin-top: " + marginTop + "em !important;";
			}
		}
	}

	protected final void setStyle(String inlineStyle) {
		this.style = inlineStyle;
	}
	
	/**
	 * Scans the markup already in the builder for "<cite><span>" and "</span></cite>" pairs (12
	 * and 14 characters). Their inner texts are appended, in order, as an ordered list inside a
	 * footnote div after the element. The cite markup stays in the content, and scanning stops at
	 * the first unclosed pair.
	 */
	private static void appendFootnotes(final HtmlBuilder hb) {
		final String html = hb.toString();
		final List<String> footnotes = new ArrayList<>();
		int position = html.indexOf("<cite><span>");
		while (position != -1) {
			final int start = position + 12;
			int end = html.indexOf("</span></cite>", start);
			if (end == -1) {
				break;
			}
			footnotes.add(html.substring(start, end));
			position = html.indexOf("<cite><span>", end);
		}
		if (!footnotes.isEmpty()) {
			hb.openTag("div", "class", "footnote");
			hb.openTag("ol");
			for (final String footnote : footnotes) {
				hb.openTag("li").appendText(footnote).openTag("/li");
			}
			hb.openTag("/ol");
			hb.openTag("/div");
		}
	}

	/**
	 * Default editor body is the element content appended as text; subclasses override it to build
	 * structured markup.
	 */
	protected void appendContent(final ChapterElement element, final HtmlBuilder hb) {
		String content = element.getContent();
		if (breakLines) {
			content = content.replaceAll("\n", "<br/>");
		}
		hb.appendText(content);
	}

	public final String renderWeb(final Theme theme) {
		return render(theme, ExportType.WEB);
	}

	/**
	 * The theme is stored before appendBody runs so subclasses can read it, and classes come from
	 * buildClass for the given export type.
	 */
	public String render(final Theme theme, final ExportType exportType) {
		applyMarginStyle(exportType, element);
		this.theme = theme;
		String htmlClass = "element " + buildClass(element, exportType);

		final NumberingContext numbering = NumberingContext.current();
		// Elements that are neither headings nor steps get step1_indent while the current
		// numbering context holds a nonzero STEP1 number.
		if (!element.isHeading() && !element.isStep() && numbering.getNumber(StyleType.STEP1) != 0) {
			htmlClass += " step1_indent";
		}

		String contextId;
		// HTML-based exports use the context id, EPUB prefixes it with "r_", and every other type
		// uses the plain element id.
		if (exportType.isHtmlBased()) {
			contextId = element.getContextId();
		} else if (exportType == ExportType.EPUB) {
			contextId = "r_" + element.getContextId();
		} else {
			contextId = element.getId();
		}

		final HtmlBuilder hb = new HtmlBuilder();
		hb.openTag(wrapperTag, "id", contextId, "class", htmlClass, "style", style, "start", start, "data-element-id", element.getOriginalId());
		appendBody(element, hb);
		// An hr wrapper is left unclosed because hr is a void element in HTML.
		if (! "hr".equals(wrapperTag)) {
			hb.openTag("/" + wrapperTag);
		}

		// rewrite hrefs (or images) and check for footnote

		final String html = hb.toString();
		// Without footnotes the markup goes straight to the rewriter.
		int position = html.indexOf("<cite><span>");
		if (position == -1) {
			return new HtmlRewriter(exportType, element.getId()).rewrite(html);
		}

		// Each closed footnote is registered with the numbering context and replaced by a
		// superscript link built from the entry's id and label. footnoteIndex marks where copying
		// resumes, 14 characters past the start of the closing pair. Example:
		// "A<cite><span>N</span></cite>B" becomes "A", the link, then "B".
		final StringBuilder sb = new StringBuilder();
		int footnoteIndex = 0;
		int start = 0;
		int end = 0;
		while (position != -1) {
			sb.append(html.substring(footnoteIndex, position));
			start = position + 12;
			end = html.indexOf("</span></cite>", start);
			if (end != -1) {
				final ElementText elementText = numbering.addEntry(element.getId(), html.substring(start, end));
				sb.append(String.format("<a id=\"footnote_%1$d\" href=\"#footnote_item_%1$d\" data-id=\"%1$d\"><sup class=\"footnote\">%2$s</sup></a>", elementText.getId(), elementText.getLabel()));
				footnoteIndex = end + 14;
			} else {
				// unclosed footnote: the rest is kept as it is
				footnoteIndex = position;
				break;
			}
			position = html.indexOf("<cite><span>", end);
		}
		// Copies whatever follows the last closed footnote, or everything from an unclosed one
		// onward.
		if (footnoteIndex < html.length()) {
			sb.append(html.substring(footnoteIndex));
		}
		return new HtmlRewriter(exportType, element.getId()).rewrite(sb.toString());
	}

	/**
	 * HTML-based exports get only the element type. Other exports add renumbered,
	 * ignore_step_indent and exclusion markers; e.g. an element failing both incrementVersion and
	 * isPdfExportable gets " exclude_web_pdf". EPUB never gets exclusion markers.
	 */
	protected String buildClass(final ChapterElement element, final ExportType exportType) {
		String htmlClass;
		if (exportType.isHtmlBased()) {
			htmlClass = element.getType();
		} else {
			htmlClass = element.getType();
			if ("true".equals(element.getConfigText("renumbered"))) {
				htmlClass += " renumbered";
			}
			if (exportType != ExportType.EPUB && (!element.incrementVersion() || !element.isPdfExportable())) {
				htmlClass += " exclude";
				if (!element.incrementVersion()) {
					htmlClass += "_web";
				}
				if (!element.isPdfExportable()) {
					htmlClass += "_pdf";
				}
			}
			if ("true".equals(element.getConfigText("ignore_step_indent"))) {
				htmlClass += " ignore_step_indent";
			}
		}
		// The indent class applies to every output. Outside edit mode, the indent list kind of the
		// current numbering context adds its class name too.
		if (element.getConfigText("indent") != null) {
			htmlClass += " indent";
			if (exportType != ExportType.EDIT) {
				final ListKind indentType = NumberingContext.current().getIndentType();
				if (indentType != null) {
					htmlClass += " " + indentType.getClassName();
				}
			}
		}
		return htmlClass;
	}

	/**
	 * Export body defaults to the same content as the editor; subclasses override it to render
	 * exports differently.
	 */
	protected void appendBody(final ChapterElement element, final HtmlBuilder hb) {
		appendContent(element, hb);
	}

	/**
	 * PDF output defaults to an empty component list; subclasses that produce PDF content override
	 * this.
	 */
	public List<PdfComponent> getComponents(final Chapter chapter, final Theme theme, final PdfContext context) {
		return Collections.emptyList();
	}
		
	/**
	 * Word export writes the content as one paragraph in the element's style type; user styles
	 * also pass the element's type string.
	 */
	public void addToDocument(final DocumentWriter writer) {
		final ChapterElement ce = element;
		final StyleType styleType = ce.getStyleType();
		if (styleType == StyleType.USER_STYLE) {
			writer.addUserStyleParagraph(styleType, ce.getType(), ce.getContent(), ce.isIndented());
		} else {
			writer.addParagraph(styleType, ce.getContent(), ce.isIndented());
		}
	}

	/**
	 * Returns the heading numbering text of the theme's style for this type, or an empty string
	 * when there is no theme.
	 */
	static String styleSignature(final Theme theme, final StyleType styleType) {
		if (theme == null) {
			return "";
		}
		final Style style = theme.getStyleByType(styleType);
		return new HeadingNumbering(style).toText();
	}

}
