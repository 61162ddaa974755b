/*
 * Converts an XHTML fragment into two outputs built side by side. One is a text buffer in which
 * inline formatting stays as tags and block structure becomes newlines and list markers. The other
 * is a list of MarkupLine sections, each tagged with its block name (or null) and holding its own
 * markup. convertHtml parses the input with HtmlParser and walks the tree through convertChildren,
 * which routes void, block, text and inline nodes to helpers that recurse back into it. The walk
 * shares instance state across calls: textBuffer, sections, the currentSection being filled and
 * listDepth. A later convertHtml call starts a fresh buffer but keeps adding to the same sections
 * list.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.theme.StyleType;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.util.AppUtils;
import com.zensario.base.RequestContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public final class HtmlToTextConverter {
	/**
	 * Holds the HTML tag of each supported character style and is filled once by the static block;
	 * convertInline keeps any element whose tag is in this set as a tag through convertTagged.
	 */
	public static Set<String>	htmlTags		= new HashSet<String>();

	private HtmlBuilder			textBuffer;
	/**
	 * Holds one entry per block, table, break or top-level run of inline content, in document
	 * order; parse returns this same list object.
	 */
	private List<MarkupLine>	sections		= new ArrayList<MarkupLine>();
	/**
	 * Receives text and inline markup; null means the next text, image or block opens a new
	 * section. It is cleared after a table and when the outermost list closes.
	 */
	private MarkupLine			currentSection;
	/**
	 * Counts the open ul/ol elements and sets how many markers prefix a line. For example, an li
	 * inside an ol inside another ol gets "##".
	 */
	private int					listDepth;

	static {
		for (StyleType type : StyleType.getSupportedCharacters()) {
			htmlTags.add(type.getHtmlTag());
		}
	}

	/**
	 * Runs a trimmed conversion and returns the sections instead of the text; for null or blank
	 * input nothing is added, so the list is whatever earlier calls left (empty on a fresh
	 * instance).
	 */
	public final List<MarkupLine> parse(String xhtml) {
		convertHtml(xhtml, true);
		return sections;
	}

	public final String convertHtml(String xhtml, boolean trimEnds) {
		// Null and whitespace-only input return "" before any state is touched, so textBuffer
		// keeps its previous content.
		if (xhtml == null || StringUtils.isBlank(xhtml.trim())) {
			return "";
		}

		// A non-breaking space after "*" or "#" becomes a plain space, e.g. "*&nbsp;item" turns
		// into "* item".
		xhtml = xhtml.replaceAll(Pattern.quote("*&nbsp;"), "* ").replaceAll("#&nbsp;", "# ");

		textBuffer = new HtmlBuilder();

		Node2 doc = new HtmlParser(xhtml).parse();
		convertChildren(doc);

		// Trimming removes the leading and trailing newlines that startBlock and list ends write;
		// the sections are not trimmed.
		return trimEnds ? textBuffer.toString().trim() : textBuffer.toString();
	}

	/**
	 * Looks at the first child and, if it is not a tr but has exactly one child (a tbody with one
	 * row), steps down to that row. The result is false only when the table has one child and that
	 * row holds at most one cell: table>tbody>tr>td gives false, while table>tr>(td,td) or two
	 * rows give true. A false table is converted as "pre" in convertChildren.
	 */
	private static boolean isLayoutTable(Node2 node) {
		if (node.getTagName().equals("table")) {
			Node2 row = node.firstChild();
			// a tbody holding a single row is looked through to that row
			if (row != null && !row.getTagName().equals("tr") && row.getChildren().size() == 1)
				row = row.firstChild();
			if (node.getChildren().size() == 1 && // a table whose only row holds at most one cell is not a layout table
					!(row.getChildren().size() > 1))
				return false;
			else
				return true;
		}

		return false;
	}

	/**
	 * Routes each child by kind, and nested content is reached through recursion from the helpers
	 * back into this method. Void elements go to convertBreakOrImage, block elements to table,
	 * definition-list or list handling, and text goes to both outputs. Everything else goes to
	 * convertInline.
	 */
	private void convertChildren(Node2 node) {
		for (Node2 child : node.getChildren()) {
			String tagName = child.getTagName();

			if (child.isVoid()) {
				convertBreakOrImage(child, tagName);
			} else if (child.isBlock()) {
				// layout tables are kept as whole table sections
				if (isLayoutTable(child)) {
					addTable(child);
				} else if (tagName.equals("tbody")) {
					// a bare tbody is wrapped in a table
					Node2 tmpTable = new Node2("table");
					tmpTable.addChild(child);
					addTable(tmpTable);
				} else if (tagName.equals("dl")) {
					convertDefinitionList(child);
				} else {
					// other tables are handled as pre blocks
					if (tagName.equals("table"))
						tagName = "pre";

					// Every remaining block element passes through here with its tag name,
					// including the single-cell table renamed to "pre".
					convertListElement(child, tagName);
				}
			} else if (child.isText()) {
				textBuffer.appendText(child.text());

				// A text node with no open section starts an untagged section that holds the text.
				if (currentSection == null) {
					currentSection = new MarkupLine(null, child.text());
					sections.add(currentSection);
				} else {
					currentSection.appendContent(child.text());
				}

			} else {
				// The inline converters append their opening tags straight to currentSection, so
				// an empty untagged section is opened first if none exists.
				if (currentSection == null) {
					currentSection = new MarkupLine(null, "");
					sections.add(currentSection);
				}

				// inline tags
				convertInline(child, tagName);
			}
		}
	}

	/**
	 * Opens a "dl" block and writes "\n\n" between consecutive children in both outputs. The
	 * content of each dt/dd is converted directly, so those elements open no block of their own.
	 */
	private void convertDefinitionList(Node2 node) {
		startBlock(node, "dl");
		boolean firstLine = true;

		for (Node2 child : node.getChildren()) {
			if (!firstLine) {
				textBuffer.appendText("\n\n");
				if (currentSection != null)
					currentSection.appendContent("\n\n");
			} else {
				firstLine = false;
			}

			convertChildren(child);
		}
	}

	/**
	 * ul/ol raise listDepth while their children are converted. An li writes its nearest list's
	 * marker listDepth times plus a space, e.g. "** " at depth 2 in a ul. Any other block inside a
	 * list that is not its parent's first child continues the item with listDepth-1 markers and "+
	 * ". When the outermost list closes, a newline ends the text and currentSection is cleared, so
	 * the next content opens a new section.
	 */
	private void convertListElement(Node2 node, String tagName) {
		startBlock(node, tagName);

		if (isListTag(tagName))
			listDepth++;

		// list items
		if (tagName.equals("li")) {
			final String listMarker = listMarker(node);
			for (int i = 0; i < listDepth; i++) {
				textBuffer.appendText(listMarker);
				currentSection.appendContent(listMarker);
			}

			textBuffer.appendText(" ");
			currentSection.appendContent(" ");
		} else if (listDepth > 0 && !isListTag(tagName) && node.previousSibling() != null) {
			final String listMarker = listMarker(node);
			for (int i = 0; i < listDepth - 1; i++) {
				textBuffer.appendText(listMarker);
				currentSection.appendContent(listMarker);
			}

			textBuffer.appendText("+ ");
			currentSection.appendContent("+ ");
		}

		convertChildren(node);

		if (isListTag(tagName)) {
			listDepth--;

			// Depth 0 means the outermost list has just closed.
			if (listDepth == 0) {
				textBuffer.appendText("\n");
				currentSection = null;
			}
		}
	}

	/**
	 * Climbs from the parent until a ul or ol is found, so the nearest list wins: an li in a ul
	 * nested inside an ol gets "*". If no list ancestor exists, the loop runs out on a non-list
	 * tag and "*" is returned.
	 */
	private String listMarker(Node2 node) {
		Node2 effectiveParent = node.parentElement();
		String parentTagName = effectiveParent.getTagName();

		while (effectiveParent != null && !isListTag(parentTagName)) {
			effectiveParent = effectiveParent.parentElement();

			if (effectiveParent != null) {
				parentTagName = effectiveParent.getTagName();
			}
		}

		return parentTagName.equals("ol") ? "#" : "*";
	}

	/**
	 * Runs before a block's children and picks the separator and section. With an empty buffer, a
	 * section tagged with the block name is opened only if none is open. A top-level list writes a
	 * newline and always opens a section, and a nested list writes nothing. A non-li block inside
	 * a list stays in the current section. Other blocks write a newline and, outside lists, open a
	 * new section.
	 */
	private void startBlock(Node2 node, String tagName) {
		// current cursor is at empty position
		if (textBuffer.length() == 0) {
			// An already open section is kept, and the block's tag is then not recorded on it.
			if (currentSection == null) {
				currentSection = new MarkupLine(tagName, null);
				sections.add(currentSection);
			}
		} else {
			//  add a new block when a top-level list starts
			if (isListTag(tagName) && listDepth == 0) {
				textBuffer.appendText("\n");
				currentSection = new MarkupLine(tagName, null);
				sections.add(currentSection);
			} else if (isListTag(tagName)) {
				return; // lists are nested so simply ignore marking it as a new block
			} else if (!tagName.equals("li") && listDepth > 0) {
				//  add a new line before a block within a list
				Node2 parent = node.parentElement();

				// For <li>text<p>more</p></li> the p is not the li's first child, so "more" starts
				// on a new line; a p that opens the li stays on the marker's line.
				if (parent.getTagName().equals("li") && node != parent.firstChild()) {
					textBuffer.appendText("\n");
					currentSection.appendContent("\n");
				}

				return;
			} else {
				textBuffer.appendText("\n");
				if (!tagName.equals("li") && listDepth == 0) {
					currentSection = new MarkupLine(tagName, null);
					sections.add(currentSection);
					return;
				}
			}

			// Only li elements reach this line, so each item also starts on its own line inside
			// the list's section.
			currentSection.appendContent("\n");
		}
	}

	/**
	 * Stores the table's serialised markup as a single "table" section and writes nothing to
	 * textBuffer. Clearing currentSection makes content after the table open a new section.
	 */
	private void addTable(Node2 node) {
		currentSection = new MarkupLine("table", node.toString());
		sections.add(currentSection);
		currentSection = null;
	}

	/**
	 * br and hr both become a newline in the text. In a pre or blockquote section, or inside a
	 * list, the newline stays in the current section; elsewhere outside lists a new untagged
	 * section with null content is opened.
	 */
	private void convertBreakOrImage(Node2 node, String tagName) {
		// void elements: line breaks and images
		if (tagName.equals("br") || tagName.equals("hr")) {
			textBuffer.appendText("\n");

			if (currentSection != null && ("pre".equals(currentSection.tag) || "blockquote".equals(currentSection.tag))) {
				currentSection.appendContent("\n");
			} else if (listDepth == 0) {
				currentSection = new MarkupLine(null, null);
				sections.add(currentSection);
			} else if (currentSection != null) {
				currentSection.appendContent("\n");
			}

			// Inside a list the break continues the item, e.g. a br at depth 2 in a ul writes "\n*
			// + ".
			if (listDepth > 0) {
				//  continue the current list item after the break
				final String listMarker = listMarker(node);
				for (int i = 0; i < listDepth - 1; i++) {
					textBuffer.appendText(listMarker);
					currentSection.appendContent(listMarker);
				}

				textBuffer.appendText("+ ");
				currentSection.appendContent("+ ");
			}
		} else if (tagName.equals("img")) {
			// Images without a non-blank src are dropped entirely.
			final String imgUrl = node.getAttribute("src");

			if (StringUtils.isNotBlank(imgUrl)) {
				// Alt text falls back from alt to longdesc to title.
				String altText = node.getAttribute("alt");

				if (StringUtils.isBlank(altText)) {
					altText = node.getAttribute("longdesc");
				}

				if (StringUtils.isBlank(altText)) {
					altText = node.getAttribute("title");
				}

				final String width = node.getAttribute("width");
				final String height = node.getAttribute("height");
				// The buffer gets the tag through openTag, while the section gets a self-closing
				// tag built here with each value escaped; alt, width and height are written only
				// when non-null.
				textBuffer.openTag("img", "src", imgUrl, "alt", altText, "width", width, "height", height);

				if (currentSection == null) {
					currentSection = new MarkupLine(null, "<img src=\"" + escapeAttribute(imgUrl) + "\"");
					sections.add(currentSection);
				} else {

					currentSection.appendContent("<img src=\"" + escapeAttribute(imgUrl) + "\"");

				}

				if (altText != null)
					currentSection.appendContent(" alt=\"" + escapeAttribute(altText) + "\"");
				if (width != null)
					currentSection.appendContent(" width=\"" + escapeAttribute(width) + "\"");
				if (height != null)
					currentSection.appendContent(" height=\"" + escapeAttribute(height) + "\"");

				currentSection.appendContent(" />");
			}
		}
	}

	/**
	 * a, cite, span, ins and rule have their own converters. Tags in htmlTags are kept unless
	 * their plain text is blank, in which case the whole element is dropped, including any image
	 * inside it. All other tags go to convertFormatting.
	 */
	private void convertInline(Node2 node, String tagName) {
		if (tagName.equals("a")) {
			convertLink(node, tagName);
		} else if (tagName.equals("cite")) {
			convertCite(node);
		} else if (tagName.equals("span")) {
			convertSpan(node);
		} else if (tagName.equals("ins")) {
			convertIns(node);
		} else if (tagName.equals("rule")) {
			convertRule(node);
		} else if (htmlTags.contains(tagName)) {
			final String text = node.text();

			if (StringUtils.isBlank(text))
				return;

			convertTagged(node, tagName);
		} else {
			convertFormatting(node, tagName);
		}
	}

	/**
	 * Links with a non-blank href are kept, with the class forced to "link" unless it is exactly
	 * "reference" or "reference text". Without an href, only the content is converted.
	 */
	private void convertLink(Node2 node, String tagName) {
		String href = node.getAttribute("href");

		if (StringUtils.isNotBlank(href)) {
			String className = node.getAttribute("class");

			if (StringUtils.isBlank(className) || !(className.equals("reference") || className.equals("reference text"))) {
				// force link class
				className = "link";
			} else {
				// For editor references only the fragment from the last "#" is kept, e.g.
				// ".../r/editor/x#ch2" becomes "#ch2"; without a "#" the href is unchanged.
				if ((className.equals("reference") || className.equals("reference text")) && href.contains("/r/editor")) {
					final int tmplPart = href.lastIndexOf("#");

					if (tmplPart != -1) {
						href = href.substring(tmplPart);
					}
				}
			}

			// Captured before the children run because a nested block, table or br can replace or
			// clear currentSection; the closing tag must go to the section that got the opening
			// tag.
			final MarkupLine section = currentSection;
			textBuffer.openTag(tagName, "class", className, "href", href);
			currentSection.appendContent("<" + tagName + " class=\"" + escapeAttribute(className) + "\" href=\"" + escapeAttribute(href) + "\">");

			convertChildren(node);

			textBuffer.openTag("/" + tagName);
			section.appendContent("</" + tagName + ">");
		} else {
			convertChildren(node);
		}
	}

	/**
	 * Converts only the first child of the cite, inside <cite><span>...</span></cite>, and ignores
	 * any other children; an empty cite writes nothing.
	 */
	private void convertCite(Node2 node) {
		if (node == null)
			return;

		Node2 reference = node.firstChild();

		if (reference == null)
			return;

		String refContent = reference.toString();
		// Only attribute-less div and p tags match: each opening tag becomes a space and each
		// closing tag is removed, so "<p>Smith</p>" becomes " Smith". The result is reparsed, and
		// its first child is converted.
		refContent = refContent.replaceAll("<div>", " ");
		refContent = refContent.replaceAll("</div>", "");
		refContent = refContent.replaceAll("<p>", " ");
		refContent = refContent.replaceAll("</p>", "");

		reference = new HtmlParser(refContent).parseClean(true);

		textBuffer.openTag("cite").openTag("span");
		currentSection.appendContent("<cite><span>");

		convertChildren(reference.firstChild());

		textBuffer.openTag("/span").openTag("/cite");
		currentSection.appendContent("</span></cite>");
	}

	/**
	 * Spans with class find, callout or a registered user style keep their class around the
	 * converted content. Spans whose class starts with "mark " keep only their plain text. All
	 * other spans are unwrapped.
	 */
	private void convertSpan(Node2 node) {
		final String className = node.getAttribute("class");

		if (className != null &&
				("find".equals(className) || "callout".equals(className) ||
				UserStyleRegistry.isUserStyleName(className))) {
			final MarkupLine section = currentSection;
			textBuffer.openTag("span", "class", className);
			currentSection.appendContent("<span class=\"" + escapeAttribute(className) + "\">");

			if ("callout".equals(className)) {
				final String text = node.text();

				// A callout keeps its text only if it is at most two alphanumeric characters, so
				// "12" stays while "123" or "" becomes "?".
				if (text.length() <= 2 && AppUtils.isAlphanumeric(text)) {
					textBuffer.appendText(text);
					currentSection.appendContent(text);
				} else {
					textBuffer.appendText("?");
					currentSection.appendContent("?");
				}
			} else {
				convertChildren(node);
			}

			textBuffer.openTag("/span");
			section.appendContent("</span>");
		} else if (className != null && className.startsWith("mark ")) {
			// convert index
			final String text = node.text();

			// Only the node's plain text is written, so nested tags inside an index mark are
			// flattened; blank marks are dropped.
			if (StringUtils.isNotBlank(text)) {
				textBuffer.openTag("span", "class", className).appendText(text).openTag("/span");
				currentSection.appendContent("<span class=\"" + escapeAttribute(className) + "\">" + text + "</span>");
			}
		} else {
			convertChildren(node);
		}
	}

	/**
	 * When attributes are missing, the current user's id stands in for the author and AppUtils'
	 * formatted current time for the datetime, so the output always carries both attributes.
	 */
	private void convertIns(Node2 node) {
		String author = node.getAttribute("title");

		if (StringUtils.isBlank(author)) {
			author = RequestContext.getCurrentUser().getUserid();
		}

		String datetime = node.getAttribute("datetime");

		if (StringUtils.isBlank(datetime)) {
			datetime = AppUtils.formatDateTime(System.currentTimeMillis());
		}
		final MarkupLine section = currentSection;
		textBuffer.openTag("ins", "title", author, "datetime", datetime);
		currentSection.appendContent("<ins title=\"" + escapeAttribute(author) + "\" datetime=\"" + escapeAttribute(datetime) + "\">");
		convertChildren(node);
		textBuffer.openTag("/ins");
		section.appendContent("</ins>");

	}

	/**
	 * A rule without a data-rule value is unwrapped; one with a value is kept as a rule tag with
	 * that attribute.
	 */
	private void convertRule(Node2 node) {
		final String rule = node.getAttribute("data-rule");

		if (StringUtils.isBlank(rule)) {
			convertChildren(node);
		} else {
			final MarkupLine section = currentSection;
			textBuffer.openTag("rule", "data-rule", rule);
			currentSection.appendContent("<rule data-rule=\"" + escapeAttribute(rule) + "\">");
			convertChildren(node);
			textBuffer.openTag("/rule");
			section.appendContent("</rule>");
		}
	}

	/**
	 * Wraps the converted children in the style's tag.
	 */
	private void convertTagged(Node2 node, String tagName) {
		if ("acronym".equals(tagName)) {
			// acronym is written as abbr
			tagName = "abbr";
		}

		textBuffer.openTag(tagName);
		currentSection.appendContent("<" + tagName + ">");
		convertChildren(node);
		textBuffer.openTag("/" + tagName);

		// The closing tag goes to whatever section is current after the children and is skipped if
		// none is open.
		try {
			if (currentSection != null)
				currentSection.appendContent("</" + tagName + ">");
		} catch (RuntimeException e) {
			throw e;
		}
	}

	/**
	 * b becomes strong and i becomes em, each closed on the section captured before the children.
	 * mark becomes <mark class="index"> with only its plain text, and a blank mark is dropped. Any
	 * other tag is unwrapped.
	 */
	private void convertFormatting(Node2 node, String tagName) {
		if (tagName.equals("b")) {
			final MarkupLine section = currentSection;
			textBuffer.openTag("strong");
			currentSection.appendContent("<strong>");
			convertChildren(node);
			textBuffer.openTag("/strong");
			section.appendContent("</strong>");
		} else if (tagName.equals("i")) {
			final MarkupLine section = currentSection;
			textBuffer.openTag("em");
			currentSection.appendContent("<em>");
			convertChildren(node);
			textBuffer.openTag("/em");
			section.appendContent("</em>");
		} else if (tagName.equals("mark")) {
			// convert index
			final String text = node.text();

			if (StringUtils.isNotBlank(text)) {
				textBuffer.openTag("mark", "class", "index").appendText(text).openTag("/mark");
				currentSection.appendContent("<mark class=\"index\">" + text + "</mark>");
			}
		} else {
			convertChildren(node);
		}
	}

	/**
	 * Only ul and ol count; dl has its own path.
	 */
	private static boolean isListTag(String tagName) {
		return tagName.equals("ul") || tagName.equals("ol");
	}

	/**
	 * Replaces double quotes, < and > with entities for values placed inside double-quoted
	 * attributes, e.g. say "hi" becomes say &quot;hi&quot;.
	 */
	static String escapeAttribute(String value) {
		return StringUtils.replaceEach(value, new String[] { "\"", "<", ">" }, new String[] { "&quot;", "&lt;", "&gt;" });
	}

}
