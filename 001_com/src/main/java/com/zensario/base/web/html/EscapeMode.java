/*
 * Five escaping modes; GroupListPanel passes TRUE when it fetches group names for option labels.
 */
package com.zensario.base.web.html;

public enum EscapeMode {

	TRUE, FALSE, MD, ESCAPE_MD, JSON_MD

}
