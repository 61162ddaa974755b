/*
 * Base for renderers that turn one chapter element into HTML, either for the editor through
 * renderForEdit or for a publishing target through renderForTarget and renderWeb. Both paths first
 * call the beforeRender hook, open the configured tag with the element's class list, delegate the
 * inner markup to overridable methods (renderContent for editing, renderBody for targets), then
 * pass the result to HtmlRewriter for links. Inline footnotes written as cite/span pairs are
 * copied into a trailing list in edit output. In target output each one is replaced by a numbered
 * link registered in the current NumberingContext. Subclasses adjust tags, start number and inline
 * style through the protected setters.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.FootnoteInfo;
import com.zensario.book.domain.OutputFormat;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class ElementRenderer {

	/**
	 * Length at which stripAndTruncate starts looking for a word break to end a label.
	 */
	private static final int MAX_LABEL_LENGTH = 15;
	private ChapterElement element;
	/**
	 * Tag used for edit output, while webTagName is used by renderForTarget; both are the same
	 * unless a subclass passes or sets a different one.
	 */
	private String tagName;
	private String webTagName;
	/**
	 * When set, renderContent turns each newline in the content into a br tag.
	 */
	private boolean preserveNewlines;
	/**
	 * Set on each renderForTarget call so subclasses can read the current theme through getTheme;
	 * null until the first such call.
	 */
	private Theme theme;
	/**
	 * Written as the data-mode attribute in edit output only.
	 */
	private String mode;
	/**
	 * Inline style and start attribute are written only in target output, and both stay null
	 * unless a subclass sets them.
	 */
	private String style;
	private String startNumber;

	/**
	 * Creates renderer with the default tag <tt>div</tt>
	 */
	protected ElementRenderer() {
		this("div");
	}

	/**
	 * Creates renderer with a given tag
	 * 
	 * @param tagName the tag name, such as <tt>div</tt>, <tt>p</tt> and <tt>span</tt>
	 */
	protected ElementRenderer(String tagName) {
		this(tagName, false);
	}

	protected ElementRenderer(String tagName, boolean preserveNewlines) {
		this(tagName, tagName, preserveNewlines);
	}

	protected ElementRenderer(String tagName, String webTagName) {
		this(tagName, webTagName, false);
	}

	/**
	 * The one-tag constructors pass the same name for both edit and target output; only the
	 * two-name constructor makes them differ.
	 */
	private ElementRenderer(String tagName, String webTagName, boolean preserveNewlines) {
		this.tagName = tagName;
		this.webTagName = webTagName;
		this.preserveNewlines = preserveNewlines;
	}

	protected final void setTagName(String tagName) {
		this.tagName = tagName;
	}

	protected final void setWebTagName(String webTagName) {
		this.webTagName = webTagName;
	}

	/** Value written to the <tt>start</tt> attribute of the rendered tag */
	protected final void setStartNumber(String startNumber) {
		this.startNumber = startNumber;
	}

	public final ChapterElement getElement() {
		return element;
	}

	public void setElement(ChapterElement element) {
		this.element = element;
	}

	public final Theme getTheme() {
		return theme;
	}

	public final void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Gets the label for this element
	 * 
	 * @return element type and the first letters of the element's content
	 */
	public final String getLabel() {
		StringBuilder buf = new StringBuilder();
		buf.append(element.getTypeLabel());
		// summarize may be overridden; a blank result leaves just the type label, without the
		// comma.
		String title = summarize(element);
		if (StringUtils.isNotBlank(title)) {
			buf.append(", ");
			buf.append(title);
		}
		return buf.toString();
	}

	protected String summarize(ChapterElement element) {
		String s = element.getContent();
		if (StringUtils.isBlank(s)) {
			// Blank content yields a localized placeholder instead of an empty label.
			return I18n.getText("label.message_no_content");
		}
		return stripAndTruncate(s);
	}

	protected static String stripAndTruncate(String s) {
		// Removes tags non-greedily, then cuts at the first space at or after MAX_LABEL_LENGTH so
		// the last word stays whole: in "Hello wonderful world" that space is at index 15, giving
		// "Hello wonderful". Text shorter than the limit is returned whole, and longer text with
		// no later space is cut at the limit.
		s = s.replaceAll("\\<.*?>", "");
		int limit = s.length() < MAX_LABEL_LENGTH ? s.length() : MAX_LABEL_LENGTH;
		int end = s.indexOf(" ", limit);
		if (end == -1)
			end = limit;
		return s.substring(0, end);
	}

	/**
	 * Renders the element HTML code as used for editing
	 * 
	 * @return HTML code
	 */
	public final String renderForEdit() {
		// Lets subclasses prepare state from the element before any markup is written.
		beforeRender(OutputFormat.EDIT, element);
		StringBuilder buf = new StringBuilder();
		buf.append("element ").append(elementClass(element, OutputFormat.EDIT));
		String omitCaption = element.getProperty("omit_caption");
		// Any property value other than "true" becomes null before it is passed as the
		// data-omit-caption value.
		if (!"true".equals(omitCaption))
			omitCaption = null;
		HtmlWriter out = new HtmlWriter();
		// The data-alias value is the context ID for alias elements and null for all others.
		out.openTag(tagName, "id", element.getId(), "class", buf.toString(), "data-alias",
			element.isAlias() ? element.getContextId() : null,
			"data-version", element.getVersion(),
			"data-omit-caption", omitCaption,
			"data-mode", mode);
		renderContent(element, out);
		out.openTag("/" + tagName);
		// Runs after the closing tag, so the footnote list follows the element instead of sitting
		// inside it.
		appendFootnotes(out);
		String content = out.toString();
		// Link rewriting is skipped when no href attribute appears in the output.
		if (content.indexOf("href=\"") == -1)
			return content;
		return new HtmlRewriter(OutputFormat.EDIT, element.getId()).rewriteLinks(content);
	}

	protected void beforeRender(OutputFormat format, ChapterElement element) {
		// noop
	}

	protected final void setStyle(String style) {
		this.style = style;
	}

	private static void appendFootnotes(HtmlWriter out) {
		// Scans the markup already written, so the cite pairs stay in place and are also repeated
		// in order as list items; for "<cite><span>A</span></cite> x <cite><span>B</span></cite>"
		// the list holds A, then B.
		String document = out.toString();
		List<String> content = new ArrayList<String>();
		String prefix = "<cite><span>";
		String suffix = "</span></cite>";
		int suffixLength = suffix.length();
		int start = document.indexOf(prefix);
		int end = -1;
		while (start != -1) {
			end = document.indexOf(suffix, start + prefix.length());
			if (end != -1) {
				String text = document.substring(start + prefix.length(), end);
				content.add(text);
			} else {
				// unclosed footnote, nothing more to collect
				break;
			}
			start = document.indexOf(prefix, end + suffixLength);
		}
		// No footnote list is written when no closed pair was found.
		if (!content.isEmpty()) {
			out.openTag("div", "class", "footnote").openTag("ol");
			for (String s : content) {
				out.openTag("li").appendRaw(s).openTag("/li");
			}
			out.openTag("/ol").openTag("/div");
		}
	}

	/**
	 * Renders the main content of the element
	 * 
	 * @param element represents the element about to be rendered
	 * @param out writes the HTML code
	 */
	protected void renderContent(ChapterElement element, HtmlWriter out) {
		String content = element.getContent();
		if (preserveNewlines)
			content = content.replaceAll("\n", "<br/>");
		out.appendRaw(content);
	}

	public final String renderWeb(Theme theme) {
		return renderForTarget(theme, OutputFormat.WEB);
	}

	public String renderForTarget(Theme theme, OutputFormat target) {
		beforeRender(target, element);
		// Stored before rendering so renderBody overrides can use getTheme.
		this.theme = theme;
		StringBuilder buf = new StringBuilder();
		buf.append("element ").append(elementClass(element, target));
		NumberingContext numbering = NumberingContext.current();
		// Steps and headings keep their normal indent; other elements get an extra class once the
		// current context has a nonzero step1 counter.
		if (!element.isHeading() && !element.isStep() && numbering.getCounter(StyleType.STEP1) != 0) {
			buf.append(" step1_indent"); // extra indent non-steps if we have step1 numbering
		}

		String id;
		// WEB uses the context ID, EPUB prefixes it with r_, and every other target uses the
		// element ID.
		if (target == OutputFormat.WEB) {
			id = element.getContextId();
		} else if (target == OutputFormat.EPUB) {
			id = "r_" + element.getContextId();
		} else {
			id = element.getId();
		}

		HtmlWriter out = new HtmlWriter();
		out.openTag(webTagName, "id", id, "class", buf.toString(), "style", style, "start", startNumber);
		renderBody(element, out);
		// An hr tag is left without a closing tag.
		if (!"hr".equals(webTagName)) {
			out.openTag("/" + webTagName);
		}
		String content = out.toString();

		// replace inline footnotes with numbered links
		String prefix = "<cite><span>";
		String suffix = "</span></cite>";
		int suffixLength = suffix.length();
		int start = content.indexOf(prefix);
		int end = -1;
		// Without any footnote the output only needs link rewriting.
		if (start == -1)
			return new HtmlRewriter(target, element.getId()).rewriteLinks(content);
		StringBuilder result = new StringBuilder();
		int reStart = 0;
		while (start != -1) {
			result.append(content.substring(reStart, start));
			end = content.indexOf(suffix, start + prefix.length());
			if (end != -1) {
				String text = content.substring(start + prefix.length(), end);
				// Each closed footnote is registered with the numbering context, which supplies
				// the number used in the ids and the label shown in the superscript; number 3
				// gives id footnote_3 linking to #footnote_item_3.
				FootnoteInfo footnote = numbering.addItem(element.getId(), text);
				result.append(String.format("<a id=\"footnote_%1$d\" href=\"#footnote_item_%1$d\" data-id=\"%1$d\">"
					+ "<sup class=\"footnote\">%2$s</sup></a>", footnote.getNumber(), footnote.getLabel()));
			} else {
				// unclosed footnote, keep the rest as it is
				reStart = start;
				break;
			}
			// Continues after the closing suffix; text between footnotes is copied in the next
			// iteration or after the loop.
			reStart = end + suffixLength;
			start = content.indexOf(prefix, reStart);
		}
		// Appends whatever follows the last footnote, or everything from an unclosed prefix
		// onward.
		if (reStart < content.length())
			result.append(content.substring(reStart));
		String rewritten = new HtmlRewriter(target, element.getId()).rewriteLinks(result.toString());
		return rewritten;
	}

	protected String elementClass(ChapterElement element, OutputFormat target) {
		// WEB gets only the element type, EPUB adds the renumbered marker, and other targets also
		// add exclusion markers.
		if (target == OutputFormat.WEB)
			return element.getType();
		String clazz = element.getType();
		if ("true".equals(element.getProperty("renumbered")))
			clazz += " renumbered";
		if (target == OutputFormat.EPUB)
			return clazz;
		// An element left out of both outputs gets "exclude_web_pdf"; one left out of the web only
		// gets "exclude_web".
		if (!element.isIncludedInWeb() || !element.isIncludedInPdf()) {
			clazz += " exclude";
			if (!element.isIncludedInWeb())
				clazz += "_web";
			if (!element.isIncludedInPdf())
				clazz += "_pdf";
		}
		return clazz;
	}

	/**
	 * Renders the element HTML code
	 * 
	 * @param element represents the element about to be rendered
	 * @param out writes the HTML code
	 */
	protected void renderBody(ChapterElement element, HtmlWriter out) {
		renderContent(element, out);
	}

	/**
	 * Produces no PDF elements unless a subclass overrides this.
	 */
	public List createPdfElements(Chapter chapter, Theme theme, StyleSheet style) {
		return Collections.emptyList();
	}

	/**
	 * Adds the necessary styles used for this chapter element.
	 * 
	 * @param stylesheet The word stylesheet.
	 */
	public void addStyles(com.zensario.word.part.StyleSheet stylesheet) {
		ChapterElement element = getElement();
		StyleType style = element.getStyleType();
		// User styles are registered with the element type as their name, other style types by the
		// type alone, each with the element content.
		if (style == StyleType.USER_STYLE) {
			stylesheet.addUserStyle(style, element.getType(), element.getContent());
		} else {
			stylesheet.addStyle(style, element.getContent());
		}
	}

	/**
	 * Returns an empty string without a theme; otherwise the current heading number rendered for
	 * the style the theme defines for this type.
	 */
	static String getStyleClass(Theme theme, StyleType styleType) {
		if (theme == null) {
			return "";
		}
		ElementStyle style = theme.styleOf(styleType);
		HeadingNumbering headingNumbering = new HeadingNumbering(style);
		return headingNumbering.renderCurrent();
	}

}
