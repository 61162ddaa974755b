/*
 * Enumerates two list kinds, BOOK_LIST and OWNER_LIST.
 */
package com.zensario.base.web.html;

public enum ListKind {

	BOOK_LIST, OWNER_LIST;

}
