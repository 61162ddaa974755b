/*
 * Runs a one-off repair of font settings: first it swaps selected TrueType files in the configured
 * font directory for the copies bundled under the application home, then it rewrites PDF page
 * layouts and PDF themes that name the bare families NotoSans or NotoSerif to their -Regular
 * variants. English PDF themes also get their unordered-list numbering font set to NanumGothic. A
 * layout or theme is saved only when a value in it was set.
 */
package com.zensario.book.exporter;

import com.zensario.base.domain.SystemSettings;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.domain.layout.PdfPageLayoutItem;
import com.zensario.book.domain.layout.PdfPageLayoutItemType;
import com.zensario.model.ModelDao;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.ThemeType;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public final class FontFallbackFixer {

    public final void fixFonts() throws IOException {
        File dir = SystemSettings.fontDir.getDirectory();
        String[] fonts = new String[] {
                "Hack-Bold", "Hack-BoldItalic", "Hack-Italic", "Hack-Regular",
                "NanumGothic", "NanumGothicBold", "NanumGothicExtraBold",
                "NanumMyeongjo", "NanumMyeongjoBold", "NanumMyeongjoExtraBold",
                "NotoSans-Bold", "NotoSans-BoldItalic", "NotoSans-Italic", "NotoSans-Regular",
                "NotoSerif-Bold", "NotoSerif-BoldItalic", "NotoSerif-Italic", "NotoSerif-Regular"
        };
        File oldFont, newFont;
        // A font is replaced only when the directory already has it and a bundled copy exists;
        // fonts missing from either place are left alone. The old file is deleted first, then the
        // bundled file is copied in under the same name.
        for (String font : fonts) {
            oldFont = new File(dir, font + ".ttf");
            // Resolved against the application home, so Hack-Bold maps to
            // web/resource/font/Hack-Bold.ttf there.
            newFont = new File(AppUtils.getAppHome(), "/web/resource/font/" + font + ".ttf");

            if (oldFont.exists() && newFont.exists()) {
                oldFont.delete();
                FileUtils.copyFileToDirectory(newFont, dir);
            }
        }

        // The data fixes run after the file swap, in this order, and both run even when no file
        // was replaced.
        fixPdfLayoutFonts();
        fixThemeFonts();
    }

    private static void fixPdfLayoutFonts() {
        // Every PDF page layout is loaded with its content, and only its TEXT items are checked.
        for (PdfPageLayout layout : ModelDao.findAll(PdfPageLayout.class)) {
            boolean hasError = false;
            layout.loadContent();
            PdfPageLayoutItem item;
            String value;
            for (PdfPageLayoutItem _item : layout.getItems()) {
                item = _item;
                if (item.getType() != PdfPageLayoutItemType.TEXT) {
                    continue;
                }

                // Replace NotoSans and NotoSerif with their regular variants
                value = item.getProperty("font-family");
                // Matching is exact: NotoSans becomes NotoSans-Regular, while NotoSans-Bold or
                // notosans stay as they are.
                if ("NotoSans".equals(value)) {
                    item.setProperty("font-family", "NotoSans-Regular");
                    hasError = true;
                } else if ("NotoSerif".equals(value)) {
                    item.setProperty("font-family", "NotoSerif-Regular");
                    hasError = true;
                }
            }

            // hasError marks that at least one item changed, so untouched layouts are not saved.
            if (hasError) {
                layout.save();
            }
        }
    }

    private static void fixThemeFonts() {
        // Only themes of type PDF are visited.
        List<Theme> themes = ModelDao.findAllWhere(Theme.class,
                condition -> condition.addEqual("TYPE", ThemeType.PDF));
        for (Theme theme : themes) {
            boolean hasError = false;
            for (Style style : theme.getStyles()) {
                // The four font-related properties are checked on every style; the ones a style
                // lacks are skipped.
                for (PropertyType font : new PropertyType[] {
                        PropertyType.FONT_FAMILY, PropertyType.FONT_HEADING_FAMILY,
                        PropertyType.FONT_MONOSPACE_FAMILY, PropertyType.NUMBERING_FONT_FAMILY
                }) {
                    if (!style.hasProperty(font)) {
                        continue;
                    }

                    String value = style.getProperty(font).getValue();
                    if ("NotoSans".equals(value)) {
                        // The old property is removed before the new value is set, then the style
                        // is passed back to the theme through addStyleWithChildren.
                        style.removeProperty(font);
                        style.setValue(font, "NotoSans-Regular");
                        theme.addStyleWithChildren(style);
                        hasError = true;
                    } else if ("NotoSerif".equals(value)) {
                        style.removeProperty(font);
                        style.setValue(font, "NotoSerif-Regular");
                        theme.addStyleWithChildren(style);
                        hasError = true;
                    }
                }
            }

            // English themes use NanumGothic for unordered list numbering
            if ("en".equals(theme.getLocale().getLanguage())) {
                Style style;
                for (StyleType type : new StyleType[] {
                        StyleType.UNORDERED_LIST1_N, StyleType.UNORDERED_LIST2_N, StyleType.UNORDERED_LIST3_N
                }) {
                    // A theme without a given list style is skipped for that style.
                    style = theme.getStyleByType(type);
                    if (style == null) {
                        continue;
                    }

                    style.removeProperty(PropertyType.NUMBERING_FONT_FAMILY);
                    style.setValue(PropertyType.NUMBERING_FONT_FAMILY, "NanumGothic");
                    theme.addStyleWithChildren(style);
                    hasError = true;
                }
            }

            if (hasError) {
                theme.save();
            }
        }
    }
}
