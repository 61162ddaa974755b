/*
 * Holds the style of one element type as an ordered map from StyleProperty to StyleValue, plus
 * child styles, and renders it in three forms: CSS declarations, "style_name=value" attribute
 * strings joined by '&', and a Borders object. Properties enter through setProperty or
 * addProperty, where the first non-empty value for a key wins and gets this style as its owner, so
 * a key must be removed before a new value can take its place. A parent style comes in through
 * toMergedCss, which fills gaps from the parent, and removeInheritedDefaults, which drops values
 * equal to the parent's.
 */
package com.zensario.theme;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import com.zensario.pdf.syntax.font.simple.AdobeStandardFont;
import com.zensario.theme.context.HeadingNumbering;

public class ElementStyle
{
    private ElementType type;
    /**
     * Keyed by StyleProperty; the LinkedHashMap keeps insertion order, and that order is the order
     * of every CSS and attribute string built below.
     */
    private Map properties = new LinkedHashMap();

    /**
     * Child styles keyed by each child's lowercase type name, as stored by addChild; a second
     * child of the same type replaces the first.
     */
    private Map children = new LinkedHashMap();
    /**
     * Created on the first getHelper call and reused after that.
     */
    private HeadingNumbering helper;

// Constructors

    public ElementStyle(String typeName)
    {
        // The name is upper-cased before the enum lookup, so "code" maps to CODE; a name with no
        // matching ElementType makes valueOf throw IllegalArgumentException.
        this(ElementType.valueOf(typeName.toUpperCase()));
    }

    public ElementStyle(ElementType type)
    {
        this.type = type;
    }

// Getters

    public final ElementType getType()    { return type;             }
    public String getTypeName() { return type.toString().toLowerCase(); }

    /**
     * Inline types answer with their HTML tag, CODE with the fixed "code_block", and every other
     * type with null, so callers must handle null.
     */
    public String getSelector()
    {
        if (type.isInline()) {
            return type.getHtmlTag();
        }
        return (type == ElementType.CODE) ? "code_block" : null;
    }

    /**
     * A property counts as present only once addProperty has stored a non-empty value for it.
     */
    public final boolean hasProperty(StyleProperty property) { return properties.containsKey(property); }

    /**
     * Returns the map's live values view in insertion order, not a copy.
     */
    public final Collection getProperties()
    {
        return properties.values();
    }

    public final StyleValue getProperty(StyleProperty property)
    {
        return (StyleValue)properties.get(property);
    }

    /**
     * Returns the stored text, or null when absent. The exception is LINE_BREAK, which is derived
     * when unset: "hyphens" if HYPHENS holds "true", "word_break_disabled" for code types, and
     * otherwise "inherit".
     */
    public final String getPropertyValue(StyleProperty property)
    {
        StyleValue value = (StyleValue)properties.get(property);
        if (value == null) {
            if (property == StyleProperty.LINE_BREAK) {
                StyleValue hyphens = (StyleValue)properties.get(StyleProperty.HYPHENS);
                if ((hyphens != null) && "true".equals(hyphens.getValue())) {
                    return "hyphens";
                }
                if (type.isCode()) {
                    return "word_break_disabled";
                }
                return "inherit";
            }
            return null;
        }
        return value.getValue();
    }

    /**
     * Empty or null results fall back to defaultValue, and the lookup runs twice. An unset
     * LINE_BREAK never falls back, because a derived value is always returned for it.
     */
    public final String getPropertyValueOr(StyleProperty property, String defaultValue)
    {
        return (StringUtils.isEmpty(getPropertyValue(property)) ? defaultValue : getPropertyValue(property));
    }

    /**
     * Absent properties read as 0 here and in the double and float getters. Present ones go
     * through StyleValue, which strips unit letters, so "12px" gives 12.
     */
    public final int getIntProperty(StyleProperty property)
    {
        StyleValue value = (StyleValue)properties.get(property);
        return (value == null) ? 0 : value.getIntValue();
    }

    public final double getDoubleProperty(StyleProperty property)
    {
        StyleValue value = (StyleValue)properties.get(property);
        return (value == null) ? 0d : value.getDoubleValue();
    }

