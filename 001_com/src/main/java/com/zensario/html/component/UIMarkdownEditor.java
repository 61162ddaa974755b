/*
 * Renders a markdown editing area: a toolbar of localized formatting links, a textarea holding the
 * escaped content and, unless PLAIN is set, a surrounding form with a save button.
 */
package com.zensario.html.component;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.task.domain.DeskMode;

public class UIMarkdownEditor extends UIComponent<UIMarkdownEditor>
{
    private String name;
    private String content;
    private DeskMode deskMode;

    @Override
    public final void render(HtmlBuilder tb)
    {
        // PLAIN drops the form wrapper and the button row, so only the toolbar and the textarea
        // are written.
        if (!hasOption(UI.PLAIN)) {
            tb.openTag("form", "id", getId(), "method", "post");
        }

        tb.openTag("div", "class", "rabbitz_markdown_editor_toolbar");

        // Each toolbar entry yields class to_<item> and label key label.<item>, so "code" gives
        // to_code and label.code.
        for (String item: new String[]{"strong", "emphasis", "link", "image", "blockquote", "code", "ordered_list", "unordered_list", "heading1", "heading2", "horizontal_line", }) {
            tb.openTag("a", "class", "to_" + item, "href", "#").localizedText("label." + item).openTag("/a");
        }

        tb.openTag("/div");

        tb.openTag("div");
        tb.openTag("textarea", "name", name, "placeholder", I18n.translateCurrent("label.add_your_answer")).appendEscapedHtml(content).openTag("/textarea");
        tb.openTag("/div");

        if (!hasOption(UI.PLAIN)) {
            tb.openTag("div");

            // 保存按钮
            tb.openTag("button", "class", "save_button").localizedText("label.save").openTag("/button");

            // 使用模版的按钮
            if (deskMode == DeskMode.DESK) {
                tb.openTag("button", "class", "import_button").localizedText("label.import_from_template").openTag("/button");
            }

            tb.openTag("/div");
        }

        if (!hasOption(UI.PLAIN)) {
            tb.openTag("/form");
        }
    }
}
