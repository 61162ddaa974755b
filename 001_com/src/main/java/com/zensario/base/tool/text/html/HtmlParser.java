package com.zensario.base.tool.text.html;

import com.zensario.base.AppHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * parse resets only pos and buffer, while current and stack keep their state. Use one instance per
 * document.
 */
public final class HtmlParser {
	private String html;
	private int length;

	private int pos = 0;
	private Node2 current = new Node2("root");// current node, starting at the root.

	private List<Node2> stack = new ArrayList<Node2>();// open nodes.
	private StringBuilder buffer;

	public HtmlParser(String html) {
		if (html != null) {
			this.html = html;
			this.length = this.html.length();
		}
	} // end of constructor

	public final Node2 parse() {
		if (html == null) {
			return null;
		}
		buffer = new StringBuilder();
		pos = 0;

		while (pos < length) {
			char ch = html.charAt(pos);
			// A '<' as the last character is kept as text.
			if (ch == '<' && pos < (length - 1)) {
				char ch2 = html.charAt(pos + 1);
				if (ch2 == '?') {
					skipProcessingInstruction();
				} else if (ch2 == '!') {
					skipDeclaration();
				} else {
					// Steps past '<', so the tag readers start at the name or at '/'.
					if (html.charAt(++pos) == '/') {
						readEndTag();
					} else {
						flushText();
						readStartTag();
					}
				}
			} else {
				buffer.append(ch);
			}
			// Also steps past the '>' each reader stops on.
			pos++;
		}
		if (current == null) {
			return flushText();
		}
		flushText();// final text flushing.
		// Tags left unclosed leave current deep in the tree, so climb back to the root.
		while (current.getParent() != null) {
			current = current.getParent();
		}
		return current;
	} // end of parse method

	private void skipProcessingInstruction() {
		while (pos < length) {
			// With no "?>", the rest of the input is skipped.
			if (html.charAt(pos) == '?' && pos + 1 < length && html.charAt(pos + 1) == '>') {
				pos++;
				break;
			}
			pos++;
		}
	}

	private void skipDeclaration() {
		while (pos < length) {
			// Comments and doctypes end at their first '>'.
			if (html.charAt(pos) == '>') {
				break;
			}
			pos++;
		}
	}

	/**
	 * 파싱 후 text-node 의 empty node 제거 기능 수행 (현재 인자는 사용되지 않음)
	 * 
	 * @param useEmptyTextNodeCleaning not consulted
	 * @return the root node, or null
	 */
	public final Node2 parseClean(boolean useEmptyTextNodeCleaning) {
		Node2 nodeFor = parse();
		if (nodeFor != null) {
			nodeFor.removeEmptyTextNodes();
		}
		return nodeFor;
	}

	private void readStartTag() {
		StringBuilder buff = new StringBuilder();
		while (pos < length) {
			char ch = html.charAt(pos);
			if (ch != '>') {
				buff.append(ch);
			} else {
				Node2 node = AppHelper.parseText(buff);
				appendNode(node);
				// Self-closing and void tags are appended but never become current or go on the
				// stack.
				if (html.charAt(pos - 1) != '/' && !node.isVoid()) {
					// Index 0 is the innermost open tag.
					stack.add(0, node);
					current = node;
				}
				break;
			}
			pos++;
		}
	} // end of readStartTag method

	private Node2 flushText() {
		if (buffer.length() == 0) {
			return null;
		}
		Node2 node = AppHelper.parseRawText(buffer);
		appendNode(node);
		return node;
	}

	private void appendNode(Node2 child) {
		if (current == null) {
			return;
		}
		if (current instanceof TextNode) {
			// 여기서 current 가 TextNode 인 경우는... 있을 수 없다...
			// need to debugging!!!
			current = current.getParent();
		}
		current.addChild(child);
	}

	private void readEndTag() {
		flushText();

		while (pos < length) {
			char ch = html.charAt(pos);
			if (ch != '>') {
				buffer.append(ch);
			} else {
				// now, end-tag has been parse.
				String endTagName = buffer.toString().substring(1);
				buffer.setLength(0);

				// selection of open tags.
				if (stack.size() > 1) {
					for (Iterator<Node2> iter = stack.iterator(); iter.hasNext();) {
						Node2 node = iter.next();
						iter.remove();
						if (endTagName.equals(node.getTagName())) {
							current = node;
							break;
						}
					}
				}
				break;
			}
			pos++;
		}
		// current moves to the closed element's parent. It still climbs one level when nothing
		// matched.
		if (current != null) {
			if (current.getParent() != null) {
				current = current.getParent();
			}
		}
	} // end of readEndTag method

} // end of class