    public final float getFloatProperty(StyleProperty property)
    {
        StyleValue value = (StyleValue)properties.get(property);
        return (value == null) ? 0f : value.getFloatValue();
    }

    public final Color getColorProperty(StyleProperty property)
    {
        StyleValue value = (StyleValue)properties.get(property);
        return (value == null) ? null : value.getColor();
    }

    private boolean getBooleanProperty(StyleProperty property)
    {
        StyleValue value = (StyleValue)properties.get(property);
        return (value == null) ? false : value.getBooleanValue();
    }

    /**
     * Unlike getPropertyValue, an absent property gives the empty string rather than null, and
     * LINE_BREAK gets no derived default.
     */
    public final String getRawValue(StyleProperty property)
    {
        StyleValue item = getProperty(property);
        return (item == null) ? StringUtils.EMPTY : item.getValue();
    }

    private String getRawValueOr(StyleProperty property, String defaultValue)
    {
        return (StringUtils.isEmpty(getRawValue(property)) ? defaultValue : getRawValue(property));
    }

    /**
     * Turns the int fallback into text: with the property unset and zero 0, the result is "0".
     */
    public final String getValueOrZero(StyleProperty property, int zero)
    {
        return getRawValueOr(property, Integer.toString(zero));
    }

    /**
     * Uses this style's value when it is non-empty, and otherwise the parent's getPropertyValue,
     * which can be null. styleOfParent must be non-null whenever this style lacks the value.
     */
    public final String getValueOrParent(StyleProperty property, ElementStyle styleOfParent)
    {
        String value = getRawValue(property);
        if (StringUtils.isEmpty(value)) {
            return styleOfParent.getPropertyValue(property);
        }
        return value;
    }

    public final HeadingNumbering getHelper()
    {
        if (helper == null) {
            helper = new HeadingNumbering(this);
        }
        return helper;
    }

// Setters

    public final void setProperty(StyleProperty property, String value)
    {
        addProperty(new StyleValue(property, value));
    }

    /**
     * Null input is ignored. A value is stored only when its key is not yet present and its text
     * is non-empty, so setting FONT_SIZE to "12pt" and then to "14pt" keeps "12pt".
     */
    public final void addProperty(StyleValue property)
    {
        if (property == null) return;
        if (!properties.containsKey(property.getName()) &&
                 (StringUtils.isNotEmpty(property.getValue())))
        {
            property.setOwner(this);
            properties.put(property.getName(), property);
        }
    }

    public final void removeProperty(StyleProperty property)
    {
        properties.remove(property);
    }

    /**
     * The key is the child's own type name, so addChild and getChildByType agree on keys.
     */
    public final void addChild(ElementStyle style)
    {
        children.put(style.getTypeName(), style);
    }

    /**
     * Looks up this type's name joined to name with an underscore, so a TABLE style asked for
     * "header" looks for "table_header". A miss returns a new empty style of this style's own
     * type; it is not stored, so changes made to it are lost.
     */
    public final ElementStyle getChild(String name)
    {
        String key = getTypeName() + "_" + name;
        if (children.containsKey(key)) {
            return (ElementStyle)children.get(key);
        }
        return new ElementStyle(type);
    }

    /**
     * Keyed by the given type's lowercase name; a miss yields an unstored, empty style of that
     * type.
     */
    public final ElementStyle getChildByType(ElementType type)
    {
        String key = type.toString().toLowerCase();
        if (children.containsKey(key)) {
            return (ElementStyle)children.get(key);
        }
        return new ElementStyle(type);
    }

    public final Collection getChildren() { return children.values(); }

// CSS Output

    public final String getChildCss(ElementType type)
    {
        // A missing child gives the empty string rather than null, so results can be concatenated
        // directly.
        String key = type.toString().toLowerCase();
        if (!children.containsKey(key)) {
            return StringUtils.EMPTY;
        }
        return ((ElementStyle)children.get(key)).toCssDeclarations();
    }

