/*
 * Represents one node of a PDF outline and writes it as a dictionary. The package constructor
 * splits a title that carries an HTML-wrapped number and links the item after its previous
 * sibling, and addChild hangs it under a parent. writeTo turns these links into /Parent, /Prev,
 * /Next, /First and /Last entries just before writing. An item without a title is written as the
 * /Outlines root.
 */
package com.zensario.pdf.syntax.interactive;

import com.zensario.pdf.PdfOutputStream;
import com.zensario.pdf.syntax.objects.PdfObject;
import com.zensario.pdf.syntax.objects.PdfString;
import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.pdf.syntax.writer.PdfDocument;
import com.zensario.util.AppUtils;

import org.apache.commons.text.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Outline entry.
 */
public final class OutlineItem extends PdfObject {
	private OutlineLevel			type;
	private String				title;
	/** Optional, not escaped prefix for title */
	private String				prefix;
	/** Optional, not escaped comment for entry */
	private String				comment;
	/** Optional, not escaped number for title (if applicable) */
	private String				number;
	private Destination			destination;
	private OutlineItem		parent;
	private List<OutlineItem>	children = new ArrayList<>();;
	private OutlineItem		previous;
	private OutlineItem		next;

	public OutlineItem(PdfDocument document) {
		this(document, null);
	}

	private OutlineItem(PdfDocument document, String title) {
		this(document, title, null, null);
	}

	OutlineItem(PdfDocument document, String title, OutlineItem previous, Destination destination) {
		super(document);
		if (title != null) {
			int i;
			// A title such as <span class="n">2.1</span>Intro gives title Intro and number 2.1:
			// the text after the first closing span is the title, and the text before it, without
			// the opening span tag, is the number.
			if ((i = title.indexOf("</span>")) != -1) {
				this.title = title.substring(i + 7);
				this.number = title.substring(0, i).replaceFirst("<span class=\"(.)*\">", "")
						.replaceFirst("</span>", " ");
			} else this.title = title;
		}
		if (previous != null) {
			this.previous = previous;
			// Sets the prior sibling's next link, so the chain can be written in both directions.
			previous.next = this; // message self to prior in tree
		}
		this.destination = destination;
	}

	/*
	 * MUTATORS:
	 */
	public final void setType(OutlineLevel type) {
		this.type = type;
	}

	public final String getTitle() {
		// Chapter-level titles have angle brackets replaced by numeric character references; other
		// titles come back unchanged.
		if (type != null && type.isChapterLevel()) return title.replaceAll("<", "&#60;").replaceAll(">", "&#62;");
		return title;
	}

	public final String getPrefix() {
		if (prefix == null) return "";
		return prefix;
	}

	public final void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public final String getComment() {
		if (comment == null) return "";
		return comment;
	}

	public final void setComment(String comment) {
		this.comment = comment;
	}

	public final String getNumber() {
		if (number == null) return "";
		return number;
	}

	/**
	 * Add a new OutlineItem as child.
	 */
	final void addChild(OutlineItem child) {
		// Sets the back link written as /Parent; children keep insertion order, which decides
		// /First and /Last.
		child.parent = this;
		children.add(child);
	}

	final Destination getDestination() {
		return destination;
	}

	@Override
	public final void writeTo(PdfOutputStream stream) {
		// A missing title marks the root, written as the /Outlines dictionary.
		if (title == null) setEntry("/Type", "/Outlines");
		else {
			// Drops every caret, strips markup and then unescapes HTML entities, so the PDF title
			// is plain text; a number, if present, is placed in front of it with a space.
			String sansHtml = StringEscapeUtils.unescapeHtml4(AppUtils.stripAllMarkup(title.replaceAll(Pattern.quote("^"), "")));
			setEntry("/Title", new PdfString(number == null ? sansHtml : number + " " + sansHtml));
		}
		if (parent != null) setEntry("/Parent", parent);
		if (previous != null) setEntry("/Prev", previous);
		if (next != null) setEntry("/Next", next);
		if (children.size() > 0) {
			setEntry("/First", children.get(0));
			setEntry("/Last", children.get(children.size() - 1));
		}
		if (destination != null) setEntry("/Dest", destination);
		// Entries are set just before the superclass writes, so links added after construction are
		// included.
		super.writeTo(stream);
	}
}
