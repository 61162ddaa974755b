package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parent type of models that contribute to the construction of HTML.
 *
 */
public abstract class Element {
	/**
	 * A null tag name means no open or close tag is written. Subclasses built with the no-argument
	 * constructor write their own markup.
	 */
	private String tagName;
	/**
	 * Created lazily on the first addChild; it stays null while the element has no children.
	 */
	private List children;

	/**
	 * No-arguments constructor.
	 */
	protected Element() {
	}

	/**
	 * Constructor with tag name.
	 * @param tagName The name
	 */
	protected Element(final String tagName) {
		this.tagName = tagName;
	}

	/**
	 * Get children.
	 * @return The children
	 */
	protected List getChildren() {
		// Returns null until addChild has been called at least once.
		return this.children;
	}

	/**
	 * Add a child.
	 * @param child The child element
	 */
	public final void addChild(final Element child) {
		if (this.children == null) {
			this.children = new ArrayList();
		}
		this.children.add(child);
	}

	/**
	 * Return HTML literal representing the state of this instance.
	 * @return The HTML string
	 */
	public final String toHtml() {
		// Uses a fresh writer, so the result holds only this element and its children.
		final HtmlBuilder writer = new HtmlBuilder();
		this.writeTo(writer);
		return writer.toString();
	}

	/**
	 * Write this element.
	 * @param writer HTMLWriter
	 */
	public void writeTo(final HtmlBuilder writer) {
		// The order is fixed: open tag, then children in insertion order, then close tag.
		this.writeOpenTag(writer);
		if (this.children != null) {
			final Iterator iterator = this.children.iterator();
			while (iterator.hasNext()) {
				final Element element = (Element) iterator.next();
				element.writeTo(writer);
			}
		}
		this.writeCloseTag(writer);
	}

	/**
	 * Write open tag.
	 * @param htmlWriter The HTML writer
	 */
	protected void writeOpenTag(final HtmlBuilder htmlWriter) {
		if (this.tagName != null) {
			htmlWriter.openTag(this.tagName);
		}
	}

	private void writeCloseTag(final HtmlBuilder writer) {
		if (this.tagName != null) {
			// Closing tags go through openTag with a "/" prefix; for example, "ul" becomes "/ul".
			writer.openTag("/" + this.tagName);
		}
	}
}