    /**
     * Uses the same "type_name" key as getChild, and gives the same empty string when no child
     * matches.
     */
    public final String getChildCssByName(String name)
    {
        String key = getTypeName() + "_" + name;
        if (!children.containsKey(key)) {
            return StringUtils.EMPTY;
        }
        return ((ElementStyle)children.get(key)).toCssDeclarations();
    }

    /**
     * Ends each emitted declaration with a semicolon and puts one space between declarations, for
     * example "color: red; font-size: 12pt;".
     */
    public final String toCssDeclarations()
    {
        StringBuilder css = new StringBuilder();
        for (Iterator iterator = properties.values().iterator();
             iterator.hasNext();
             )
        {
            StyleValue entry = (StyleValue)iterator.next();
            // skip heading/monospace families, and caption-side outside tables
            if (    (entry.getName() == StyleProperty.FONT_MONOSPACE_FAMILY) ||
                    (entry.getName() == StyleProperty.FONT_HEADING_FAMILY  ) ||
                    ((type != ElementType.TABLE   ) &&
                     (entry.getName() == StyleProperty.CAPTION_SIDE))
            ) {
                continue;
            }
            // only list_styles for lists, please
            if (
                    (entry.getName()                == StyleProperty.LIST_STYLE_TYPE   ) &&
                    (type != ElementType.ORDERED_LIST1  ) &&
                    (type != ElementType.ORDERED_LIST2  ) &&
                    (type != ElementType.ORDERED_LIST3  ) &&
                    (type != ElementType.UNORDERED_LIST1) &&
                    (type != ElementType.UNORDERED_LIST2) &&
                    (type != ElementType.UNORDERED_LIST3)
            ) {
                continue;
            }
            // StyleValue.toCss returns empty for empty or "inherit" values and for numbering keys;
            // skipping them here keeps stray separators out.
            if (StringUtils.isEmpty(entry.toCss())) continue;
            if (css.length() > 0) {
                css.append(" ");
            }
            css.append(entry.toCss());
            css.append(";");
        }
        return css.toString();
    }

    /**
     * Returns the shared Borders.DEFAULT when the style sets no background color, no background
     * image and none of the four edge styles; otherwise it builds a fresh Borders.
     */
    public final Borders buildBorderStyle()
    {
        Borders result = null;
        Color backgroundColor   = getColorProperty(StyleProperty.BACKGROUND_COLOR);
        StyleValue backgroundImage = getProperty(StyleProperty.BACKGROUND_IMAGE);
        StyleValue top             = getProperty(StyleProperty.BORDER_TOP_STYLE);
        StyleValue right           = getProperty(StyleProperty.BORDER_RIGHT_STYLE);
        StyleValue bottom          = getProperty(StyleProperty.BORDER_BOTTOM_STYLE);
        StyleValue left            = getProperty(StyleProperty.BORDER_LEFT_STYLE);
        // An edge counts only through its *_STYLE property; a width or color alone does not create
        // a Border.
        boolean hasBorderEdges = !((top == null) && (right == null) && (bottom == null) && (left == null));
        if ((backgroundColor == null) && (backgroundImage == null) && !hasBorderEdges) {
            result = Borders.DEFAULT;
        } else {
            // A background image alone also leads here, giving a new Borders that carries only the
            // radii set below.
            result = new Borders();
            if (backgroundColor != null) {
                result.setColors(backgroundColor);
            }
            if (top != null) {
                Color topColor = getColorProperty(StyleProperty.BORDER_TOP_COLOR);
                int   topWidth = getIntProperty(StyleProperty.BORDER_TOP_WIDTH);
                // The edge style text is upper-cased for the enum lookup, so "solid" becomes
                // SOLID, and an unknown word makes valueOf throw. The width is truncated, so
                // "1.5px" gives 1; an unset width gives 0 and an unset color gives null.
                result.setTop(new Border(topColor, topWidth, BorderStyle.valueOf(top.getUpperValue()), Side.TOP));
            }
            if (right != null) {
                Color rightColor = getColorProperty(StyleProperty.BORDER_RIGHT_COLOR);
                int   rightWidth = getIntProperty(StyleProperty.BORDER_RIGHT_WIDTH);
                result.setRight(new Border(rightColor, rightWidth, BorderStyle.valueOf(right.getUpperValue()), Side.RIGHT));
            }
            if (bottom != null) {
                Color bottomColor = getColorProperty(StyleProperty.BORDER_BOTTOM_COLOR);
                int   bottomWidth = getIntProperty(StyleProperty.BORDER_BOTTOM_WIDTH);
                result.setBottom(new Border(bottomColor, bottomWidth, BorderStyle.valueOf(bottom.getUpperValue()), Side.BOTTOM));
            }
            if (left != null) {
                Color leftColor = getColorProperty(StyleProperty.BORDER_LEFT_COLOR);
                int   leftWidth = getIntProperty(StyleProperty.BORDER_LEFT_WIDTH);
                result.setLeft(new Border(leftColor, leftWidth, BorderStyle.valueOf(left.getUpperValue()), Side.LEFT));
            }

            // radii: tlaRadius, trRadius, brRadius, blRadius
            float tlaRadius = getFloatProperty(StyleProperty.BORDER_TOP_LEFT_RADIUS);
            float trRadius  = getFloatProperty(StyleProperty.BORDER_TOP_RIGHT_RADIUS);
            float brRadius  = getFloatProperty(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS);
            float blRadius  = getFloatProperty(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS);

            // Every built Borders gets radii; unset corners read as 0.
            result.setRadius(new CornerRadii(tlaRadius, trRadius, brRadius, blRadius));
        }
        return result;
    }

