/*
 * Serves a standalone page hosting the rich text editor: it loads the shared styles and the any,
 * prototype and base scripts, sets borderless styling with a 14px root font size, and starts
 * AnyRichEditor on an empty div whose id is panel.
 */
package com.zensario.task.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RuntimeMarker;
import com.zensario.html.Web;
import com.zensario.html.layout.Page;

@RuntimeMarker
@Route(path = "/rich_editor")
public class RichEditorController extends RequestController {

    @Override
    public void load() {
        Page page = new Page("3Rabbitz Rich Editor");
        page.addStyles("any", Web.ANY);
        page.addCssResource("html {font-size: 14px;} body {margin: 0;} " +
                ".any_rich_editor_content {border: 0;} ");
        page.addScripts("any", "prototype", "base");
        page.addScriptCode("new AnyRichEditor({panel: document.getElementById('panel')});");
        page.addBodyText(builder -> builder.openTag("div", "id", "panel").openTag("/div"));
        this.write(page);
    }

}
