/*
 * Models one style node of a theme. It holds a StyleType, an insertion-ordered map of properties
 * keyed by PropertyType, and child styles keyed by type name. All writes go through putProperty,
 * which only adds and never overwrites, so a value is changed by removeProperty followed by
 * setValue. Readers return typed values with fixed fallbacks for missing properties. They can also
 * render CSS declarations or ampersand-joined attribute strings, and getInheritedCss fills gaps
 * from a parent style. removeRedundant strips values the parent would supply, and the members at
 * the end delegate to the others under alternative names.
 */
package com.zensario.theme;

import com.zensario.pdf.syntax.font.simple.AdobeStandardFont;
import com.zensario.style.domain.ResourceCache;
import com.zensario.theme.numbering.HeadingNumbering;

import java.awt.Color;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Style {

    /**
     * Fixed at construction; it decides the tag name, where an inherited font family comes from,
     * and which properties the renderers skip.
     */
    private StyleType styleType;
    /**
     * LinkedHashMap keeps insertion order, which is the order in which declarations are rendered.
     */
    private Map<PropertyType, StyleProperty> properties = new LinkedHashMap<>();
    /**
     * Keyed by each child's getTypeName(), so adding a second child with the same type name
     * replaces the first.
     */
    private Map<String, Style> substyles = new LinkedHashMap<>();

    /**
     * Created on the first getNumbering call.
     */
    private HeadingNumbering numbering;

    /**
     * Upper-cased with Locale.ROOT so the enum lookup doesn't depend on the default locale; an
     * unknown name throws IllegalArgumentException.
     */
    public Style(String typeName) {
        this(StyleType.valueOf(typeName.toUpperCase(Locale.ROOT)));
    }

    public Style(StyleType styleType) {
        this.styleType = styleType;
    }

    public final StyleType getType() {
        return styleType;
    }

    /**
     * Lower-cased enum name, e.g. PART_TITLE gives "part_title"; this is the key that addSubstyle
     * and getSubstyle(StyleType) use.
     */
    public String getTypeName() {
        return styleType.toString().toLowerCase();
    }

    /**
     * Character styles use their type's HTML tag, CODE maps to "code_block", and every other type
     * has no tag (null).
     */
    public String getTagName() {
        if (styleType.isCharacter()) {
            return styleType.getHtmlTag();
        }
        if (styleType == StyleType.CODE) {
            return "code_block";
        }
        return null;
    }

    public final boolean hasProperty(PropertyType type) {
        return properties.containsKey(type);
    }

    /**
     * Return collection of properties.
     */
    public final Collection<StyleProperty> getProperties() {
        // The returned collection is a view backed by the map, so it reflects later additions and
        // removals.
        return properties.values();
    }

    public final StyleProperty getProperty(PropertyType type) {
        return properties.get(type);
    }

    /**
     * Return value of font family, possibly resolved to real font name.
     */
    public final String getFontFamily() {
        return getResolvedValue(PropertyType.FONT_FAMILY);
    }

    /**
     * Return value of property type resolved as a font name, or null if the property is missing.
     */
    public final String getResolvedValue(PropertyType type) {
        StyleProperty property;
        if ((property = properties.get(type)) == null) {
            return null;
        }
        // A missing property returns null without consulting the ResourceCache.
        return ResourceCache.getInstance().resolveFont(property.getValue());
    }

    public final String getNumberingFormat() {
        StyleProperty property;
        if ((property = properties.get(PropertyType.NUMBERING_FORMAT)) == null) {
            return null;
        }
        // The style type is passed along, so the same stored format can resolve differently for
        // different style types.
        return ResourceCache.getInstance().resolveNumbering(property.getValue(), this.styleType);
    }

    public final String getValue(PropertyType type) {
        StyleProperty property;
        if ((property = properties.get(type)) == null) {
            // LINE_BREAK always has a value: "hyphens" when HYPHENS is "true",
            // "word_break_disabled" for code types, otherwise "inherit". Any other missing type
            // gives null.
            if (type == PropertyType.LINE_BREAK) {
                if ((property = properties.get(PropertyType.HYPHENS)) != null
                        && "true".equals(property.getValue())) {
                    return "hyphens";
                }
                if (styleType.isCode()) {
                    return "word_break_disabled";
                }
                return "inherit";
            }
            return null;
        }
        return property.getValue();
    }

    public final String getValueOrDefault(PropertyType type, String defaultValue) {
        String value;
        // Blank covers null and whitespace, so a missing property yields the default; LINE_BREAK
        // never does, because getValue supplies its fallback.
        if (StringUtils.isBlank(value = getValue(type))) {
            return defaultValue;
        }
        return value;
    }

    /**
     * The typed getters read a missing property as 0, 0d, 0f, null or false; a present property is
     * converted by StyleProperty.
     */
    public final int getIntValue(PropertyType type) {
        StyleProperty property;
        if ((property = properties.get(type)) == null) {
            return 0;
        }
        return property.getIntValue();
    }

    public final double getDoubleValue(PropertyType type) {
        StyleProperty property;
        if ((property = properties.get(type)) == null) {
            return 0d;
        }
        return property.getDoubleValue();
    }

    public final float getFloatValue(PropertyType type) {
        StyleProperty property;
        if ((property = properties.get(type)) == null) {
            return 0;
        }
        return property.getFloatValue();
    }

    public final Color getColor(PropertyType type) {
        StyleProperty property;
        if ((property = properties.get(type)) == null) {
            return null;
        }
        return property.getColor();
    }

    public final boolean getBooleanValue(PropertyType type) {
        StyleProperty property;
        if ((property = properties.get(type)) == null) {
            return false;
        }
        return property.getBooleanValue();
    }

    /**
     * Get raw string value, without any processing.
     */
    public final String getRawValue( PropertyType type ) {
        StyleProperty property;
        if( ( property = this.getProperty( type ) ) == null ) {
            // Unlike getValue, this returns "" for a missing property and has no LINE_BREAK
            // fallback.
            return "";
        }
        return property.getValue();
    }

    /**
     * Return raw value, or the int argument if it is blank.
     */
    public final String getValueOrZero(PropertyType type, int fallback) {
        // The fallback comes back as text, e.g. fallback 0 with no property gives "0".
        String defaultValue = Integer.toString(fallback);
        String value;
        if( StringUtils.isBlank( value = this.getRawValue( type ) ) ) {
            return defaultValue;
        }
        return value;
    }

    public final String getValueOrInherit(PropertyType type, Style parent) {
        String value;
        // Only this style's raw value is checked; the parent is then asked through getValue, so a
        // LINE_BREAK missing in both yields the parent's fallback. The parent must not be null.
        if (StringUtils.isBlank(value = this.getRawValue(type))) {
            return parent.getValue(type);
        }
        return value;
    }

    public final HeadingNumbering getNumbering() {
        // Built once from this style and cached; every later call returns the same object.
        if (numbering == null) {
            this.numbering = new HeadingNumbering(this);
        }
        return numbering;
    }

    public final void setValue(PropertyType type, String value) {
        // Because putProperty never overwrites, this only takes effect for a type not yet present.
        this.putProperty(new StyleProperty(type, value));
    }

    public final void putProperty(StyleProperty property) {
        if (property == null) {
            return;
        }
        // The first value wins: a second property of the same type is dropped silently, not
        // merged, so callers must call removeProperty before replacing a value. Blank values are
        // never stored, so presence in the map means a non-blank value.
        if (properties.containsKey(property.getPropertyType())) {
            return;
        }
        if (StringUtils.isBlank(property.getValue())) {
            return;
        }
        property.setOwner(this);
        properties.put(property.getPropertyType(), property);
    }

    public final void removeProperty(PropertyType type) {
        properties.remove(type);
    }

    public final void addSubstyle( Style style) {
        // Replaces any child with the same type name.
        substyles.put(style.getTypeName(), style);
    }

    public final Style getSubstyle(String name) {
        // The name is prefixed with this style's type name, so name "x" on a TABLE style looks up
        // "table_x". A miss returns a fresh empty Style of this style's own type, which is not
        // stored.
        String fullName = this.getTypeName() + "_" + name;
        if (substyles.containsKey(fullName)) {
            return substyles.get(fullName);
        }
        return new Style(styleType);
    }

    public final Style getSubstyle( StyleType type) {
        String name = type.toString().toLowerCase();
        if (substyles.containsKey(name)) {
            return substyles.get(name);
        }
        // A miss returns a fresh empty Style of the requested type; it is not stored, so
        // properties set on it do not reach this style.
        return new Style(type);
    }

    public final Collection<Style> getSubstyles() {
        return substyles.values();
    }

    public final String getSubstyleContent( StyleType type) {
        String name = type.toString().toLowerCase();
        if (!substyles.containsKey(name)) {
            // A missing child renders as "" rather than null.
            return "";
        }
        return substyles.get(name).toCssDeclarations();
    }

    public final String getSubstyleContentByName(String name) {
        String fullName = this.getTypeName() + "_" + name;
        if (!substyles.containsKey(fullName)) {
            return "";
        }
        return substyles.get(fullName).toCssDeclarations();
    }

    /**
     * Return CSS declarations, separated with spaces.
     */
    public final String toCssDeclarations() {
        StringBuilder builder = new StringBuilder();
        for (StyleProperty property : properties.values()) {
            // Skips the monospace and heading families, which getInheritedCss and removeRedundant
            // read from a parent instead; CAPTION_SIDE except on TABLE; and LIST_STYLE_TYPE except
            // on the six list types.
            if (property.getPropertyType() == PropertyType.FONT_MONOSPACE_FAMILY
                    || property.getPropertyType() == PropertyType.FONT_HEADING_FAMILY
                    || (styleType != StyleType.TABLE && property.getPropertyType() == PropertyType.CAPTION_SIDE)
                    || (property.getPropertyType() == PropertyType.LIST_STYLE_TYPE && !(
                    styleType == StyleType.ORDERED_LIST1
                            || styleType == StyleType.ORDERED_LIST2
                            || styleType == StyleType.ORDERED_LIST3
                            || styleType == StyleType.UNORDERED_LIST1
                            || styleType == StyleType.UNORDERED_LIST2
                            || styleType == StyleType.UNORDERED_LIST3))) {
                continue;
            }
            String value;
            // Each non-blank toCss result is followed by ";" and separated by a space, so two
            // properties render as "A; B;".
            if (!StringUtils.isBlank( value = property.toCss())) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(value);
                builder.append(";");
            }
        }
        return builder.toString();
    }

    /**
     * Return CSS declarations in serialized form, separated with ampersand.
     */
    public final String toCss() {
        // Identical to toSerializedString(false).
        return this.toSerializedString(false);
    }

    /**
     * Return CSS declarations in serialized form, separated with ampersand.
     */
    public final String toSerializedString(boolean reader) {
        StringBuilder builder = new StringBuilder();
        for (StyleProperty property : properties.values()) {
            // With reader true CAPTION_SIDE is left out; blank attributes are skipped so no empty
            // segment appears between ampersands, the separator applyStyleParams splits on.
            if (reader && property.getPropertyType() == PropertyType.CAPTION_SIDE) {
                continue;
            }
            String value;
            if (!StringUtils.isBlank(value = property.toStyleAttribute())) {
                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(value);
            }
        }
        return builder.toString();
    }

    public final String withParent(Style parent) {
        return getInheritedCss(parent);
    }

    /**
     * Return serialized string, with text values inherited from parent style.
     */
    public final String getInheritedCss(Style parent) {
        // Works on a copy of the map, so this style is unchanged, although the StyleProperty
        // objects are shared. Replaced keys keep their position in the copy and new keys are
        // appended, which sets the output order.
        Map<PropertyType, StyleProperty> map = new LinkedHashMap<PropertyType, StyleProperty>(properties);

        // set font family
        String fontFamily;
        if (!map.containsKey(PropertyType.FONT_FAMILY) || map.get(PropertyType.FONT_FAMILY).isEmpty()) {
            // Headings and HEADLINE take the parent's FONT_HEADING_FAMILY, code types take
            // FONT_MONOSPACE_FAMILY and all others take FONT_FAMILY; the parent value may be null.
            // The parent must not be null.
            if (!styleType.isHeading() && styleType != StyleType.HEADLINE) {
                fontFamily = parent.getValue( styleType.isCode() ? PropertyType.FONT_MONOSPACE_FAMILY : PropertyType.FONT_FAMILY );
            } else {
                fontFamily = parent.getValue( PropertyType.FONT_HEADING_FAMILY );
            }
            map.put( PropertyType.FONT_FAMILY, new StyleProperty(PropertyType.FONT_FAMILY, fontFamily) );
        }

        // add font size
        if (!map.containsKey(PropertyType.FONT_SIZE) || map.get(PropertyType.FONT_SIZE).isEmpty()) {
            // Defaults to "1em", i.e. the parent's size, rather than copying the parent's value.
            map.put(PropertyType.FONT_SIZE, new StyleProperty(PropertyType.FONT_SIZE, "1em"));
        }
        // set color
        if (!map.containsKey(PropertyType.COLOR) || map.get(PropertyType.COLOR).isEmpty()) {
            // parent.getProperty may return null; that null is stored and then skipped by the
            // output loop below.
            map.put(PropertyType.COLOR, parent.getProperty(PropertyType.COLOR));
        }
        // set other inherited properties
        if (!map.containsKey(PropertyType.WORD_SPACING) || map.get(PropertyType.WORD_SPACING).isEmpty()) {
            map.put(PropertyType.WORD_SPACING, parent.getProperty(PropertyType.WORD_SPACING));
        }
        if (!map.containsKey(PropertyType.LETTER_SPACING) || map.get(PropertyType.LETTER_SPACING).isEmpty()) {
            map.put(PropertyType.LETTER_SPACING, parent.getProperty(PropertyType.LETTER_SPACING));
        }
        if (!map.containsKey(PropertyType.LINE_HEIGHT) || map.get(PropertyType.LINE_HEIGHT).isEmpty()) {
            map.put(PropertyType.LINE_HEIGHT, parent.getProperty(PropertyType.LINE_HEIGHT));
        }
        // numbering
        if (styleType.isNumberingConfigurable()) {
            StyleProperty property;
            if (!map.containsKey(PropertyType.NUMBERING_FONT_FAMILY)
                    || map.get(PropertyType.NUMBERING_FONT_FAMILY).isEmpty()) {
                map.put(PropertyType.NUMBERING_FONT_FAMILY,
                        new StyleProperty(PropertyType.NUMBERING_FONT_FAMILY, map.get(PropertyType.FONT_FAMILY).getValue()));
            }
            if (!map.containsKey(PropertyType.NUMBERING_FONT_SIZE)
                    || map.get(PropertyType.NUMBERING_FONT_SIZE).isEmpty()) {
                map.put(PropertyType.NUMBERING_FONT_SIZE, new StyleProperty(PropertyType.NUMBERING_FONT_SIZE, "1em"));
            }
            if ((!map.containsKey(PropertyType.NUMBERING_FONT_STYLE)
                    || map.get(PropertyType.NUMBERING_FONT_STYLE).isEmpty())
                    && (property = map.get(PropertyType.FONT_STYLE)) != null) {
                map.put(PropertyType.NUMBERING_FONT_STYLE, new StyleProperty(PropertyType.NUMBERING_FONT_STYLE, property.getValue()));
            }
            if ((!map.containsKey(PropertyType.NUMBERING_COLOR)
                    || map.get(PropertyType.NUMBERING_COLOR).isEmpty()) && map.get(PropertyType.COLOR) != null) {
                map.put(PropertyType.NUMBERING_COLOR, new StyleProperty(PropertyType.NUMBERING_COLOR, map.get(PropertyType.COLOR).getValue()));
            }
        }

        StringBuilder builder = new StringBuilder();
        for (StyleProperty property : map.values()) {
            StyleProperty prop;
            String cssValue;
            // Skips null entries left by parent lookups and properties with blank attributes.
            if ((prop = property) == null || StringUtils.isBlank(cssValue = prop.toStyleAttribute())) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(cssValue);
        }
        return builder.toString();
    }

    /**
     * Remove properties which have the same value as in the parent style, and a font size of 1em.
     */
    public final void removeRedundant( Style parent){
        // GENERAL styles and a null parent are left untouched.
        if (styleType == StyleType.GENERAL || parent == null) {
            return;
        }
        // remove redundant font family
        StyleProperty fontFamily = parent.getProperty(PropertyType.FONT_FAMILY);
        // Mirrors the family choice in getInheritedCss, so the family is removed only when it
        // equals what would be inherited anyway.
        if (!styleType.isHeading() && styleType != StyleType.HEADLINE) {
            fontFamily = parent.getProperty(styleType.isCode() ? PropertyType.FONT_MONOSPACE_FAMILY : PropertyType.FONT_FAMILY);
        } else {
            fontFamily = parent.getProperty(PropertyType.FONT_HEADING_FAMILY);
        }
        if (fontFamily != null) {
            if (fontFamily.getValue().equals(this.getValue(PropertyType.FONT_FAMILY))) {
                properties.remove(PropertyType.FONT_FAMILY);
            }
        }
        // remove redundant font size
        StyleProperty property;
        if ((property = parent.getProperty(PropertyType.FONT_SIZE)) != null) {
            if (property.getValue().equals(this.getValue(PropertyType.FONT_SIZE))) {
                properties.remove(PropertyType.FONT_SIZE);
            }
        }
        // "1em" is removed too because getInheritedCss restores it as the default; with parent
        // "12pt", a child "12pt" or "1em" loses its size while "14pt" stays.
        if ("1em".equals(this.getValue(PropertyType.FONT_SIZE))) {
            properties.remove(PropertyType.FONT_SIZE);
        }
        // remove other redundant properties
        if (styleType != StyleType.FOOTNOTE && styleType != StyleType.HORIZONTAL_LINE) {
            if ((property = parent.getProperty(PropertyType.COLOR)) != null) {
                if (property.getValue().equals(this.getValue(PropertyType.COLOR))) {
                    properties.remove(PropertyType.COLOR);
                }
            }
            if ((property = parent.getProperty(PropertyType.TEXT_ALIGN)) != null) {
                if (property.getValue().equals(this.getValue(PropertyType.TEXT_ALIGN))) {
                    properties.remove(PropertyType.TEXT_ALIGN);
                }
            }
        }
        if ((property = parent.getProperty(PropertyType.LINE_HEIGHT)) != null) {
            if (property.getValue().equals(this.getValue(PropertyType.LINE_HEIGHT))) {
                properties.remove(PropertyType.LINE_HEIGHT);
            }
        }
        if ((property = parent.getProperty(PropertyType.WORD_SPACING)) != null) {
            if (property.getValue().equals(this.getValue(PropertyType.WORD_SPACING))) {
                properties.remove(PropertyType.WORD_SPACING);
            }
        }
        if ((property = parent.getProperty(PropertyType.LETTER_SPACING)) != null) {
            if (property.getValue().equals(this.getValue(PropertyType.LETTER_SPACING))) {
                properties.remove(PropertyType.LETTER_SPACING);
            }
        }
    }

    public final boolean usesIncludedFont() {
        // The family is first resolved through the ResourceCache, unlike isStandardFontFamily,
        // which checks the raw FONT_FAMILY value.
        String fontName = this.getResolvedValue(PropertyType.FONT_FAMILY);
        return AdobeStandardFont.include( fontName);
    }

    // Names that other callers use for the members above.

    public String getSelector() {
        // Null for types without a tag, as in getTagName.
        return getTagName();
    }

    public final String getPropertyValue(PropertyType type) {
        return getValue(type);
    }

    public final String getPropertyValueOr(PropertyType type, String defaultValue) {
        return getValueOrDefault(type, defaultValue);
    }

    public final int getIntProperty(PropertyType type) {
        return getIntValue(type);
    }

    public final double getDoubleProperty(PropertyType type) {
        return getDoubleValue(type);
    }

    public final float getFloatProperty(PropertyType type) {
        return getFloatValue(type);
    }

    public final Color getColorProperty(PropertyType type) {
        return getColor(type);
    }

    public final boolean isEnabled(PropertyType type) {
        return getBooleanValue(type);
    }

    public final String getValueOrParent(PropertyType type, Style parent) {
        return getValueOrInherit(type, parent);
    }

    /**
     * Unlike getNumbering, this returns a new object of the context package's class on every call,
     * without caching.
     */
    public final com.zensario.theme.context.HeadingNumbering getHelper() {
        return new com.zensario.theme.context.HeadingNumbering(this);
    }

    public final void setProperty(PropertyType type, String value) {
        setValue(type, value);
    }

    public final void addProperty(StyleProperty property) {
        putProperty(property);
    }

    public final void addChild(Style style) {
        addSubstyle(style);
    }

    public final Style getChild(String name) {
        return getSubstyle(name);
    }

    public final Style getChildByType(StyleType type) {
        return getSubstyle(type);
    }

    public final Style getSubstyleByType(StyleType type) {
        return getSubstyle(type);
    }

    public final Collection<Style> getChildren() {
        return getSubstyles();
    }

    public final String getChildCss(StyleType type) {
        return getSubstyleContent(type);
    }

    public final String getChildCss(Style parent) {
        return getInheritedCss(parent);
    }

    public final StyleType getElementStyle() {
        return getType();
    }

    public final String getChildCssByName(String name) {
        return getSubstyleContentByName(name);
    }

    public final String toMergedCss(Style parent) {
        return getInheritedCss(parent);
    }

    public final void removeInheritedDefaults(Style parent) {
        removeRedundant(parent);
    }

    public final boolean isStandardFontFamily() {
        return AdobeStandardFont.isStandardName(getValue(PropertyType.FONT_FAMILY));
    }
}