    /**
     * Same as toStyleAttributesOf(false), so CAPTION_SIDE is kept.
     */
    public final String toStyleAttributes() { return toStyleAttributesOf(false); }

    /**
     * Builds "style_<lowercase name>=<value>" pairs joined by '&', for example
     * "style_color=red&style_font_size=12pt". When fileBased is true, CAPTION_SIDE is dropped;
     * empty values are always skipped.
     */
    public final String toStyleAttributesOf(boolean fileBased)
    {
        StringBuilder attributes = new StringBuilder();
        for (Iterator iterator = properties.values().iterator();
             iterator.hasNext();
             )
        {
            StyleValue item = (StyleValue)iterator.next();
            // optionally skip the caption-side property
            if (fileBased && (item.getName() == StyleProperty.CAPTION_SIDE)) continue;
            String attribute = item.toStyleAttribute();
            if (StringUtils.isNotEmpty(attribute)) {
                if (attributes.length() > 0) {
                    attributes.append("&");
                }
                attributes.append(attribute);
            }
        }
        return attributes.toString();
    }

    /**
     * Works on a copy of the map, so this style's own properties stay unchanged. Each inherited
     * property is filled only when it is missing or empty. Replaced keys keep their place in
     * iteration order, while new keys go to the end.
     */
    public final String toMergedCss(ElementStyle parent)
    {
        Map merged = new LinkedHashMap(properties);

        // font-family
        if (!merged.containsKey(StyleProperty.FONT_FAMILY) ||
            (((StyleValue)merged.get(StyleProperty.FONT_FAMILY)).isEmpty()))
        {
            // Headings and HEADLINE take the parent's heading family, and code types take its
            // monospace family, instead of the plain family. The result can be null, and it then
            // renders as nothing.
            String family = parent.getPropertyValue(StyleProperty.FONT_FAMILY);
            if (type.isHeading() || (type == ElementType.HEADLINE)) {
                family = parent.getPropertyValue(StyleProperty.FONT_HEADING_FAMILY);
            } else if (type.isCode()) {
                family = parent.getPropertyValue(StyleProperty.FONT_MONOSPACE_FAMILY);
            }
            merged.put(StyleProperty.FONT_FAMILY, new StyleValue(StyleProperty.FONT_FAMILY, family));
        }
        // font-size
        if (!merged.containsKey(StyleProperty.FONT_SIZE) ||
            (((StyleValue)merged.get(StyleProperty.FONT_SIZE)).isEmpty()))
        {
            // Font size is not taken from the parent; a missing size becomes "1em".
            merged.put(StyleProperty.FONT_SIZE, new StyleValue(StyleProperty.FONT_SIZE, "1em"));
        }
        // color
        if (!merged.containsKey(StyleProperty.COLOR) ||
            (((StyleValue)merged.get(StyleProperty.COLOR)).isEmpty()))
        {
            // The parent's StyleValue object is put in as it is, or null when the parent lacks the
            // property; the same holds for the three spacing and line-height steps below. Null
            // entries are skipped when the string is built.
            merged.put(StyleProperty.COLOR, parent.getProperty(StyleProperty.COLOR));
        }
        // word_spacing
        if (!merged.containsKey(StyleProperty.WORD_SPACING) ||
            (((StyleValue)merged.get(StyleProperty.WORD_SPACING)).isEmpty()))
        {
            merged.put(StyleProperty.WORD_SPACING, parent.getProperty(StyleProperty.WORD_SPACING));
        }
        // letter_spacing
        if (!merged.containsKey(StyleProperty.LETTER_SPACING) ||
            (((StyleValue)merged.get(StyleProperty.LETTER_SPACING)).isEmpty()))
        {
            merged.put(StyleProperty.LETTER_SPACING, parent.getProperty(StyleProperty.LETTER_SPACING));
        }
        // line-height
        if (!merged.containsKey(StyleProperty.LINE_HEIGHT) ||
            (((StyleValue)merged.get(StyleProperty.LINE_HEIGHT)).isEmpty()))
        {
            merged.put(StyleProperty.LINE_HEIGHT, parent.getProperty(StyleProperty.LINE_HEIGHT));
        }
        // numbering defaults
        if (type.isNumbered()) {
            // * numbering-font-family
            if (!merged.containsKey(StyleProperty.NUMBERING_FONT_FAMILY) ||
                (((StyleValue)merged.get(StyleProperty.NUMBERING_FONT_FAMILY)).isEmpty()))
            {
                // FONT_FAMILY is always present at this point, because the block above fills it
                // in, so get cannot return null here.
                String family = ((StyleValue)merged.get(StyleProperty.FONT_FAMILY)).getValue();
                merged.put(StyleProperty.NUMBERING_FONT_FAMILY, new StyleValue(StyleProperty.NUMBERING_FONT_FAMILY, family));
            }
            // * numbering-font-size
            if (!merged.containsKey(StyleProperty.NUMBERING_FONT_SIZE) ||
                (((StyleValue)merged.get(StyleProperty.NUMBERING_FONT_SIZE)).isEmpty()))
            {
                merged.put(StyleProperty.NUMBERING_FONT_SIZE, new StyleValue(StyleProperty.NUMBERING_FONT_SIZE, "1em"));
            }
            // * numbering-font-style
            if (!merged.containsKey(StyleProperty.NUMBERING_FONT_STYLE) ||
                (((StyleValue)merged.get(StyleProperty.NUMBERING_FONT_STYLE)).isEmpty()))
            {
                StyleValue fontStyle = (StyleValue)merged.get(StyleProperty.FONT_STYLE);
                if (fontStyle != null) {
                    merged.put(StyleProperty.NUMBERING_FONT_STYLE, new StyleValue(StyleProperty.NUMBERING_FONT_STYLE, fontStyle.getValue()));
                }
            }
            // * numbering-color
            if (!merged.containsKey(StyleProperty.NUMBERING_COLOR) ||
                (((StyleValue)merged.get(StyleProperty.NUMBERING_COLOR)).isEmpty()))
            {
                if (merged.get(StyleProperty.COLOR) != null) {
                    merged.put(StyleProperty.NUMBERING_COLOR, new StyleValue(StyleProperty.NUMBERING_COLOR, ((StyleValue)merged.get(StyleProperty.COLOR)).getValue()));
                }
            }
        }
        // Produces the same output format as toStyleAttributesOf, without the CAPTION_SIDE filter.
        StringBuilder attributes = new StringBuilder();
        for (Iterator iterator = merged.values().iterator();
             iterator.hasNext();
             )
        {
            StyleValue item = (StyleValue)iterator.next();
            // A null entry comes from a parent property that was copied in when the parent had
            // none.
            if (item == null) continue;
            String attribute = item.toStyleAttribute();
            if (StringUtils.isNotEmpty(attribute)) {
                if (attributes.length() > 0) {
                    attributes.append("&");
                }
                attributes.append(attribute);
            }
        }
        return attributes.toString();
    }

