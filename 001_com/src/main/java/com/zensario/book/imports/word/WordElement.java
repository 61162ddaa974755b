/*
 * Base for the imported Word elements, holding the element type, its content (in the field named
 * style), the first bookmark of the source and extra attributes. It converts these into a
 * ChapterElement. Subclasses fill content and attributes in their constructors, call checkIndent,
 * and may override toElementStyle to map their type to a chapter style.
 */
package com.zensario.book.imports.word;

import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.XmlEscaper;
import com.zensario.util.XmlUtils;
import com.zensario.theme.StyleType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;

abstract class WordElement {

	private String type;
	private String style;
	private String bookmark;
	/**
	 * Copied onto the chapter element in HashMap iteration order, so insertion order is not kept.
	 */
	private Map<String, Object> attributes;
	private boolean indented;
	
	WordElement(String type, Element paragraph) {
		this(type, null, paragraph);
	}
	
	private WordElement(String type, String style, Element paragraph) {
		attributes = new HashMap<String, Object>();
		this.type = type;
		this.style = style;
		if (paragraph != null) {
			// The search covers all descendants, so the first w:bookmarkStart anywhere inside the
			// source names the bookmark.
			this.bookmark = XmlUtils.firstAttribute(paragraph.getElementsByTagName("w:bookmarkStart"), "w:name");
		}
	}

	final String getType() {
		return type;
	}

	final boolean hasStyle() {
		return StringUtils.isNotBlank(style);
	}
	
	final String getStyle() {
		return style;
	}
	
	final void setStyle(String style) {
		setStyle(style, false);
	}
	
	final void setStyle(String style, boolean escape) {
		// Blank content is stored unescaped, and an escaper result of null leaves the input as
		// given.
		if (escape && StringUtils.isNotBlank(style)) {
			StringBuilder escaped;
			if ((escaped = new XmlEscaper().escape(style)) != null)
				style = escaped.toString();
		}
		
		this.style = style;
	}
	
	final void putAttribute(String key, Object value) {
		attributes.put(key, value);
	}
	
	ChapterElement toChapterElement() {
		ChapterElement element;
		
		element = new ChapterElement();
		if (StringUtils.isNotBlank(bookmark)) {
			element.setConfig("bookmark", bookmark);
			element.setAttribute("R_BOOKMARK", bookmark);
		}
		
		// Resolved through the possibly overridden toElementStyle. If the resulting style is not a
		// supported paragraph style, the element falls back to "normal".
		String elementStyle = toElementStyle(type);
		if (!StyleType.isSupportedParagraph(elementStyle)) 
			elementStyle = "normal";
		element.setType(elementStyle);
		element.setContent(style);
		
		Iterator<Entry<String, Object>> iter = attributes.entrySet().iterator();
		Entry<String, Object> next;
		while (iter.hasNext()) {
			next = iter.next();
			element.setAttribute(next.getKey(), next.getValue());
		}
		
		// paragraph indent
		if (indented) {
			// indented is set by checkIndent and adds indent=true to the element config.
			String config = "indent";
			element.setConfig(config, Boolean.TRUE.toString());
		}
		
		return element;
	}

	protected String toElementStyle(String style) {
		return style;
	}
	
	final void checkIndent(WordBookImporter importer, Element paragraph) {
		String style;
		
		// get the style name
		style = XmlUtils.firstAttributeOrDefault(paragraph.getElementsByTagName("w:pStyle"), "w:val", "normal");
		// A paragraph without w:pStyle is looked up as "normal". Once indented is true, a later
		// call never clears it.
		if (style != null && importer.getStyles().isIndented(style))
			indented = true;
	}
	
}
