/*
 * Picks an HTML tag or style class for a Word text run from its run properties. The constructor
 * turns the theme's strong, emphasis and user character styles into bold, italic and underline
 * masks. classFor builds the same kind of mask from a run and returns the style with exactly that
 * mask, or else a fixed tag taken from other run properties.
 */
package com.zensario.book.imports.word;

import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.UserStyleType;
import com.zensario.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

final class StyleMapper {

    /**
     * Keyed by CharacterType bit mask; a later style with the same mask replaces the earlier one,
     * so user character styles win over STRONG and EMPHASIS.
     */
    private Map<Long, String> classByFormat = new HashMap<>();

    StyleMapper(Theme theme) {
        if (theme != null) {
            addStyle(theme.getStyleByType(StyleType.STRONG));
            addStyle(theme.getStyleByType(StyleType.EMPHASIS));
            for (UserStyleType styleType : UserStyleRegistry.getCharacterStyles()) {
                addStyle(theme.getStyle(styleType.getKey()));
            }
        }
    }

    private void addStyle(Style style) {
        if (style == null) {
            return;
        }

        // The checks look for substrings, so font style 'bold italic' gives 1 | 2 = 3. A style
        // with none of the three formats is not stored.
        long type = 0;
        String fontStyle;
        if ((fontStyle = style.getValue(PropertyType.FONT_STYLE)) != null && fontStyle.indexOf("bold") != -1) {
            type = AppUtils.bitOr(type, CharacterType.BOLD.getType());
        }
        if (fontStyle != null && fontStyle.indexOf("italic") != -1) {
            type = AppUtils.bitOr(type, CharacterType.ITALIC.getType());
        }
        String textDecoration;
        if ((textDecoration = style.getValue(PropertyType.TEXT_DECORATION)) != null &&
                textDecoration.indexOf("underline") != -1) {
            type = AppUtils.bitOr(type, CharacterType.UNDERLINE.getType());
        }
        if (type != 0) {
            classByFormat.put(type, style.getTagName());
        }
    }

    final String classFor(Element node) {
        long type = 0;
        if (node.getElementsByTagName("w:b").getLength() > 0 &&
                !"0".equals(AppUtils.dataHelper.firstAttribute(node.getElementsByTagName("w:b"), "w:val"))) {
            type = AppUtils.bitOr(type, CharacterType.BOLD.getType());
        }
        if (node.getElementsByTagName("w:i").getLength() > 0 &&
                !"0".equals(AppUtils.dataHelper.firstAttribute(node.getElementsByTagName("w:i"), "w:val"))) {
            type = AppUtils.bitOr(type, CharacterType.ITALIC.getType());
        }
        if (node.getElementsByTagName("w:u").getLength() > 0) {
            type = AppUtils.bitOr(type, CharacterType.UNDERLINE.getType());
        }

        String typeClass;
        // Only an exact mask matches: a bold, underlined run (mask 5) does not pick a style that
        // is only bold (mask 1).
        if ((typeClass = classByFormat.get(type)) != null) {
            return typeClass;
        }

        String clazz = null;
        String font = AppUtils.dataHelper.firstAttribute(node.getElementsByTagName("w:rFonts"), "w:ascii");
        // The fallbacks run in order: strikethrough, then non-baseline vertical alignment, then a
        // Courier New or Consolas ASCII font, then bold, then italic; the result is null when none
        // applies.
        if (node.getElementsByTagName("w:strike").getLength() > 0) {
            clazz = "del";
        } else if (node.getElementsByTagName("w:vertAlign").getLength() > 0 &&
                !"baseline".equals(AppUtils.dataHelper.firstAttribute(node.getElementsByTagName("w:vertAlign"), "w:val"))) {
            boolean sub = AppUtils.dataHelper.firstAttribute(node.getElementsByTagName("w:vertAlign"), "w:val").equals("subscript");
            clazz = sub ? "sub" : "sup";
        } else if ("Courier New".equals(font) || "Consolas".equals(font)) {
            clazz = "code";
        } else if (node.getElementsByTagName("w:b").getLength() > 0) {
            if (!"0".equals(AppUtils.dataHelper.firstAttribute(node.getElementsByTagName("w:b"), "w:val"))) {
                clazz = "strong";
            }
        } else if (node.getElementsByTagName("w:i").getLength() > 0) {
            if (!"0".equals(AppUtils.dataHelper.firstAttribute(node.getElementsByTagName("w:i"), "w:val"))) {
                clazz = "em";
            }
        }
        return clazz;
    }
}
