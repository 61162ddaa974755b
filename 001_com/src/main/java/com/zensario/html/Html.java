package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.WebBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the element tree: an optional tag plus children, rendered as open tag, then children,
 * then close tag.
 */
public abstract class Html implements WebBean {
	
	private String tag;
	/**
	 * Stays null until the first addChild, so getChildren can return null.
	 */
	private List<Html> children;
	
	/**
	 * Constructor. Leaves {@link #tag} as null, so no enclosing tag
	 * is rendered.
	 */
	protected Html() {}
	
	/**
	 * Constructor
	 * 
	 * @param tag
	 */
	protected Html(final String tag) {
		this.tag = tag;
	}
	
	/**
	 * 
	 * @return all children of this element
	 */
	protected List<Html> getChildren() {
		return children;
	}
	
	/**
	 * @param child
	 */
	public final void addChild(final Html child) {
		if (children == null) {
			children = new ArrayList<Html>();
		}
		children.add(child);
	}
	
	/**
	 * Each call renders into a new builder, so the markup is rebuilt every time.
	 */
	public String toHtml() {
		final HtmlBuilder html = new HtmlBuilder();
		this.render(html);
		return html.toString();
	}
	
	/**
	 * @param html
	 */
	public void render(final HtmlBuilder html) {
		renderOpenTag(html);
		if (children != null) {
			for (final Html child : children) {
				child.render(html);
			}
		}
		// Subclasses that only override renderOpenTag still get this closing tag, taken from the
		// constructor's tag.
		if (tag != null) {
			html.openTag("/" + tag);
		}
	}
	
	/**
	 * Only an open tag is rendered; subclasses must manage by themselves
	 * closing the tag if necessary.
	 * 
	 * @param html
	 */
	protected void renderOpenTag(final HtmlBuilder html) {
		if (tag != null) {
			html.openTag(tag);
		}
	}
	
	/**
	 * @return render this instance as html
	 */
	@Override
	public String toString() {
		return toHtml();
	}

	public void writeTo(final HtmlBuilder html) {
		render(html);
	}

	/**
	 * The element's markup, as toHtml builds it.
	 */
	public String render() {
		return toHtml();
	}
}
