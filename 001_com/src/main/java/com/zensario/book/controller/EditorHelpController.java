/*
 * Serves the editor help page by forwarding each /editor_help request to its JSP.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;

@Route(value = "/editor_help")
public class EditorHelpController extends RequestController {

	@Override
	public void load() {
		forward("/book/editor_help.jsp");
	}
}
