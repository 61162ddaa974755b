/*
 * Picks the mode for showing the document tree. `get` maps a request string to a mode and defaults
 * to ALL. Each mode then answers with a CSS class and with flags for the context menu, library,
 * channel and page support, and for which document types it accepts.
 */
package com.zensario.book.domain;

/** Choose different options to show the document tree.
 *
 */
public enum DocumentTreeType {

    // all type tree
    ALL,
    // select items to build a link between books
    LINK,

    // only books should be selected
    ONLY_BOOK,
    // html tree to select all chapters of a book
    CHAPTER_SELECTOR;

    public static DocumentTreeType get(final String name) {
        // Null or any unknown name, including lower-case spellings, falls back to ALL instead of
        // throwing as `valueOf` would.
        if (name == null) {
            return DocumentTreeType.ALL;
        } else {
            if ("ONLY_BOOK".equals(name)) {
                return DocumentTreeType.ONLY_BOOK;
            } else if ("LINK".equals(name)) {
                return DocumentTreeType.LINK;
            } else if ("CHAPTER_SELECTOR".equals(name)) {
                return DocumentTreeType.CHAPTER_SELECTOR;
            } else {
                return DocumentTreeType.ALL;
            }
        }
    }

    public final String getClassName() {
        // The three selection modes get the extra hide_radio_in_tree class.
        if (this == ONLY_BOOK || this == LINK || this == CHAPTER_SELECTOR) {
            return "tree hide_radio_in_tree";
        } else {
            return "tree";
        }
    }

    public final boolean supportContextMenu() {
        if (this == ALL) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean supportLibrary() {
        // ONLY_BOOK and CHAPTER_SELECTOR turn off library, channel and page support; LINK and ALL
        // keep all three.
        if (this == ONLY_BOOK || this == CHAPTER_SELECTOR) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean supportChannel() {
        if (this == ONLY_BOOK || this == CHAPTER_SELECTOR) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean supportPage() {
        if (this == ONLY_BOOK || this == CHAPTER_SELECTOR) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean support(final DocumentType type) {
        // ONLY_BOOK accepts just BOOK, and CHAPTER_SELECTOR adds ARTICLE, BLOG and TOPIC_DOCUMENT.
        // LINK further adds STATIC, VIDEO and LIBRARY, and ALL accepts any type, even null.
        if (this == ONLY_BOOK) {
            if (type == DocumentType.BOOK) {
                return true;
            } else {
                return false;
            }
        } else if (this == CHAPTER_SELECTOR) {
            if (type == DocumentType.BOOK || type == DocumentType.ARTICLE || type == DocumentType.BLOG || type == DocumentType.TOPIC_DOCUMENT) {
                return true;
            } else {
                return false;
            }
        } else if (this == LINK) {
            if (type == DocumentType.BOOK || type == DocumentType.ARTICLE || type == DocumentType.BLOG || type == DocumentType.STATIC
                    || type == DocumentType.VIDEO || type == DocumentType.TOPIC_DOCUMENT || type == DocumentType.LIBRARY) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /** Returns true if we can create any element type, including book/page link which commonly used in a document.
     *
     * @return
     */
    public final boolean supportAnyElementType() {
        if (this == LINK) {
            return true;
        } else {
            return false;
        }
    }
}
