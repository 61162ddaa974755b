/*
 * Describes one UIGridTable column. render writes its th with the translated label, and
 * getTemplate writes the matching td for the client row template. name and width are
 * package-visible because the table reads them for data rows.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UIGridTable$UIGridHeader extends UIComponent<UIGridTable> {

    String name;

    private String label;

    String width;

    private String template;

    UIGridTable$UIGridHeader(String name, String label, int width, UI... options) {
        super(options);
        this.name = name;
        this.label = label;
        // For example, 120 gives "width: 120px;", while zero or a negative width gives null and so
        // no style.
        this.width = width > 0 ? String.format("width: %dpx;", width) : null;
    }

    public final void setTemplate(String value) {
        this.template = value;
    }

    final String getTemplate() {
        HtmlBuilder html = new HtmlBuilder();
        html.openTag("td", "data-id", name, "class", this.hasOption(UI.NUMBER) ? "number" : null, "style", width);
        // The default placeholder is "#{name}", e.g. "#{title}". It is appended unescaped, and the
        // table escapes the whole template later.
        String template = this.template != null ? this.template : String.format("#{%s}", this.name);
        html.appendText(template);
        html.openTag("/td");
        return html.toString();
    }

    @Override
    public final void render(HtmlBuilder html) {
        html.openTag("th", "data-headers", name, "style", width)
            .openTag("div")
            .localizedText(this.label)
            .openTag("/div")
            .openTag("/th");
    }

    /**
     * Sets the cell template and returns this header.
     */
    public final UIGridTable$UIGridHeader addHeader(String template) {
        setTemplate(template);
        return this;
    }
}
