package com.zensario.book.domain;

import com.zensario.base.tool.i18n.I18n;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * The search option of a chapter tree search query.
 */
public final class SearchOption {
	/**
	 * Whether the search shall be case sensitive or not.
	 */
	private boolean caseSensitive;
	
	
	/**
	 * The element types to search. An empty set means search in all element types.
	 */
	private Set<Type> types = new HashSet<Type>();

	
	/**
	 * The book IDs of the documents to search. An empty set means search in all documents.
	 */
	private Set<String> documents = new HashSet<String>();

	
	/**
	 * The language in which the book will be rendered.
	 */
	private String language;
	
	
	/**
	 * The constructor.
	 */
	public SearchOption() {}
	
	
	/**
	 * The constructor.
	 */
	public SearchOption(HttpServletRequest request) {
		// Only the exact value "true" turns case sensitivity on; a missing parameter or any other
		// value leaves the search case insensitive.
		caseSensitive = "true".equals(request.getParameter("case_sensitive"));
		
		String[] values = request.getParameterValues("type");
		if (values != null) {
			for (String value : values) {
				// An unknown type name makes valueOf throw IllegalArgumentException, so the
				// constructor fails instead of skipping that value.
				Type type = Type.valueOf(value);
				// ALL anywhere in the list empties the set, which means all types, and the
				// remaining values are not read. This also drops any types added before it.
				if (type == Type.ALL) {
					types.clear();
					break;
				}
				types.add(type);
			}
		}

		values = request.getParameterValues("document");
		if (values != null) {
			for (String value : values) {
				// Same rule as for types: "ALL" empties the set, which means all documents, and
				// stops reading further values.
				if ("ALL".equals(value)) {
					documents.clear();
					break;
				}
				documents.add(value);
			}
		}
		
		language = request.getParameter("_l");
	}

	/**
	 * Returns <code>true</code> if case sensitive, otherwise <code>false</code>.
	 */
	public final boolean isCaseSensitive() {
		return caseSensitive;
	}
	
	/**
	 * Returns <code>true</code> if the passed book matches the filter criteria, otherwise <code>false</code>.
	 */
	public final boolean matchesBook(Book book) {
		if (!documents.isEmpty()) {
			if (!documents.contains(book.getId())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns <code>true</code> if the passed element HTML element matches the search option, otherwise <code>false</code>.
	 */
	public final boolean matchesElementType(String escapedElementHtml) {
		if (escapedElementHtml == null) return false;
		if (types.isEmpty()) return true;
		
		// Find out the element's type
		Type elementType = Type.HEADING;
		String tagName;
		// Input that does not start with '<', or a tag with no space after its name, keeps the
		// HEADING default.
		if (escapedElementHtml.charAt(0) == '<') {
			int posTagNameEnd = escapedElementHtml.indexOf(" ");
			if (posTagNameEnd != -1) {
				tagName = escapedElementHtml.substring(1, posTagNameEnd);
				// Any tag name beginning with "h" counts as a heading, for example "h2".
				if (tagName.startsWith("h")) {
					elementType = Type.HEADING;
				} else if (tagName.equals("table")) {
					elementType = Type.TABLE;
				} else if (tagName.equals("pre")) {
					elementType = Type.CODE;
				} else if (tagName.equals("div")) {
					// A div is classified by text anywhere in its HTML. "element code" is checked
					// before "element image", and any other div counts as text.
					if (escapedElementHtml.indexOf("element code") != -1) {
						elementType = Type.CODE;
					} else if (escapedElementHtml.indexOf("element image") != -1) {
						elementType = Type.IMAGE;
					} else {
						elementType = Type.TEXT;
					}
				} else {
					elementType = Type.TEXT;
				}
			}
		}
		
		return types.contains(elementType);
	}
	
	/**
	 * Returns the language in which the book will be rendered.
	 */
	public final String getLanguage() {
		return language;
	}

	
	public static enum Type {
		ALL,
		HEADING,
		CODE,
		TABLE,
		IMAGE,
		TEXT;
		
		public final String getName() {
			return I18n.translateCurrent("label." + toString().toLowerCase());
		}
	}
}
