/*
 * A mutable element tree: each node has a lower-cased tag name, attributes, ordered children and a
 * parent link set by addChild. The tree renders back to markup with toString or to text with
 * text(). select and selectFirst search it by tag and class, and removeEmptyTextNodes trims
 * whitespace-only TextNode children. A node tagged "root" is a container that prints only its
 * children.
 */
package com.zensario.base.tool.text.html;

import com.zensario.base.tool.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Node2 {
	/**
	 * Consulted through isBlock, which decides whether a blank text node just before an element is
	 * removed.
	 */
	private static final Set<String> BLOCK_TAGS;
	static {
		BLOCK_TAGS = new HashSet<String>();
		BLOCK_TAGS.add("h1");
		BLOCK_TAGS.add("h2");
		BLOCK_TAGS.add("h3");
		BLOCK_TAGS.add("h4");
		BLOCK_TAGS.add("h5");
		BLOCK_TAGS.add("h6");
		BLOCK_TAGS.add("div");
		BLOCK_TAGS.add("p");
		BLOCK_TAGS.add("pre");
		BLOCK_TAGS.add("blockquote");
		BLOCK_TAGS.add("ul");
		BLOCK_TAGS.add("ol");
		BLOCK_TAGS.add("li");
		BLOCK_TAGS.add("dl");
		BLOCK_TAGS.add("dt");
		BLOCK_TAGS.add("dd");
		BLOCK_TAGS.add("table");
		BLOCK_TAGS.add("thead");
		BLOCK_TAGS.add("tbody");
		BLOCK_TAGS.add("tfoot");
		BLOCK_TAGS.add("tr");
		BLOCK_TAGS.add("th");
		BLOCK_TAGS.add("td");
		BLOCK_TAGS.add("hr");
	}

	private String tagName;

	private List<Node2> children = new ArrayList<Node2>();
	private List<Attribute> attributes = new ArrayList<Attribute>();

	private Node2 parent;

	/**
	 * Because of lower-casing, tag queries match only when written in lower case. A null tag name
	 * throws NullPointerException.
	 */
	public Node2(String tagName) {
		this.tagName = tagName.toLowerCase();
	}

	public final String getTagName() {
		return tagName;
	}

	public final List<Node2> getChildren() {
		return children;
	}

	public final Node2 getParent() {
		return this.parent;
	}

	/**
	 * Setting parent here is what parentElement, previousSibling and nextSibling rely on.
	 */
	public void addChild(Node2 node) {
		node.parent = Node2.this;
		children.add(node);
	}

	public final void addAttribute(String name, String value) {
		attributes.add(new Attribute(name, value));
	}

	public final void addAttribute(Attribute attribute) {
		attributes.add(attribute);
	}

	/**
	 * Updates only the first attribute with that name, and adds nothing when none matches.
	 */
	public final void setAttribute(String name, String value) {
		for (Attribute attr : attributes) {
			if (attr.getName().equals(name)) {
				attr.setValue(value);
				return;
			}
		}
	}

	/**
	 * returns null if not found
	 * 
	 * @param name the attribute name
	 * @return the attribute value
	 */
	public final String getAttribute(String name) {
		// With duplicate names, the first one added wins.
		for (Attribute attr : attributes) {
			if (attr.getName().equals(name)) {
				return attr.getValue();
			}
		}
		return null;
	}

	public final List<Attribute> getAttributes() {
		return attributes;
	}

	// class methods
	private boolean hasClass(String className) {
		String classAttr = getAttribute("class");
		if (classAttr == null) {
			return false;
		} else {
			// Classes are split on single spaces and matched exactly, so "a b" has the classes "a"
			// and "b".
			for (String name : classAttr.split(" ")) {
				if (name.equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	// Attributes
	public final String getId() {
		return getAttribute("id");
	}

	public final String getClassName() {
		return getAttribute("class");
	}

	private boolean isNotRootNode() {
		// Any node tagged "root" prints without its own tags.
		return (!"root".equals(tagName));
	}

	public final boolean isText() {
		return "text".equals(tagName);
	}

	public final boolean isBlock() {
		return (BLOCK_TAGS.contains(tagName.toLowerCase()));
	}

	public final boolean isVoid() {
		return TextUtils.isVoidTag(tagName.toLowerCase());
	}

	/**
	 * text for node
	 * 
	 * @return text data
	 */
	public String text() {
		StringBuilder buff = new StringBuilder();
		// A ul prints only its li children, each after "\n* ": two items "a" and "b" give "\n*
		// a\n* b".
		if (tagName.equals("ul")) {
			for (Node2 child : children) {
				if (child.tagName.equals("li")) {
					buff.append("\n* ");
					buff.append(child.text());
				}
			}
			return buff.toString();
		} else if (tagName.equals("li")) {
			// With more than two children starting with an a followed by a br, the link appears as an
			// emphasis span and the rest follows from the third child.
			if (children.size() > 2 && children.get(0).tagName.equals("a") && children.get(1).tagName.equals("br")) {
				// For an li with children a, br and "x", the result is <span
				// class="emphasis">link</span>x, with the br dropped.
				buff.append("<span class=\"emphasis\">").append(children.get(0).text()).append("</span>");

				for (int i = 2; i < children.size(); i++) {
					buff.append(children.get(i).text());
				}
				return buff.toString();
			}
		} else if (tagName.equals("p")) {
			if (children.size() > 2) {
				if (children.get(0).tagName.equals("a") && children.get(1).tagName.equals("br")) {
					if (children.get(0).tagName.equals("a") && children.get(1).tagName.equals("br")) {
						// The same layout in a p gives "(H)" plus the link text and a newline,
						// then the text from the third child on.
						buff.append("(H)").append(children.get(0).text()).append("\n");
					}
					for (int i = 2; i < children.size(); i++) {
						buff.append(children.get(i).text());
					}
					return buff.toString();
				}
			}
		}
		// Any other node, and any li or p not matching that pattern, concatenates its children's
		// text; a childless element gives "".
		for (Node2 child : children) {
			buff.append(child.text());
		}
		return buff.toString();
	} // end of text method

	/**
	 * remove empty text node
	 */
	public final void removeEmptyTextNodes() {
		List<Node2> children = this.children;
		int index = 0;
		int last = children.size();

		// A blank text node is removed when the next child is also a text node or a block element,
		// but kept before an inline element. Other children are cleaned recursively.
		for (Iterator<Node2> iter = children.iterator(); iter.hasNext();) {
			Node2 node = iter.next();
			if (node instanceof TextNode) {
				if (((TextNode) node).isBlank()) {
					// A blank text node in the last position is always removed.
					if (index < last - 1) {
						Node2 nextNode = children.get(index + 1);

						if (nextNode != null && !(nextNode instanceof TextNode)) {
							if (nextNode.isBlock()) {
								iter.remove();
								last--;
								// index tracks the position in the shrinking list: after a
								// removal, this decrement and the increment below leave it on the
								// next element, so children.get(index + 1) reads the true
								// neighbour. For example, [" ", div, " ", span] drops the first
								// blank because div is a block, and keeps the second because span
								// is not.
								index--;
							}
						} else {
							iter.remove();
							last--;
							index--;
						}
					} else {
						iter.remove();
						last--;
						index--;
					}
				}
			} else {
				node.removeEmptyTextNodes();
			}
			index++;
		}
	} // end of removeEmptyTextNodes method

	// jsoup style
	public final Node2 parentElement() {
		return this.parent;
	}

	public final Node2 firstChild() {
		if (children.isEmpty()) {
			return null;
		}
		return children.get(0);
	}

	/**
	 * query=tag.class-name
	 * 
	 * @param query "div.class-name"
	 * @return the first matching child, or null
	 */
	public final Node2 selectFirst(String query) {
		// Looks only at direct children and returns the first match in order.
		if (children.isEmpty()) {
			return null;
		}

		String tag = null;
		String className = null;

		int n = 0;
		// "div.note" gives tag div and class note, ".note" gives class only, and "div" gives tag
		// only; the split is at the first dot.
		if ((n = query.indexOf(".")) == -1) {
			tag = query;
		} else {
			if (n == 0) {
				className = query.substring(1);
			} else {
				tag = query.substring(0, n);
				className = query.substring(n + 1);
			}
		}
		if (tag == null) {
			for (Node2 child : children) {
				if (child.hasClass(className)) {
					return child;
				}
			}
		} else {
			if (className == null) {
				for (Node2 child : children) {
					if (tag.equals(child.tagName)) {
						return child;
					}
				}
			} else {
				for (Node2 child : children) {
					if (tag.equals(child.tagName)) {
						if (child.hasClass(className)) {
							return child;
						}
					}
				}
			}
		}
		return null;
	} // end of selectFirst method

	public final Node2 previousSibling() {
		if (parent == null) {
			return null;
		}
		List<Node2> siblings = parent.children;
		// Starts at 1 because the first child has no previous sibling; siblings are compared by
		// identity.
		for (int i = 1; i < siblings.size(); i++) {
			Node2 sibling = siblings.get(i);
			if (sibling == this) {
				return siblings.get(i - 1);
			}
		}
		return null;
	} // end of method

	public final Node2 nextSibling() {
		if (parent == null) {
			return null;
		}
		List<Node2> siblings = parent.children;
		for (int i = 0; i < siblings.size(); i++) {
			Node2 sibling = siblings.get(i);
			// The last child gets null.
			if (sibling == this && (i < siblings.size() - 1)) {
				return siblings.get(i + 1);
			}
		}
		return null;
	} // end of method

	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder();
		// A childless element prints as "<br/>" when void, otherwise as an open and close pair
		// such as "<p></p>", with each attribute after a space.
		if (Node2.this.isNotRootNode() && children.size() == 0) {
			buff.append("<")
					.append(tagName);

			if (attributes.size() > 0) {
				for (Attribute attr : attributes) {
					buff.append(" ").append(attr);
				}
			}
			if (isVoid()) {
				buff.append("/>");
			} else {
				buff.append(">").append("</").append(tagName).append(">");
			}
			return buff.toString();
		}

		// has child dom elements.
		if (Node2.this.isNotRootNode()) {
			buff.append("<")
					.append(tagName);

			// append attributes
			if (attributes.size() > 0) {
				for (Attribute attr : attributes) {
					buff.append(" ").append(attr);
				}
			}
			buff.append(">");
		}

		// iterating for children
		for (Node2 child : children) {
			buff.append(child.toString());
		}
		if (Node2.this.isNotRootNode()) {
			buff.append("</").append(tagName).append(">");
		}
		return buff.toString();
	} // end of toString method

	public void setText(String text) {
		// Replaces all existing children with a single TextNode.
		children = new ArrayList<Node2>();
		children.add(new TextNode(text));
	}

	/**
	 * jsoup style query
	 * 
	 * @param query comma separated tag names
	 * @return all matching descendants
	 */
	public final List<Node2> select(String query) {
		List<Node2> result = new ArrayList<Node2>();

		// Each comma-separated tag is searched separately, so results are grouped per tag in query
		// order: "h1, h2" gives every h1, then every h2. A tag listed twice repeats its matches,
		// and this node itself is never included.
		for (String tag : query.split(",")) {
			collectByTag(result, this, tag.trim());
		}
		return result;
	}

	// recursive func
	private void collectByTag(List<Node2> result, Node2 node, String tag) {
		// Pre-order, depth-first: a match is added before its own descendants.
		for (Node2 child : node.children) {
			if (tag.equals(child.tagName)) {
				result.add(child);
			}
			collectByTag(result, child, tag);
		}
	} // end of collectByTag method

} // end of class