    /**
     * Strips values that only repeat the parent, so this style emits just its differences. GENERAL
     * styles and a null parent are left alone. The comparison is on exact text, so "12pt" and
     * "12.0pt" count as different.
     */
    public final void removeInheritedDefaults(ElementStyle parentStyle)
    {
        if ((type == ElementType.GENERAL) || (parentStyle == null)) return;

        StyleValue familyParent = parentStyle.getProperty(StyleProperty.FONT_FAMILY);
        // As in toMergedCss, headings compare against the parent's heading family and code types
        // against its monospace family.
        if (type.isHeading() || (type == ElementType.HEADLINE)) {
            familyParent = parentStyle.getProperty(StyleProperty.FONT_HEADING_FAMILY);
        }
        else if (type.isCode()) {
            familyParent = parentStyle.getProperty(StyleProperty.FONT_MONOSPACE_FAMILY);
        }
        if ((familyParent != null) &&
            (familyParent.getValue().equals(getPropertyValue(StyleProperty.FONT_FAMILY))))
        {
            properties.remove(StyleProperty.FONT_FAMILY);
        }

        StyleValue sizeParent = parentStyle.getProperty(StyleProperty.FONT_SIZE);
        if ((sizeParent != null) &&
            (sizeParent.getValue().equals(getPropertyValue(StyleProperty.FONT_SIZE))))
        {
            properties.remove(StyleProperty.FONT_SIZE);
        }

        // Runs after the parent check, so "1em" is dropped even when the parent has a different
        // size.
        if ("1em".equals(getPropertyValue(StyleProperty.FONT_SIZE))) {
            properties.remove(StyleProperty.FONT_SIZE);
        }
        // Footnotes and horizontal lines keep their color and text-align even when these match the
        // parent's.
        if ((type != ElementType.FOOTNOTE) && (type != ElementType.HORIZONTAL_LINE)) {
            StyleValue colorParent = parentStyle.getProperty(StyleProperty.COLOR);
            if ((colorParent != null) && (colorParent.getValue().equals(getPropertyValue(StyleProperty.COLOR)))) {
                properties.remove(StyleProperty.COLOR);
            }
            StyleValue alignParent = parentStyle.getProperty(StyleProperty.TEXT_ALIGN);
            if ((alignParent != null) &&
                (alignParent.getValue().equals(getPropertyValue(StyleProperty.TEXT_ALIGN))))
            {
                properties.remove(StyleProperty.TEXT_ALIGN);
            }
        }
        StyleValue lineHeightParent = parentStyle.getProperty(StyleProperty.LINE_HEIGHT);
        if ((lineHeightParent != null) &&
            (lineHeightParent.getValue().equals(getPropertyValue(StyleProperty.LINE_HEIGHT))))
        {
            properties.remove(StyleProperty.LINE_HEIGHT);
        }
        StyleValue wordSpacingParent = parentStyle.getProperty(StyleProperty.WORD_SPACING);
        if ((wordSpacingParent != null) &&
            (wordSpacingParent.getValue().equals(getPropertyValue(StyleProperty.WORD_SPACING))))
        {
            properties.remove(StyleProperty.WORD_SPACING);
        }
        StyleValue letterSpacingParent = parentStyle.getProperty(StyleProperty.LETTER_SPACING);
        if ((letterSpacingParent != null) &&
            (letterSpacingParent.getValue().equals(getPropertyValue(StyleProperty.LETTER_SPACING))))
        {
            properties.remove(StyleProperty.LETTER_SPACING);
        }
    }

    /**
     * Delegates to AdobeStandardFont.isStandardName with this style's FONT_FAMILY value, which is
     * null when unset.
     */
    public final boolean isStandardFontFamily()
    {
        String family = getPropertyValue(StyleProperty.FONT_FAMILY);
        return AdobeStandardFont.isStandardName(family);
    }
}
