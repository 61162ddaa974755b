/*
 * Renders a style sample as an HTML fragment. render starts a fresh buffer, and renderBlock then
 * writes a "previous" paragraph, whatever a subclass adds in renderContent, and a "next"
 * paragraph. The navigation paragraphs take their labels from the theme's locale and an inline
 * style from the theme's NORMAL style.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Theme;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class BlockRenderer {
    private Theme theme;
    private StringBuilder output;

    public String render(Style style) {
        // Each call gets a new buffer, so one render's output never carries into the next.
        output = new StringBuilder();
        renderBlock(style);
        return output.toString();
    }

    public final void setTheme(Theme theme) {
        this.theme = theme;
    }

    protected void renderBlock(Style style) {
        writePrevious();
        renderContent(style);
        writeNext();
    }

    /**
     * Hook for subclasses; the base class writes nothing between the two navigation paragraphs.
     */
    protected void renderContent(Style style) {}

    //
    // convenience methods
    //

    protected final void writeLine(String s) {
        output.append(s + "\n");
    }

    protected final void writeFormatted(String format, Object... args) {
        writeLine(String.format(format, args));
    }

    protected final void writePrevious() {
        writeFormatted("<p class=\"previous\"%s>%s</p>", styleAttribute(), NavigationLabels.previousLabel(locale()));
    }

    protected final void writeNext() {
        writeFormatted("<p class=\"next\"%s>%s</p>", styleAttribute(), NavigationLabels.nextLabel(locale()));
    }

    protected final Locale locale() {
        // Without a theme the navigation labels use English.
        if (theme == null) {
            return Locale.ENGLISH;
        } else {
            return theme.getLocale();
        }
    }

    protected final Style getStyle(StyleType type) {
        return theme.addJoined(type);
    }

    /**
     * Builds the attribute for the navigation paragraphs, e.g. ' style="color:red"' when the
     * NORMAL style's declarations are "color:red"; no theme or no NORMAL style gives an empty
     * string, so the tag has no attribute.
     */
    private String styleAttribute() {
        if (theme == null) {
            return "";
        } else {
            Style style = theme.addJoined(StyleType.NORMAL);

            if (style == null) {
                return "";
            } else {
                return new StringBuilder(" style=\"")
                        .append(style.toCssDeclarations())
                        .append("\"")
                        .toString();
            }
        }
    }

    /**
     * Maps numbering properties to CSS. Font family, size and color map directly, and text indent
     * becomes padding-right. The font style is searched for "bold" and "italic", so "bold italic"
     * sets both font-weight and font-style. Missing properties are left out, and a style with none
     * of them gives an empty string.
     */
    protected static String toCss(Style style) {
        Map cssMap = new HashMap();

        if (style.hasProperty(PropertyType.NUMBERING_FONT_FAMILY)) {
            cssMap.put("font-family", style.getPropertyValue(PropertyType.NUMBERING_FONT_FAMILY));
        }

        if (style.hasProperty(PropertyType.NUMBERING_FONT_SIZE)) {
            cssMap.put("font-size", style.getPropertyValue(PropertyType.NUMBERING_FONT_SIZE));
        }

        if (style.hasProperty(PropertyType.NUMBERING_FONT_STYLE)) {
            String value = style.getPropertyValue(PropertyType.NUMBERING_FONT_STYLE);

            if (value.indexOf("bold") != -1) {
                cssMap.put("font-weight", "bold");
            }

            if (value.indexOf("italic") != -1) {
                cssMap.put("font-style", "italic");
            }
        }

        if (style.hasProperty(PropertyType.NUMBERING_COLOR)) {
            cssMap.put("color", style.getPropertyValue(PropertyType.NUMBERING_COLOR));
        }

        if (style.hasProperty(PropertyType.NUMBERING_TEXT_INDENT)) {
            cssMap.put("padding-right", style.getPropertyValue(PropertyType.NUMBERING_TEXT_INDENT));
        }

        StringBuilder css = new StringBuilder();

        // HashMap iteration has no fixed order, so declarations can come out as
        // "color:#333;font-weight:bold;" or the reverse.
        for (Iterator i = cssMap.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            css.append(entry.getKey() + ":" + entry.getValue() + ";");
        }

        return css.toString();
    }

    private static String notice = "자크 라캉의 이론 중에 ‘거울단계’라는 것이 있다. 동물과 달리 사람은 생후 6개월이면 이미 거울 속의 모습이 자기 자신임을 인식한다. 물론 인간만 그런 능력을 가진 게 아니다. 성인 침팬지도 거울 속의 모습이 자신임을 인식한다. 침팬지가 자신의 모습을 알아보는지 어떻게 아는가? 침팬지의 이마에 몰래 물감을 묻혀두면 된다. 침팬지가 거울에 비친 제 모습을 보고 손으로 물감을 닦아내면 그것은 그가 거울 속 존재를 자신으로 여긴다는 증거다.";
}
