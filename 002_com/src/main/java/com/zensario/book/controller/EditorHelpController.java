/*
 * Serves the editor help page by forwarding every load to the editor help JSP.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;

@Route(path = "/editor_help")
public class EditorHelpController extends RequestController {
   @Override
   public void load() {
      this.forward("/book/editor_help.jsp");
   }
}
