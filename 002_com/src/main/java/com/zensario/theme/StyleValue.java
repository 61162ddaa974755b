/*
 * Wraps one property value as text and converts it for use: to numbers, colors and booleans, to a
 * CSS declaration, and to a "style_" attribute pair. The constructor URL-decodes the text once.
 * ElementStyle.addProperty sets the owner, which toCss reads to hide CAPTION_SIDE on image
 * captions.
 */
package com.zensario.theme;

import java.awt.Color;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import com.zensario.theme.context.ListStyleType;
import com.zensario.util.AppEnvironment;

public final class StyleValue
{
    private StyleProperty name;
    private String value;
    private ElementStyle owner;  // reverse reference

// Constructors

    public StyleValue(StyleProperty name, String value)
    {
        this.name = name;
        if (StringUtils.isNotEmpty(value)) {
            // values ending in '%' are not URL-decoded
            boolean isDecoded = value.charAt(value.length() - 1) == '%';
            if (!isDecoded) {
                try {
                    // URLDecoder also turns '+' into a space, so "Times%20New+Roman" becomes
                    // "Times New Roman".
                    value = URLDecoder.decode(value, "UTF-8");
                }
                catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                catch (IllegalArgumentException ex) {
                    // a '%' not followed by two hex digits: the value is kept as given
                }
            }
            // A '+' left in an rgb( value, as after a decode that failed on a stray '%', becomes a
            // space.
            if (value.startsWith("rgb(")) {
                value = value.replaceAll(Pattern.quote("+"), " ");
            }
        }
        this.value = value;
    }

    public final void setOwner(ElementStyle owner) { this.owner = owner; }
    public final StyleProperty getName()           { return name;        }

    public final String getValue() { return value; }

    public final void setValue(String value) { this.value = value; }

    public final String getUpperValue() { return (value == null) ? null : value.toUpperCase(); }

    public final int getIntValue()
    {
        // Truncates toward zero, so "2.9px" gives 2.
        return (int)getDoubleValue();
    }

    public final float getFloatValue()
    {
        if (value == null) return 0f;
        // The character class strips letters, '%' and '|', so "1.5em" parses as 1.5. Other
        // leftover characters, such as commas or parentheses, make the parse throw
        // NumberFormatException.
        String numericValue = value.replaceAll("[a-z|A-Z|%]", StringUtils.EMPTY);
        return (StringUtils.isNotEmpty(numericValue)) ? Float.parseFloat(numericValue) : 0f;
    }

    public final double getDoubleValue()
    {
        if (value == null) return 0d;
        String numericValue = value.replaceAll("[a-z|A-Z|%]", StringUtils.EMPTY);
        return (StringUtils.isNotEmpty(numericValue)) ? new Double(numericValue) : 0d;
    }

    /**
     * Values starting with '#' go to Color.decode, so "#ff0000" is red. Anything else goes through
     * AppEnvironment.file.parseColor, and a null from it gives null.
     */
    public final Color getColor()
    {
        if (value == null) return null;
        if (value.startsWith("#")) {
            return Color.decode(value);
        }
        int[] default_rgb = AppEnvironment.file.parseColor(value);
        if (default_rgb == null) return null;
        return new Color(default_rgb[0], default_rgb[1], default_rgb[2]);
    }

    public final boolean getBooleanValue()
    {
        if (value == null) return false;
        // Boolean.valueOf is true only for "true" in any letter case.
        return Boolean.valueOf(value);
    }

    public final boolean isTop()    { return "top".equals(value);    }
    public final boolean isBottom() { return "bottom".equals(value); }

    private boolean isNoneOrEmpty()
    {
        return (StringUtils.isEmpty(value) || "none".equals(value));
    }

// CSS Output

    public final String toCss()
    {
        // Empty and "inherit" values produce no declaration, and neither do numbering keys or
        // CAPTION_SIDE on an image caption.
        if ((StringUtils.isEmpty(value)) || value.equals("inherit")) {
            return StringUtils.EMPTY;
        }
        if ((owner != null) && (owner.getType() == ElementType.IMAGE_CAPTION) &&
                (name == StyleProperty.CAPTION_SIDE))
        {
            return StringUtils.EMPTY;
        }
        if (name.isNumbering()) {
            return StringUtils.EMPTY;
        }
        // "bold italic" gives both declarations, while plain "italic" falls through to the generic
        // "font-style: italic".
        if ((name == StyleProperty.FONT_STYLE) && (value.indexOf("bold") != -1)) {
            if (value.indexOf("italic") == -1) {
                return "font-weight: bold";
            }
            return "font-style: italic; font-weight: bold";
        }
        if (name.isBorderRadius()) {
            return CornerRadii.toCssDeclaration(this);
        }
        if (name == StyleProperty.OPACITY) {
            // Whitespace is removed and the number is divided by 100, so "50" gives "opacity:
            // 0.5".
            float opacity = new Float(value.replaceAll("\\s", StringUtils.EMPTY)) / 100f;
            return "opacity: " + opacity;
        }
        if (name == StyleProperty.LIST_STYLE_TYPE) {
            // After upper-casing, the value must name a ListStyleType constant or valueOf throws.
            ListStyleType listStyle = ListStyleType.valueOf(value.toUpperCase());
            String styleName = name.toString().toLowerCase().replace('_', '-');
            return styleName + ": " + listStyle.getCssKeyword();
        }
        if (name == StyleProperty.BACKGROUND_IMAGE) {
            String styleName = name.toString().toLowerCase().replace('_', '-');
            return styleName + ": " + value;
        }
        // Underscores become hyphens in both the name and the value: TEXT_DECORATION
        // "line_through" gives "text-decoration: line-through".
        return name.toString().toLowerCase().replace('_', '-') + ": " + value.replace('_', '-');
    }

    public final String toStyleAttribute()
    {
        if (StringUtils.isEmpty(value)) {
            return StringUtils.EMPTY;
        }
        // The name keeps its underscores here, so FONT_SIZE "12pt" gives "style_font_size=12pt".
        return "style_" + name.toString().toLowerCase() + "=" + value;
    }

    public final boolean isEmUnit()
    {
        return ((StringUtils.isNotEmpty(value)) && (value.endsWith("em")));
    }

// Borders Parsing

    private Border parseBorder()
    {
        // 1px rgb(186, 186, 186)
        int width = new Integer(value.substring(0, value.indexOf(' ')).replaceAll("[a-z|A-Z]", ""));
        int[] rgb = AppEnvironment.file.parseColor(value.substring(value.indexOf('(') - 3));
        Color color = (rgb == null) ? null : new Color(rgb[0], rgb[1], rgb[2]);
        return ((color == null) || (width == 0)) ? null : new Border(color, width);
    }

    public final boolean isEmpty() { return StringUtils.isEmpty(value); }
}
