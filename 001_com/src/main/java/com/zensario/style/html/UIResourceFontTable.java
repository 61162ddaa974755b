/*
 * Renders a table of one resource's fonts for one output type. It has one row for each language
 * that has an entry, showing the locale name, the font and update/remove actions. It reads the
 * same outputType → locale → {font} JSON that ResourceCache.resolveFont uses. For any output type
 * other than "web", the font name is shown through FontRegistry's display name when the registry
 * knows it.
 */
package com.zensario.style.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.font.FontInformation;
import com.zensario.font.FontRegistry;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UITable;
import com.zensario.json.JsonObject;
import com.zensario.style.domain.Resource;
import com.zensario.util.AppUtils;

public class UIResourceFontTable extends UIComponent<UIResourceFontTable> {

    private Resource resource;
    private String outputType;
    private UI[] items;

    /**
     * items stays null with this constructor and is passed to UITable as-is.
     */
    public UIResourceFontTable(Resource resource, String outputType) {
        this.resource = resource;
        this.outputType = outputType;
    }

    public UIResourceFontTable(Resource resource, String outputType, UI... uis) {
        this.resource = resource;
        this.outputType = outputType;
        this.items = uis;
    }

    @Override
    public final void render(HtmlBuilder builder) {
        // The id includes the output type, for example "resource_pdf_font_table", so a pdf table
        // and a web table on one page get distinct ids.
        UITable table = new UITable(String.format("resource_%s_font_table", this.outputType), items);

        table.configure(t -> {
            t.addColumn("label.locale", 200);
            t.addColumn("label.font", 350);
            t.addColumn("");

            JsonObject languages = resource.getJson().getObject(outputType);

            // With no object for this output type, only the header columns are rendered.
            if (languages != null) {
                // Rows follow UI.eachLanguge's order; languages without an entry are skipped. Each
                // row id is the locale code.
                UI.eachLanguge(locale -> {
                    JsonObject font = languages.getObject(locale);

                    if (font != null) {
                        t.addRow(row -> {
                            row.setId(locale);

                            row.addCell(AppUtils.getLocaleDisplayName(locale));

                            String fontName = font.getString("font");
                            String displayName;
                            if (isWeb()) {
                                displayName = fontName;
                            } else {
                                FontInformation information = FontRegistry.getInstance().findByName(fontName);
                                // When the registry has no entry, the raw stored name is shown
                                // instead.
                                displayName = information == null ? fontName : information.getDisplayName();
                            }

                            row.addCell(displayName);

                            row.addCells("update", "remove");
                        });
                    }
                });
            }
        });

        table.render(builder);
    }

    private boolean isWeb() {
        return "web".equals(outputType);
    }
}
