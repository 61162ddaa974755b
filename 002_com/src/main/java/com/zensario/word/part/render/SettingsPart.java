package com.zensario.word.part.render;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.word.part.OpenXmlPart;

/**
 * The document settings (word/settings.xml).
 */
public final class SettingsPart extends OpenXmlPart {

    public SettingsPart() {
        super("w:settings", "word/settings.xml");
    }

    @Override
    protected void declareNamespaces() {
        addAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
    }

    @Override
    protected void writeBody(HtmlBuilder writer) {
        writer.emptyTag("w:zoom", "w:percent", "100");
        writer.emptyTag("w:defaultTabStop", "w:val", "720");
        writer.emptyTag("w:characterSpacingControl", "w:val", "doNotCompress");
        writer.openTag("w:footnotePr");
        writer.emptyTag("w:footnote", "w:id", "-1");
        writer.emptyTag("w:footnote", "w:id", "0");
        writer.openTag("/w:footnotePr");
        writer.emptyTag("w:compat");
    }
}
