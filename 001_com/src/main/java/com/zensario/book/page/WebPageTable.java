/*
 * Declares no members, so it behaves exactly like TableRenderer.
 */
package com.zensario.book.page;

import com.zensario.base.web.html.TableRenderer;

public class WebPageTable extends TableRenderer {

}
