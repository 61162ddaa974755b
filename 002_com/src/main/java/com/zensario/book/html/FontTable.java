package com.zensario.book.html;

import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.font.FontFamily;
import com.zensario.font.FontInformation;
import com.zensario.font.FontRegistry;
import com.zensario.util.AppUtils;

import java.util.Collection;

/**
 * 글꼴 정보를 표현한다.
 * 
 */
public class FontTable extends TableRenderer {
    public FontTable() {
        // "font_list" goes to TableRenderer, and the "group" CSS class is set before the headers
        // are written.
        super("font_list");
        setCssClass("group");

        // 제목 행을 붙이다.
        writeHeaders(new TableColumn("label.name", "200px"), new TableColumn("label.style"),
                new TableColumn("label.version", "100px"), new TableColumn("label.recent_update_time", "150px"),
                new TableColumn("label.description"), new TableColumn("", "60px"));

        // 글꼴의 종류 및 스타일별로 나열한다.
        for (FontFamily family : (Collection<FontFamily>) FontRegistry.getInstance().getFamilies()) {
            // The unchecked cast assumes getFamilies yields only FontFamily objects. A family
            // named "X" gets the row id "font_family_X".
            setRowId("font_family_" + family.getName());
            addGroupRow(family.getFamilyName());
            for (FontInformation font : family.getFonts()) {
                setRowId(font.getId());
                // The display name opens the row as an action cell with action "form". The five
                // cells below fill the remaining columns.
                addActionCellOpeningRow(font.getDisplayName(), "form", true);

                addCell(font.getStyle());
                addCell(font.getFontVersion());
                // File.lastModified returns 0 for a missing file, and that 0 is still formatted.
                addCell(AppUtils.formatDateTime(font.getFile().lastModified()));
                addCell(font.getCopyright());
                // The collection check comes first, so a font that is both a collection and Nanum
                // gets the titled link.
                if (font.isCollection()) { // 콜렉션은 삭제 대상이 아니야!
                    // The link's title explains the reason, using the
                    // "label.is_true_type_collection" message.
                    addHtmlCell(CssLength.createTitledClassedLink(I18n.getText("label.remove"), "remove",
                            I18n.getText("label.is_true_type_collection")));
                } else if (font.isNanum()) { // 나눔글꼴은 삭제 대상이 아니야!
                    // An empty cell keeps the row at six cells, so the columns stay aligned.
                    addCell("");
                } else { // 어느 글꼴이든 지울 수 있어
                    addHtmlCell(CssLength.createClassedLabel(I18n.getText("label.remove"), "remove"));
                }
            }
        }
    }

    private void addHeaders() {
        setCssClass("group");
        writeHeaders(new TableColumn("label.name", "200px"), new TableColumn("label.style"),
                new TableColumn("label.version", "100px"), new TableColumn("label.recent_update_time", "150px"),
                new TableColumn("label.description"), new TableColumn("", "60px"));
    }

    private void addFontFamilies() {
        for (FontFamily family : (Collection<FontFamily>) FontRegistry.getInstance().getFamilies()) {
            setRowId("font_family_" + family.getName());
            addGroupRow(family.getFamilyName());
            for (FontInformation font : family.getFonts()) {
                setRowId(font.getId());
                addActionCellOpeningRow(font.getDisplayName(), "form", true);

                addCell(font.getStyle());
                addCell(font.getFontVersion());
                addCell(AppUtils.formatDateTime(font.getFile().lastModified()));
                addCell(font.getCopyright());
                if (font.isCollection()) { // 콜렉션은 삭제 대상이 아니야!
                    addHtmlCell(CssLength.createTitledClassedLink(I18n.getText("label.remove"), "remove",
                            I18n.getText("label.is_true_type_collection")));
                } else if (font.isNanum()) { // 나눔글꼴은 삭제 대상이 아니야!
                    addCell("");
                } else { // 어느 글꼴이든 지울 수 있어
                    addHtmlCell(CssLength.createClassedLabel(I18n.getText("label.remove"), "remove"));
                }
            }
        }
    }

    private void renderTo(FontFamily family) {
        setRowId("font_family_" + family.getName());
        addGroupRow(family.getFamilyName());
        for (FontInformation font : family.getFonts()) {
            setRowId(font.getId());
            addActionCellOpeningRow(font.getDisplayName(), "form", true);

            addCell(font.getStyle());
            addCell(font.getFontVersion());
            addCell(AppUtils.formatDateTime(font.getFile().lastModified()));
            addCell(font.getCopyright());
            if (font.isCollection()) { // 콜렉션은 삭제 대상이 아니야!
                addHtmlCell(CssLength.createTitledClassedLink(I18n.getText("label.remove"), "remove",
                        I18n.getText("label.is_true_type_collection")));
            } else if (font.isNanum()) { // 나눔글꼴은 삭제 대상이 아니야!
                addCell("");
            } else { // 어느 글꼴이든 지울 수 있어
                addHtmlCell(CssLength.createClassedLabel(I18n.getText("label.remove"), "remove"));
            }
        }
    }
}
