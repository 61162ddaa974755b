/*
 * Turns the parameters of an HTTP request into one Style tree. The constructor picks a CustomStyle
 * or a plain Style for the named style. buildStyle then walks every parameter name and fills the
 * top style from "style_" parameters. It also reads ampersand-joined lists carried in "to_style"
 * and "substyle_" parameters, which applyStyleParams parses. parsePropertyType maps names to
 * properties, and applyBackgroundPosition merges the x/y pair into one property. Style.setValue
 * never replaces a property that is already set, so the first value seen for a property wins and
 * parameter order matters.
 */
package com.zensario.theme;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

import com.zensario.util.AppUtils;

public final class RequestStyleBuilder {

    /**
     * The style being built; buildStyle fills and returns this same instance, so every call works
     * on it rather than on a fresh style.
     */
    private Style style;
    private HttpServletRequest request;

    public RequestStyleBuilder( String styleName, HttpServletRequest req) {
        this.style = UserStyleRegistry.isUserStyleName(styleName)
                ? new CustomStyle(styleName) : new Style(styleName);
        this.request = req;
    }

    public final Style buildStyle() {
        Style substyle;
        // Raw Enumeration from the servlet API; each element is a String, hence the cast below.
        for (Enumeration names = this.request.getParameterNames(); names.hasMoreElements(); ) {
            String paramName = (String) names.nextElement();
            if (paramName.startsWith( "style_" )) {
                // The x case has no break and falls through to continue. Y is read together with
                // x, so its own case applies it only when x is absent.
                switch (paramName) {
                    case "style_background_position_x":
                        applyBackgroundPosition(style,
                                request.getParameter("style_background_position_x"),
                                request.getParameter("style_background_position_y"));
                    case "style_background_position_y":
                        if (request.getParameter("style_background_position_x") == null) {
                            applyBackgroundPosition(style, null, request.getParameter("style_background_position_y"));
                        }
                        continue;
                    default:
                        final String[] values = this.request.getParameterValues(paramName);
                        // All values of a repeated parameter go through AppUtils.joinWithSpaces
                        // into one value; a suffix after "style_" that names no PropertyType makes
                        // Enum.valueOf throw IllegalArgumentException.
                        this.style.setValue(parsePropertyType( paramName), AppUtils.joinWithSpaces(values));
                        continue;
                }
            } else if (paramName.startsWith( "substyle_" )) {
                // 9 is the length of "substyle_", so "substyle_xyz" yields "xyz", which must be a
                // user style name or match a StyleType once upper-cased.
                String substyleName = paramName.substring(9);
                substyle = UserStyleRegistry.isUserStyleName(substyleName)
                        ? new CustomStyle(substyleName) : new Style(StyleType.valueOf(substyleName.toUpperCase()));
                // The parameter's value, not its name, carries the properties; applyStyleParams
                // also attaches the substyle to the top style.
                applyStyleParams( paramName, substyle);
            } else if (paramName.equals("to_style")) {
                applyStyleParams(paramName, style);
            }
        }
        /* add sub styles depending on style type */
        StyleType type = this.style.getType();
        if (type == StyleType.HEADING) {
            // Each title substyle is added even when its parameters are absent; putProperty drops
            // blank values, so it may end up with no properties.
            final Style partTitle = new Style(StyleType.PART_TITLE);
            partTitle.putProperty(new StyleProperty(PropertyType.NUMBERING_FORMAT,
                    this.request.getParameter("part_numbering_format")));
            partTitle.putProperty(new StyleProperty(PropertyType.LIST_STYLE_TYPE,
                    this.request.getParameter("part_list_style_type")));
            style.addSubstyle( partTitle);
            final Style chapterTitle = new Style(StyleType.CHAPTER_TITLE);
            chapterTitle.putProperty(new StyleProperty(PropertyType.NUMBERING_FORMAT,
                    this.request.getParameter("chapter_numbering_format")));
            chapterTitle.putProperty(new StyleProperty(PropertyType.LIST_STYLE_TYPE,
                    this.request.getParameter("chapter_list_style_type")));
            style.addSubstyle( chapterTitle);
            final Style appendixTitle = new Style(StyleType.APPENDIX_TITLE);
            appendixTitle.putProperty(new StyleProperty(PropertyType.NUMBERING_FORMAT,
                    this.request.getParameter("appendix_numbering_format")));
            appendixTitle.putProperty(new StyleProperty(PropertyType.LIST_STYLE_TYPE,
                    this.request.getParameter("appendix_list_style_type")));
            style.addSubstyle( appendixTitle);
        } else if (type == StyleType.SUPERSCRIPT) {
            /* superscript style */
            this.style.setValue(PropertyType.VERTICAL_ALIGN, "super");
        }
        else if (type == StyleType.SUBSCRIPT) {
            /* subscript style */
            this.style.setValue(PropertyType.VERTICAL_ALIGN, "sub");
        }
        return this.style;
    }

    private void applyStyleParams(String paramName, Style style) {
        // The value has the form "style_a=1&style_b=2"; segments not starting with "style_" are
        // ignored.
        final String[] params = this.request.getParameter(paramName).split("&");
        String backgroundPositionX = null;
        String backgroundPositionY = null;
        for (String param : params) {
            if (param.startsWith("style_")) {
                final String[] nameValue = param.split("=");
                // A segment with no value or with "=" inside its value does not split into exactly
                // two parts and is dropped; "style_color=" gives one part because String.split
                // drops trailing empty strings.
                if (nameValue.length != 2) {
                    continue;
                }
                if (nameValue[0].equals("style_background_position_x")) {
                    backgroundPositionX = nameValue[1];
                } else if (nameValue[0].equals("style_background_position_y")) {
                    backgroundPositionY = nameValue[1];
                } else {
                    PropertyType type = parsePropertyType(nameValue[0]);
                    // The first value wins for every property except TEXT_DECORATION, whose
                    // repeats are appended: "underline" then "overline" gives "underline
                    // overline".
                    if (!style.hasProperty(type)) {
                        style.setValue(type, nameValue[1]);
                    } else if (type == PropertyType.TEXT_DECORATION) {
                        StyleProperty property = style.getProperty(type);
                        property.setValue(property.getValue() + " " + nameValue[1]);
                    }
                }
            }
        }
        // Applied after the loop so x and y, given in either order, combine into one value.
        applyBackgroundPosition(style, backgroundPositionX, backgroundPositionY);
        // For "to_style" the target is the top style itself, which must not become its own
        // substyle.
        if (style != this.style) {
            this.style.addSubstyle(style);
        }
    }

    private static PropertyType parsePropertyType( String name) {
        // 6 is the length of "style_", so "style_font_size" maps to FONT_SIZE.
        return PropertyType.valueOf(name.substring(6).toUpperCase());
    }

    private static void applyBackgroundPosition( Style style, String x, String y) {
        // Nothing is set when both parts are blank; x "left" with y "top" gives "left top", x
        // "left" alone gives "left ", y "top" alone gives "top".
        if (StringUtils.isNotBlank(x) || StringUtils.isNotBlank(y)) {
            String value = "";
            if (x != null) {
                value += x + " ";
            }
            if (y != null) {
                value += y;
            }
            style.setValue( PropertyType.BACKGROUND_POSITION, value);
        }
    }

}
