/*
 * Holds one element of a page layout: its type, the page it belongs to, optional content and an
 * insertion-ordered map of CSS-style properties. Property names are lowercased on entry, and
 * border shorthands are split into separate color, width and style entries. An item renders itself
 * two ways: as an HTML div for the layout view, and as an XML item element that
 * PageLayoutXmlReader reads back. For a text item with a font family, the HTML form points at a
 * PNG preview that is rendered once and cached under a hash of its content.
 */
package com.zensario.book.domain.layout;

import com.zensario.BuildInfo;
import com.zensario.base.domain.AppSettings;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.tag.LengthParser;
import com.zensario.font.FontRegistry;
import com.zensario.pdf.preview.HtmlPreviewPanel;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.StyleVariant;
import com.zensario.util.AppEnvironment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class LayoutItem {

	private LayoutItemType type;
	private String page;
	private String content;

	/**
	 * Leaves content null, so toXml writes no content element for the item.
	 */
	public static LayoutItem create(LayoutItemType type, String page) {
		return create(type, page, null);
	}

	public static LayoutItem create(LayoutItemType type, String page, String content) {
		LayoutItem layoutItem = new LayoutItem(type);
		layoutItem.page = page;
		layoutItem.content = content;
		return layoutItem;
	}

	/**
	 * A LinkedHashMap keeps properties in the order they were first set, so the CSS string, the
	 * XML output and the hash all follow that order. Setting a key again keeps its original
	 * position.
	 */
	private Map<String, String> properties = new LinkedHashMap<String, String>();

	private LayoutItem(LayoutItemType type) {
		this.type = type;
	}

	// Hash of the property values and content of a text item, used as the preview image name.
	private String contentHash() {
		// Only text items get a preview name. Every other type returns null.
		if (type != LayoutItemType.TEXT)
			return null;
		StringBuilder builder = new StringBuilder();
		// Height is left out, so two items that differ only in height get the same hash and share
		// one image.
		for (Map.Entry<String, String> property : properties.entrySet())
			if (!"height".equals(property.getKey()))
				builder.append(property.getValue());
		// If content is null, the literal text "null" is appended.
		builder.append(content);
		// String.hashCode can be negative, so a name such as "-1234567" is possible.
		return Integer.toString(builder.toString().hashCode());
	}

	public final LayoutItemType getType() {
		return type;
	}

	public final String getPage() {
		return page;
	}

	public final String getContent() {
		return content;
	}

	/**
	 * The underscore fallback runs only when the exact key is missing. For example, "font_size" is
	 * retried as "font-size".
	 */
	public final String getProperty(String property) {
		String value = properties.get(property);
		if (value == null) {
			property = property.replaceAll("_", "-");
			value = properties.get(property);
		}
		return value;
	}

	/**
	 * For example, "Border-Top" with "#000 1px solid" stores border-top-color "#000",
	 * border-top-width "1px" and border-top-style "solid". The shorthand key itself is never
	 * stored.
	 */
	public final void setProperty(String property, String value) {
		property = property.toLowerCase();
		if ("border-top".equals(property))
			setBorder("top", value);
		else if ("border-right".equals(property))
			setBorder("right", value);
		else if ("border-bottom".equals(property))
			setBorder("bottom", value);
		else if ("border-left".equals(property))
			setBorder("left", value);
		else
			properties.put(property, value);
	}

	private void setBorder(String position, String value) {
		// Empty values, and values that do not split into exactly three space-separated parts, are
		// dropped silently. For example, "1px solid" sets nothing.
		if (StringUtils.isEmpty(value))
			return;
		String[] data = value.split(" ");
		if (data.length == 3) {
			properties.put(String.format("border-%s-color", position), data[0]);
			properties.put(String.format("border-%s-width", position), data[1]);
			properties.put(String.format("border-%s-style", position), data[2]);
		}
	}

	/**
	 * Builds an outer div whose classes are "pdf_page_layout_item <type> <page>". That is the
	 * description format LayoutItemParser splits back apart. The data-layout attribute carries the
	 * CSS string without the display rule.
	 */
	public final String toHtml() {
		String css = propertiesString();
		HtmlWriter tagWriter = new HtmlWriter();
		String style = propertiesString();
		// Items on any page other than left_page start hidden.
		if (!"left_page".equals(page))
			style += "display:none;";
		String clazz = "pdf_page_layout_item " + type + " " + page;
		tagWriter.openTag("div", "class", clazz, "style", style, "data-layout", css);
		// Writes an empty resize handle inside every item, whatever its type.
		tagWriter.openTag("div", "class", "item_action resize").openTag("/div");
		if (type == LayoutItemType.TEXT) {
			// The build number acts as a cache-busting query. This default image remains whenever
			// there is no font family or rendering throws.
			String imageSource = DEFAULT_TEXT_IMAGE + "?" + BuildInfo.getBuildNumber();
			String fontFamily = getProperty("font-family");
			if (StringUtils.isNotEmpty(fontFamily)) {
				// A font counts as unknown when the registry returns null for its family name.
				boolean unknownFont = FontRegistry.getInstance().getFont(fontFamily) == null;
				try {
					ElementStyle style2 = new ElementStyle(StyleVariant.NORMAL);
					style2.setProperty(StyleProperty.COLOR, getProperty("color"));
					style2.setProperty(StyleProperty.FONT_FAMILY, fontFamily);
					style2.setProperty(StyleProperty.FONT_SIZE, getProperty("font-size"));
					style2.setProperty(StyleProperty.FONT_STYLE, AppEnvironment.file.combineFontStyle(getProperty("font-style"), getProperty("font-weight")));
					style2.setProperty(StyleProperty.LINE_HEIGHT, getProperty("line-height"));
					style2.setProperty(StyleProperty.TEXT_ALIGN, getProperty("text-align"));
					// The type is TEXT here, so contentHash returns a non-null name.
					String fileName = contentHash();
					// Items with an unknown font are always re-rendered so the preview names the missing font.
					if (unknownFont || !new File(AppSettings.themePreviewDir.getDirectory(), fileName + ".png").exists()) {
						String contentString = content;
						if (unknownFont)
							contentString += " (UnknownFont - " + fontFamily + ")";
						HtmlPreviewPanel htmlPreviewer = new HtmlPreviewPanel(contentString, style2);
						int width = LengthParser.parseInt(getProperty("width"), 0);
						htmlPreviewer.renderToPng(width, fileName);
					}
					// The image is then requested through this path using the hashed file name.
					imageSource = "/r/pdf_page_layout/get_preview_text_image/" + fileName + ".png";
				}
				catch (Exception e) {
					// Any failure is printed and the default image is kept, so the HTML is still
					// produced.
					e.printStackTrace();
				}
			}
			tagWriter.openTag("img", "src", imageSource, "alt", content);
		}
		else if (type == LayoutItemType.IMAGE)
			tagWriter.openTag("img", "src", content, "width", properties.get("width"), "height", properties.get("height"));
		else if (type == LayoutItemType.START_CONTENT_HERE)
			tagWriter.openTag("img", "src", "/resource/image/book/layout/start_content_here.png?" + BuildInfo.getBuildNumber());
		tagWriter.openTag("/div");
		return tagWriter.toString();
	}

	/**
	 * For example, {width=100px, color=red} becomes "width:100px;color:red;".
	 */
	private String propertiesString() {
		StringBuilder propertiesBuilder = new StringBuilder();
		for (Map.Entry<String, String> property : properties.entrySet())
			propertiesBuilder.append(property.getKey() + ":" + property.getValue() + ";");
		return propertiesBuilder.toString();
	}

	/**
	 * Produces the item element that PageLayoutXmlReader.readItem parses, with the type in
	 * lowercase. Each "]]>" in the content is split across two CDATA sections so the section
	 * cannot end early. Null or empty content omits the element entirely.
	 */
	public final String toXml() {
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("<item page=\"%s\" type=\"%s\">\n", escapeXml(page), type));
		if (StringUtils.isNotEmpty(content))
			builder.append(String.format("<content><![CDATA[%s]]></content>", content.replace("]]>", "]]]]><![CDATA[>")));
		for (Map.Entry<String, String> property : properties.entrySet())
			builder.append(String.format("<property name=\"%s\" value=\"%s\" />\n", escapeXml(property.getKey()), escapeXml(property.getValue())));
		builder.append("</item>");
		return builder.toString();
	}

	/**
	 * The ampersand is replaced first so the entities added afterwards are not escaped again. Null
	 * stays null, which String.format prints as "null".
	 */
	private static String escapeXml(String string) {
		if (string == null)
			return null;
		return string.replace("&", "&#38;").replace("\"", "&#34;").replace("<", "&#60;").replace(">", "&#62;");
	}

	@Override
	public final String toString() {
		return properties.toString();
	}

	private static String DEFAULT_TEXT_IMAGE = "/resource/image/book/layout/default_text.png";

}
