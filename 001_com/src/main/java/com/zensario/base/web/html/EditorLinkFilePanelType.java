/*
 * Two constants naming panel kinds; the enum holds no data or behavior.
 */
package com.zensario.base.web.html;

public enum EditorLinkFilePanelType {

	BOOK_LIST, OWNER_LIST;

}
