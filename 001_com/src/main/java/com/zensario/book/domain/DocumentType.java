package com.zensario.book.domain;

import com.zensario.AppType;
import com.zensario.base.tool.i18n.I18n;

/**
 * Represents the supported Document type.
 *
 */
public enum DocumentType {
	BOOK,
	ARTICLE,
	BLOG,
	MEMO,
	VISUAL,
	STATIC,
	TOPIC_DOCUMENT,
	VIDEO,
	LIBRARY,
	PAGE,
	TEMPLATE;

	/**
	 * Returns the lowercase type name suffixed with "_type".
	 */
	public final String getKlass() {
		// Example: TOPIC_DOCUMENT gives "topic_document_type".
		return this.toString().toLowerCase() + "_type";
	}

	/**
	 * Returns the AppType for this document type.
	 */
	public final AppType getAppType() {
		// Only VISUAL has its own AppType; every other type, including VIDEO and LIBRARY, belongs
		// to BOOK.
		if (this == VISUAL) {
			return AppType.VISUAL;
		}
		return AppType.BOOK;
	}

	/**
	 * Returns the localized label for this model type.
	 */
	public final String getLabel() {
		// The key is "label." plus the lowercase name, e.g. "label.topic_document", so a new
		// constant needs a matching translation key.
		return I18n.translateCurrent("label." + this.toString().toLowerCase());
	}

	/**
	 * Indicates whether this document type should be indexed by the search engine.
	 */
	public final boolean isIndexable() {
		// currently only BOOK/ARTICLE/BLOG/TOPIC_DOCUMENT is supported
		return this == BOOK || this == ARTICLE || this == BLOG || this == TOPIC_DOCUMENT;
	}

	/**
	 * Indicates whether the content of this document type is searchable.
	 */
	public final boolean isSupportSearchContent() {
		// Narrower than isIndexable: TOPIC_DOCUMENT is indexed but its content is not searchable.
		return this == BOOK || this == ARTICLE || this == BLOG;
	}

	/**
	 * Indicates whether this document type is allowed to put in the library.
	 */
	public final boolean isSupportLibrary() {
		return this == BOOK || this == ARTICLE || this == BLOG || this == VIDEO;
	}
}
