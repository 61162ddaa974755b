/*
 * Renders a node and its children recursively as nested lists; a ROOT node writes only its
 * children's ul, and every other node writes an li with a span holding the escaped text,
 * optionally inside a checkbox label.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.List;

public class UITreeNode extends UIComponent<UITreeNode> {
	
	private String text;
	private String value;
	private String cssClass;
	private UITreeNode parent;
	private List<UITreeNode> children;
	
	@Override
	public final void render(HtmlBuilder html) {
		if (! hasOption(UI.ROOT)) {
			// Non-root nodes need a parent here, and a childless node that is not the last child
			// gets no class.
			html.openTag("li", "class", getClassName());
			
			if (this.cssClass != null) {
				// The class is stored as an attribute just before renderTag opens the span.
				setAttribute("class", this.cssClass);
			}
			
			renderTag("span", html);
			
			if (hasOption(UI.SELECTABLE)) {
				html.openTag("label");
				html.emptyTag("input", "value", this.value, "type", "checkbox", "checked", (hasOption(UI.SELECTED) ? "checked" : null));
			}
			html.appendEscapedHtml(this.text);
			
			if (hasOption(UI.SELECTABLE)) {
				html.openTag("/label");
			}
			
			html.openTag("/span");
		}
		
		if (this.children != null) {
			html.openTag("ul");
			for (UITreeNode child : children) {
				child.render(html);
			}
			html.openTag("/ul");
		}
		
		if (! hasOption(UI.ROOT)) {
			html.openTag("/li");
		}
	}
	
	private String getClassName() {
		String name = null;
		
		// E.g. a parent with closed branch children [a, b] gives a the class "closed" and b
		// "last_closed"; opened branches use "opened" and "last_opened".
		if (children == null) {
			if (parent.isLastChild(this)) {
				name = "last_leaf";
			}
		} else if (hasOption(UI.OPENED)) {
			if (parent.isLastChild(this)) {
				name = "last_opened";
			} else {
				name = "opened";
			}
		} else {
			if (parent.isLastChild(this)) {
				name = "last_closed";
			} else {
				name = "closed";
			}
		}
		
		return name;
	}
	
	private boolean isLastChild(UITreeNode node) {
		if (this.children.get(this.children.size() - 1) == node) {
			return true;
		} else {
			return false;
		}
	}
}
