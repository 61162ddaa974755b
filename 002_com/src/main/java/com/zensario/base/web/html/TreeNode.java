/*
 * Holds one node of a display tree: an id, a link target, its text, an optional extra string and a
 * mutable list of child nodes. The constructors turn a null href into "#" and, unless told
 * otherwise, pass the text through AppEnvironment.stripHtmlTags. Two static helpers print the
 * current call stack and a request's attributes to standard output.
 */
package com.zensario.base.web.html;

import com.zensario.util.AppEnvironment;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class TreeNode {
	private String id;
	private String text;
	private String href;
	private String extra;

	private List children = new ArrayList();

	private TreeNode() {
	}

	/**
	 * The first argument is ignored; the node has no id and its href is "#".
	 */
	public TreeNode(String unused, String text2) {
		this(null, null, text2);
	}

	public TreeNode(String id, String href, String text2) {
		this(id, href, text2, true);
	}

	public TreeNode(String id, String href, String text2, boolean stripTags) {
		this.id = id;
		if (href == null) {
			href = "#";
		}
		this.href = href;
		if (stripTags) {
			text2 = AppEnvironment.stripHtmlTags(text2);
		}
		text = text2;
	}

	public final String getId() {
		return id;
	}

	public final void addChild(TreeNode node) {
		children.add(node);
	}

	public final Object getText() {
		return text;
	}

	public final String getHref() {
		return href;
	}

	/**
	 * Returns the live list, so changes made by the caller alter this node's children.
	 */
	public final List getChildren() {
		return children;
	}

	public final String getExtra() {
		// A null extra is reported as an empty string.
		if (extra == null) {
			return "";
		} else {
			return extra;
		}
	}

	public final void setExtra(String string) {
		extra = string;
	}

	private static void printCallStack() {
		StringBuilder sb = new StringBuilder();
		StackTraceElement[] st = (new Exception()).getStackTrace();
		for (int i = 0; i < st.length; i++) {
			sb.append(st[i].toString() + "\n");
		}

		StackTraceElement stack[] = st;
		int amount = st.length;
		for (int i = 0; i < amount; i++) {
			StackTraceElement ste = stack[i];
			System.out.println(ste);
		}
	}

	private static void printAttributes(HttpServletRequest request) {
		// Prints each attribute as name=value, one per line.
		Enumeration itr = request.getAttributeNames();
		while (itr.hasMoreElements()) {
			String attr = (String) itr.nextElement();
			System.out.println(attr + "=" + request.getAttribute(attr));
		}
	}
}
