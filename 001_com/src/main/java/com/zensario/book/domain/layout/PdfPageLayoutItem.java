/*
 * Holds one element of a PDF page layout: its type, the page it sits on, optional content, and an
 * insertion-ordered map of CSS-like properties. It renders that element two ways. setProperty is
 * the entry point for properties: it lowercases names and expands the border and padding
 * shorthands into per-side keys, so the map never holds those shorthand keys themselves.
 * toPreviewHtml turns the map into an inline style for an editable preview div, rendering and
 * caching a PNG for text items, and toXml serializes the same map for PdfPageLayoutWriter.
 * Instances come only from the static create methods, since the constructor is private.
 */
package com.zensario.book.domain.layout;

import com.zensario.BuildInfo;
import com.zensario.base.AppHelper;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.font.FontRegistry;
import com.zensario.pdf.preview.LayoutPreviewPanel;
import com.zensario.style.domain.Resource;
import com.zensario.style.domain.ResourceType;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public final class PdfPageLayoutItem {
    /**
     * The type decides which preview branch runs and whether textHash returns a value.
     */
    private PdfPageLayoutItemType type;
    /**
     * Page key: toPreviewHtml leaves only items whose page is "left_page" visible, and puts this
     * value into the div's class list.
     */
    private String page;
    /**
     * For IMAGE items the content is used as the image src; for TEXT items it is the label drawn
     * into the preview and the alt text.
     */
    private String content;

    /**
     * The two-argument form leaves content null.
     */
    public static PdfPageLayoutItem create(PdfPageLayoutItemType type, String page) {
        return create(type, page, null);
    }

    public static PdfPageLayoutItem create(PdfPageLayoutItemType type, String page, String content) {
        PdfPageLayoutItem item = new PdfPageLayoutItem(type);
        item.page = page;
        item.content = content;
        return item;
    }

    /**
     * LinkedHashMap keeps insertion order, which fixes the order of the inline style, of the XML
     * property lines and of the text hash input.
     */
    private Map<String, String> properties = new LinkedHashMap<>();

    private PdfPageLayoutItem(PdfPageLayoutItemType type) {
        this.type = type;
    }

    /**
     * Cache key for a text preview image: all property values in map order, then the content (a
     * null content appends "null"), hashed with String.hashCode and printed as a decimal that may
     * be negative. Only values and their order feed the hash, not the key names. Non-TEXT items
     * get null.
     */
    private String textHash() {
        if (this.type != PdfPageLayoutItemType.TEXT)
            return null;
        StringBuilder sb = new StringBuilder();
        for (String prop : properties.values()) {
            sb.append(prop);
        }
        sb.append(content);
        return Integer.toString(sb.toString().hashCode());
    }

    public final PdfPageLayoutItemType getType() {
        return type;
    }

    public final String getPage() {
        return page;
    }

    public final String getContent() {
        return content;
    }

    /**
     * Looks up the exact key first and, on a miss, retries with underscores turned into hyphens,
     * so getProperty("font_size") finds a stored "font-size". Stored keys are lowercase, so a
     * mixed-case name here does not match.
     */
    public final String getProperty(String name) {
        String value = properties.get(name);
        if (value == null) {
            name = name.replaceAll("_", "-");
            value = properties.get(name);
        }
        return value;
    }

    //@formatter:off
    public final void setProperty(String name, String value) {
        // Lowercasing here makes every stored key lowercase whatever the caller passes, which
        // getProperty relies on.
        name = name.toLowerCase();
        if ("border".equals(name)) {
            //border: 1px solid rgb(255, 0, 0);
            int index;

            // Needs at least two spaces: the width runs up to the first, the style up to the
            // second, and the color is the rest. For "1pt solid rgb(255, 0, 0)" that gives "1pt",
            // "solid" and "rgb(255, 0, 0)"; with fewer spaces nothing is stored.
            if (!StringUtils.isBlank(value) && (index = value.indexOf(" ")) != -1) {
                String borderWidth = value.substring(0, index);
                String borderStyle;
                String borderColor;
                int last;
                if ((last = value.indexOf(" ", index + 1)) != -1) {
                    borderStyle = value.substring(index + 1, last);
                    borderColor = value.substring(last + 1);

                    // A "0pt" width or a "none" style stores nothing, leaving any per-side border
                    // keys set earlier unchanged.
                    if (!("0pt".equals(borderWidth) || "none".equals(borderStyle))) {
                        setBorderWidths(borderWidth);
                        setBorderStyles(borderStyle);
                        setBorderColors(borderColor);
                    }
                }
            }
            // Each shorthand branch returns before the final put, so only the per-side expansions
            // reach the map.
            return;
            
        } else if ("border-color".equals(name)) {
            //border-color: rgb(255, 0, 0) rgb(255, 204, 223) rgb(255, 229, 250) rgb(255, 232, 232);
            setBorderColors(value);
            return;
            
        } else if ("border-style".equals(name)) {
            //border-style: solid;
            setBorderStyles(value);
            return;
            
        } else if ("border-width".equals(name)) {
            //border-width: 1pt 2pt;
            setBorderWidths(value);
            return;
            
        } else if ("border-top".equals(name)) {
            //border-top: 1pt solid rgb(255, 0, 0);
            setBorderSide("top", value);
            return;
            
        } else if ("border-right".equals(name)) {
            //border-right: 1pt solid rgb(255, 0, 0);
            setBorderSide("right", value);
            return;
            
        } else if ("border-bottom".equals(name)) {
            //border-bottom: 1pt solid rgb(255, 0, 0);
            setBorderSide("bottom", value);
            return;
            
        } else if ("border-left".equals(name)) {
            //border-left: 1pt solid rgb(255, 0, 0);
            setBorderSide("left", value);
            return;
            
        } else if ("padding".equals(name)) {
            //padding: 1pt 2pt;
            // One to four space-separated values fill top, right, bottom and left in CSS order.
            // Two values give top/bottom and right/left; three give top, right/left, bottom. With
            // five or more parts, or a doubled space that adds an empty part, nothing is stored.
            if (!StringUtils.isBlank(value)) {
                String[] parts = value.split(" ");
                if (parts.length == 1) {
                    this.properties.put("padding-top", value);
                    this.properties.put("padding-right", value);
                    this.properties.put("padding-bottom", value);
                    this.properties.put("padding-left", value);

                } else if (parts.length == 2) {
                    String f = parts[0].trim();
                    String s = parts[1].trim();

                    this.properties.put("padding-top", f);
                    this.properties.put("padding-right", s);
                    this.properties.put("padding-bottom", f);
                    this.properties.put("padding-left", s);

                } else if (parts.length == 3) {
                    String f = parts[0].trim();
                    String s = parts[1].trim();
                    String t = parts[2].trim();

                    this.properties.put("padding-top", f);
                    this.properties.put("padding-right", s);
                    this.properties.put("padding-bottom", t);
                    this.properties.put("padding-left", s);

                } else if (parts.length == 4) {
                    String f = parts[0].trim();
                    String s = parts[1].trim();
                    String t = parts[2].trim();
                    String v = parts[3].trim();

                    this.properties.put("padding-top", f);
                    this.properties.put("padding-right", s);
                    this.properties.put("padding-bottom", t);
                    this.properties.put("padding-left", v);
                }
            }
            return;
        }

        // Any other name is stored as given after lowercasing, replacing an earlier value under
        // the same key.
        properties.put(name, value);
    }

    //border-color: rgb(255, 0, 0) rgb(255, 204, 223) rgb(255, 229, 250) rgb(255, 232, 232);
    private void setBorderColors(String border) {
        // Blank input leaves the existing color keys untouched.
        if (StringUtils.isBlank(border))
            return;
        
        // Splitting on ")" keeps the commas inside each rgb(...) together. String.split drops the
        // empty piece after the last ")", and each piece gets its ")" back below. "rgb(255, 0, 0)
        // rgb(0, 0, 255)" gives two pieces. A value without ")" is a single piece and is stored
        // whole; five or more colors store nothing.
        String[] parts = border.split(Pattern.quote(")"));
        if (parts.length == 1) {
            // Uses the untrimmed original, which still ends in ")".
            this.properties.put("border-top-color", border);
            this.properties.put("border-right-color", border);
            this.properties.put("border-bottom-color", border);
            this.properties.put("border-left-color", border);

        } else if (parts.length == 2) {
            String f = parts[0].trim() + ")";
            String s = parts[1].trim() + ")";

            this.properties.put("border-top-color", f);
            this.properties.put("border-right-color", s);
            this.properties.put("border-bottom-color", f);
            this.properties.put("border-left-color", s);

        } else if (parts.length == 3) {
            String f = parts[0].trim() + ")";
            String s = parts[1].trim() + ")";
            String t = parts[2].trim() + ")";

            this.properties.put("border-top-color", f);
            this.properties.put("border-right-color", s);
            this.properties.put("border-bottom-color", t);
            this.properties.put("border-left-color", s);

        } else if (parts.length == 4) {
            String f = parts[0].trim() + ")";
            String s = parts[1].trim() + ")";
            String t = parts[2].trim() + ")";
            String v = parts[3].trim() + ")";

            this.properties.put("border-top-color", f);
            this.properties.put("border-right-color", s);
            this.properties.put("border-bottom-color", t);
            this.properties.put("border-left-color", v);
        }
    }

    //border-style: solid;
    private void setBorderStyles(String border) {
        if (StringUtils.isBlank(border))
            return;

        // Split on single spaces: one value is copied to all four sides, and five or more values
        // store nothing.
        String[] parts = border.split(" ");
        if (parts.length == 1) {
            this.properties.put("border-top-style", border);
            this.properties.put("border-right-style", border);
            this.properties.put("border-bottom-style", border);
            this.properties.put("border-left-style", border);

        } else if (parts.length == 2) {
            String f = parts[0].trim();
            String s = parts[1].trim();

            this.properties.put("border-top-style", f);
            this.properties.put("border-right-style", s);
            this.properties.put("border-bottom-style", f);
            this.properties.put("border-left-style", s);

        } else if (parts.length == 3) {
            String f = parts[0].trim();
            String s = parts[1].trim();
            String t = parts[2].trim();

            this.properties.put("border-top-style", f);
            this.properties.put("border-right-style", s);
            this.properties.put("border-bottom-style", t);
            this.properties.put("border-left-style", s);

        } else if (parts.length == 4) {
            String f = parts[0].trim();
            String s = parts[1].trim();
            String t = parts[2].trim();
            String v = parts[3].trim();

            this.properties.put("border-top-style", f);
            this.properties.put("border-right-style", s);
            this.properties.put("border-bottom-style", t);
            this.properties.put("border-left-style", v);
        }
    }

    //border-width: 1pt 2pt;
    private void setBorderWidths(String border) {
        if (StringUtils.isBlank(border))
            return;

        String[] parts = border.split(" ");
        if (parts.length == 1) {
            this.properties.put("border-top-width", border);
            this.properties.put("border-right-width", border);
            this.properties.put("border-bottom-width", border);
            this.properties.put("border-left-width", border);

        } else if (parts.length == 2) {
            String f = parts[0].trim();
            String s = parts[1].trim();

            this.properties.put("border-top-width", f);
            this.properties.put("border-right-width", s);
            this.properties.put("border-bottom-width", f);
            this.properties.put("border-left-width", s);

        } else if (parts.length == 3) {
            String f = parts[0].trim();
            String s = parts[1].trim();
            String t = parts[2].trim();

            this.properties.put("border-top-width", f);
            this.properties.put("border-right-width", s);
            this.properties.put("border-bottom-width", t);
            this.properties.put("border-left-width", s);

        } else if (parts.length == 4) {
            String f = parts[0].trim();
            String s = parts[1].trim();
            String t = parts[2].trim();
            String v = parts[3].trim();

            this.properties.put("border-top-width", f);
            this.properties.put("border-right-width", s);
            this.properties.put("border-bottom-width", t);
            this.properties.put("border-left-width", v);
        }
    }

    //border-top: 1pt solid rgb(255, 0, 0);
    private void setBorderSide(String side, String border) {
        // A blank value stores nothing for that side.
        if (StringUtils.isBlank(border))
            return;

        String[] parts = null;

        boolean paren = false;

        List<String> values = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Splits on spaces outside parentheses, so "1pt solid rgb(255, 0, 0)" yields "1pt",
        // "solid" and "rgb(255, 0, 0)" instead of breaking the color at its commas. Repeated
        // spaces produce no empty tokens.
        for (int i = 0; i < border.length(); i++) {
            char c = border.charAt(i);
            if (paren) {
                if (c == ')') {
                    paren = false;
                }
                sb.append(c);
            } else if (c == '(') {
                paren = true;
                sb.append(c);
            } else if (c == ' ') {
                if (sb.length() > 0) {
                    values.add(StringUtils.trim(sb.toString()));
                    sb.setLength(0);
                }
            } else {
                sb.append(c);
            }
        }
        // Flushes the last token, which has no space after it.
        if (sb.length() > 0) {
            values.add(StringUtils.trim(sb.toString()));
            sb.setLength(0);
        }
        parts = values.toArray(new String[] {});

        // Each token is classified by its text, not its position: a "pt" suffix is a width, an
        // "rgb" prefix is a color, and anything else is stored as the style. Tokens may come in
        // any order, and two tokens of one kind leave the later one.
        for (String part : parts) {
            if (part.endsWith("pt")) {
                // border-width
                this.properties.put(String.format("border-%s-width", side), part);
            } else if (part.startsWith("rgb")) {
                // border-color
                this.properties.put(String.format("border-%s-color", side), part);
            } else {
                // border-style
                this.properties.put(String.format("border-%s-style", side), part);
            }
        }

    }
    //@formatter:on

    public final String toPreviewHtml() {
        HtmlBuilder builder = new HtmlBuilder();
        StringBuilder sb = new StringBuilder();
        for (Entry<String, String> entry : this.properties.entrySet()) {

            // Only text items carry their font into the inline style; for other types the key
            // stays in the map and still goes to the XML.
            if (this.type != PdfPageLayoutItemType.TEXT && "font-family".equals(entry.getKey())) {
                continue;
            }

            sb.append(entry.getKey() + ":" + entry.getValue() + ";");
        }

        String style = sb.toString();
        // Items on any page other than "left_page" start hidden. display:none is added only to the
        // style attribute, not to data-layout, and PdfPageLayoutItemFactory ignores display when
        // reading styles back.
        if (!"left_page".equals(this.page)) {
            style += "display:none;";
        }

        // Class list of the form "pdf_page_layout_item <type> <page>"; PdfPageLayoutItemFactory
        // reads the second and third words back as type and page.
        String classStyle = "pdf_page_layout_item" + " " +
                this.type + " " + this.page;
        builder.openTag("div", "class", classStyle, "style", style, "data-layout", sb.toString());

        // add resize tab
        builder.openTag("div", "class", "item_action resize").openTag("/div");

        if (this.type == PdfPageLayoutItemType.TEXT) {

            // Height is removed from the map itself after the style string was built. This div's
            // style still has it, but textHash below and any later toXml or preview call on this
            // item do not see it.
            this.properties.remove("height");

            // Default image, kept when no font is set or rendering throws; the build value is
            // appended as a query string.
            String src = "/resource/image/book/layout/default_text.png?" + BuildInfo.getYearBuild();

            String fontFamily;
            if (StringUtils.isNotBlank(fontFamily = this.getProperty("font-family"))) {
                boolean unknownFont = false;

                String fontName = fontFamily;
                // A name starting with "@" is a resource key and must resolve to a FONT resource;
                // any other name must be found by FontRegistry. Either miss marks the font
                // unknown, but rendering still goes ahead.
                if (fontName.startsWith("@")) {
                    //@formatter:off
                    Resource resource = Resource.findByKey(fontName);
                    if (resource == null || resource.getType() != ResourceType.FONT) {
                        unknownFont = true;
                    }
                    //@formatter:on
                } else if (FontRegistry.getInstance().findFont(fontName) == null) {
                    unknownFont = true;
                }

                try {
                    //@formatter:off
                    Style style2 = new Style(StyleType.NORMAL);
                    style2.setValue(PropertyType.COLOR, getProperty("color"));
                    style2.setValue(PropertyType.FONT_FAMILY, fontFamily);
                    style2.setValue(PropertyType.FONT_SIZE, getProperty("font-size"));
                    style2.setValue(PropertyType.FONT_STYLE, AppUtils.stringHelper.styleKey(getProperty("font-style"), getProperty("font-weight")));
                    style2.setValue(PropertyType.LINE_HEIGHT, getProperty("line-height"));
                    style2.setValue(PropertyType.TEXT_ALIGN, getProperty("text-align"));

                    String hash = this.textHash();
                    // A PNG named after textHash in the theme preview directory is reused when
                    // present. An unknown font forces a fresh render on every call, with a note
                    // naming the font appended to the label.
                    if (unknownFont || !new File(SystemSettings.themePreviewDir.getDirectory(), hash + ".png").exists()) {

                        String label = this.content;
                        if (unknownFont) {
                            label += " (UnknownFont - " + fontFamily + ")";
                        }
                        LayoutPreviewPanel panel = new LayoutPreviewPanel(label, style2);
                        // The width property is passed with 0 as its default, and the hash names
                        // the output file.
                        panel.renderToPng(AppHelper.parseIntOrDefault(this.getProperty("width"), 0), hash);
                    }

                    // Reached only if building the style and rendering did not throw, so src then
                    // points at the preview endpoint for this hash.
                    src = "/r/pdf_page_layout/get_preview_text_image/" + hash + ".png";
                } catch (Exception e) {
                    // Failures are printed and swallowed, and the default image src is kept.
                    e.printStackTrace();
                }
                //@formatter:on
            }

            //@formatter:off
            builder.openTag("img", "src", src, "alt", this.content);
            //@formatter:on

        } else if (this.type == PdfPageLayoutItemType.IMAGE) {
            //@formatter:off
            builder.openTag("img", 
                        "src", this.content, 
                        "width", this.properties.get("width"),
                        "height", this.properties.get("height"));
            //@formatter:on

        } else if (this.type == PdfPageLayoutItemType.START_CONTENT_HERE) {
            builder.openTag("img", "src", "/resource/image/book/layout/start_content_here.png?" + BuildInfo.getYearBuild());
        }

        // Closes the outer item div; types without a branch above get only the resize tab inside
        // it.
        builder.openTag("/div");

        return builder.toString();
    }

    public final String toXml() {
        StringBuilder value = new StringBuilder();
        // The page is escaped; the type is written in its string form, which PdfPageLayoutReader
        // upper-cases and passes to valueOf.
        value.append(String.format("<item page=\"%s\" type=\"%s\">\n", escapeAttribute(this.page), this.type));

        if (StringUtils.isNotBlank(this.content)) {
            // Each "]]>" in the content is split across two CDATA sections so it cannot close the
            // section early; blank content omits the element entirely.
            value.append(String.format("<content><![CDATA[%s]]></content>", this.content.replace("]]>", "]]]]><![CDATA[>")));
        }

        // Properties are written as stored, so shorthands appear as their per-side keys, and
        // reading them back through setProperty stores them unchanged.
        for (Entry<String, String> entry : this.properties.entrySet()) {
            value.append(String.format("<property name=\"%s\" value=\"%s\" />\n", escapeAttribute(entry.getKey()), escapeAttribute(entry.getValue())));
        }

        value.append("</item>");

        return value.toString();
    }

    static String escapeAttribute(String value) {
        if (value == null)
            return null;
        // "&" is replaced first so that the ampersands of the references added afterwards are not
        // escaped again; "a<b" becomes "a&#60;b". Null passes through as null.
        return value.replace("&", "&#38;").replace("\"", "&#34;").replace("<", "&#60;").replace(">", "&#62;");
    }

    @Override
    public final String toString() {
        // Shows only the property map, not the type, page or content.
        return this.properties.toString();
    }
}
