package com.zensario.theme;

import com.zensario.style.domain.ResourceCache;
import com.zensario.theme.numbering.NumberStyle;
import com.zensario.util.AppUtils;

import java.awt.Color;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * A StyleProperty defines a value for a specified <tt>PropertyType</tt>.
 * Values are always stored as <tt>String</tt> values. This class provides
 * getter methods for common conversions of property values.
 */
public final class StyleProperty {
    private Style owner;
    private PropertyType propertyType;
    private String value;

    public StyleProperty(PropertyType propertyType, String value) {
        this.propertyType = propertyType;
        // Values ending in '%' are not URL-decoded, because a trailing '%' is not a valid escape
        // and decoding would reject it.
        if (StringUtils.isNotBlank(value)) {
            if (value.charAt(value.length() - 1) != '%') {
                try {
                    // Decoding also turns '+' into a space, so "Courier+New" becomes "Courier
                    // New".
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    // A '%' that is not a valid escape leaves the value undecoded.
                }
            }
            if (value.startsWith("rgb(")) {
                value = value.replaceAll(Pattern.quote("+"), " ");
            }
        }
        // A blank or null value is stored unchanged.
        this.value = value;
    }

    public final void setOwner(Style owner) {
        this.owner = owner;
    }

    public final PropertyType getPropertyType() {
        return propertyType;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getUpperCaseValue() {
        if (value == null) return null;
        return value.toUpperCase();
    }

    /**
     * The value is truncated toward zero, so "12.7px" gives 12.
     */
    public final int getIntValue() {
        return (int) getDoubleValue();
    }

    public final float getFloatValue() {
        if (value == null) return 0F;

        // Letters, '|' and '%' are stripped, so "1.5em" gives 1.5. Any other leftover character
        // makes parsing throw NumberFormatException.
        String floatValue = value.replaceAll("[a-z|A-Z|%]", "");
        if (StringUtils.isNotBlank(floatValue)) {
            return Float.parseFloat(floatValue);
        } else {
            return 0F;
        }
    }

    public final double getDoubleValue() {
        if (value == null) return 0D;

        String doubleValue = value.replaceAll("[a-z|A-Z|%]", "");
        if (StringUtils.isNotBlank(doubleValue)) {
            return new Double(doubleValue);
        } else {
            return 0D;
        }
    }

    /**
     * Get a color object from the raw string stored for this value.
     */
    public final Color getColor() {
        if (value == null) return null;

        // Color.decode throws NumberFormatException for malformed hex.
        if (value.startsWith("#")) {
            // hex color value
            return Color.decode(value);
        } else {
            // assume rgb values
            int[] rgb = AppUtils.stringHelper.parseRgb(value);
            // An unparsable rgb text gives no color rather than an exception.
            if (rgb == null) {
                return null;
            } else {
                return new Color(rgb[0], rgb[1], rgb[2]);
            }
        }
    }

    public final boolean getBooleanValue() {
        if (value == null) return false;

        // Only "true", in any case, gives true.
        return Boolean.valueOf(value);
    }

    public final boolean isTop() {
        return "top".equals(value);
    }

    public final boolean isBottom() {
        return "bottom".equals(value);
    }

    /**
     * Returns the value of this object as a CSS property declaration.
     *
     * @return a valid CSS property declaration, such as <tt>text-align: right</tt>
     */
    public final String toCss() {
        // Blank and "inherit" values produce no declaration.
        if (StringUtils.isBlank(value) || value.equals("inherit")) {
            return "";
        }

        // caption side is not written for image captions
        if (owner != null) {
            if (owner.getType() == StyleType.IMAGE_CAPTION) {
                if (propertyType == PropertyType.CAPTION_SIDE) {
                    return "";
                }
            }
        }

        // exclude properties marked as being used only for displaying numbering
        if (propertyType.isForNumbering()) return "";

        // check for indication that font should be bold and italic
        if (propertyType == PropertyType.FONT_STYLE && value.indexOf("bold") != -1) {
            if (value.indexOf("italic") == -1) {
                return "font-weight: bold";
            } else {
                return "font-style: italic; font-weight: bold";
            }
        } else if (propertyType.isBorderRadius()) {
            return BorderRadius.toCssDeclaration(this);
        } else if (propertyType == PropertyType.OPACITY) {
            // Opacity is stored as a percentage. "50" becomes "opacity: 0.5".
            float whole = new Float(value.replaceAll("\\s", ""));
            return "opacity: " + whole / 100F;
        } else if (propertyType == PropertyType.LIST_STYLE_TYPE) {
            // A name NumberStyle does not define throws IllegalArgumentException.
            NumberStyle style = NumberStyle.valueOf(value.toUpperCase());
            return propertyType.toString().toLowerCase().replace('_', '-') + ": " +
                    style.getCssKeyword();
        } else if (propertyType == PropertyType.BACKGROUND_IMAGE) {
            // This returns early so underscores in the image value are not turned into hyphens.
            return propertyType.toString().toLowerCase().replace('_', '-') + ": " + value;
        } else if (propertyType == PropertyType.FONT_FAMILY) {
            // This overwrites the stored value, so getValue returns the resolved font after this
            // call.
            value = ResourceCache.getInstance().resolveFont(value);
        }

        // FONT_SIZE becomes "font-size". Underscores in the value also become hyphens, so
        // "line_through" becomes "line-through".
        return propertyType.toString().toLowerCase().replace('_', '-') + ": " +
                value.replace('_', '-');
    }

    /**
     * Returns this StyleProperty object as a formatted String suitable for
     * use as a style.
     *
     * @return a String value using <em>style_type=value</em> syntax
     */
    public final String toStyleAttribute() {
        if (StringUtils.isBlank(value)) return "";
        // Output has the form "style_font_size=12px".
        return "style_" + propertyType.toString().toLowerCase() + "=" + value;
    }

    /**
     * Returns <tt>true</tt> if this property specifies a value in em units.
     *
     * @return true if this is an em-value
     */
    public final boolean isEm() {
        if (StringUtils.isNotBlank(value) && value.endsWith("em")) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isEmpty() {
        return StringUtils.isBlank(value);
    }

    // Names that other callers use for the members above.

    public final PropertyType getName() {
        return getPropertyType();
    }

    public final String getUpperValue() {
        return getUpperCaseValue();
    }

    public final boolean isEmUnit() {
        return isEm();
    }
}
