/*
 * Converts the inline content of a Word paragraph into phrase HTML. convertContent walks the
 * paragraph's direct children, reads the paragraph style from w:pPr, and dispatches each run or
 * hyperlink to an append method. These methods add text, blanks, line breaks, images, footnotes,
 * callouts or links to a WordPhrase. Run styles come from the character style map when it is set,
 * else from the paragraph converter. Images and hyperlinks resolve through the relationship index,
 * and setStyleNames must be called before converting any paragraph whose w:pPr has a w:pStyle.
 */
package com.zensario.book.imports.word;

import java.io.File;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.text.TextUtils;
import com.zensario.util.XmlUtils;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class WordTextConverter {
	
	// no-break space
	private static final String NBSP = Character.toString((char) 160);
	
	private StyleMapper2 styleNames;
	private RelationshipIndex linkResolver;
	private FootnoteReader footnotes;
	private StyleMapper paragraphConverter;
	
	WordTextConverter(File folder, RelationshipIndex links, StyleMapper converter) {
		this.linkResolver = links;
		// The footnote reader reads word/footnotes.xml under the folder and receives this
		// converter, so footnote text goes through the same conversion.
		this.footnotes = new FootnoteReader(new File(folder, "word/footnotes.xml"), this);
		paragraphConverter = converter;
	}

	final void setStyleNames(StyleMapper2 styleNames) {
		this.styleNames = styleNames;
	}
	
	final String convert(Element paragraph) {
		return convertContent(paragraph, false);
	}
	
	/**
	 * Convert paragraph text
	 */
	final String convertContent(Element paragraph, boolean removeFirstImageLink) {
		String style;
		WordPhrase phrase;
		boolean isCaption;
		String tag;
		Element child;
		
		phrase = new WordPhrase();
		
		isCaption = false;
		NodeList children = paragraph.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			child = (Element) children.item(i);
			tag = child.getTagName();
			
			if (tag.equals("w:pPr")) {
				// A paragraph styled TOC yields null for the whole paragraph instead of HTML.
				style = XmlUtils.firstAttribute(child.getElementsByTagName("w:pStyle"), "w:val");
				
				// skip TOC
				if ("TOC".equals(style))
					return null;
				
				// Caption detection relies on the mapped paragraph style name ending in
				// "_caption".
				isCaption = style != null && styleNames.paragraphStyleOf(style).endsWith("_caption");
			}
			
			// restart phrase inside caption
			if (isCaption) {
				// Inside a caption, each field (w:fldSimple or a child containing w:fldChar)
				// discards what was collected so far, so only text after the last field remains.
				// This applies only once w:pPr has been seen.
				if (tag.equals("w:fldSimple") || child.getElementsByTagName("w:fldChar").getLength() > 0)
					phrase.clear();
			}
			
			// convert element
			if (tag.equals("w:r") || tag.equals("w:ins")) {
				// The checks run in this order, so a run with text or a tab counts as text even if
				// it also holds a break, drawing or footnote reference.
				if (child.getElementsByTagName("w:t").getLength() > 0 || child.getElementsByTagName("w:tab").getLength() > 0)
					appendRunText(phrase, child);
				else if (child.getElementsByTagName("w:br").getLength() > 0)
					phrase.addLineBreak();
				else if (child.getElementsByTagName("w:drawing").getLength() > 0) 
					appendImage(phrase, child, removeFirstImageLink);
				else if (child.getElementsByTagName("w:object").getLength() > 0) 
					appendImage(phrase, child, removeFirstImageLink);
				else if (child.getElementsByTagName("w:footnoteReference").getLength() > 0) 
					appendFootnote(phrase, child);
				else if (child.getElementsByTagName("w:sym").getLength() > 0) 
					appendSymbol(phrase, child);
			}
			else if (tag.equals("w:hyperlink"))
				appendHyperlink(phrase, child, removeFirstImageLink);
		}
		
		return phrase.toHtml();
	}

	private void appendRunText(WordPhrase phrase, Element run) {
		String html, style;
		
		// read the text
		html = readRunText(run);
		// Empty runs add nothing, and whitespace-only runs are kept as blanks without any style.
		if (StringUtils.isEmpty(html))
			return;
		
		// remember blanks
		if (StringUtils.isBlank(html)) {
			phrase.addBlank(html);
			return;
		}
		
		style = null;
		
		// if a character style is defined, use it
		NodeList styles;
		// If the w:rStyle maps to null, the style is derived from the run instead.
		if (styleNames != null && (styles = run.getElementsByTagName("w:rStyle")).getLength() > 0) 
			style = styleNames.characterStyleOf(((Element) styles.item(0)).getAttribute("w:val"));
		
		// otherwise derive the style from the run
		if (style == null)
			style = convertParagraph(run);
		
		phrase.addText(style, html);
	}
	
	private String readRunText(Element node) {
		StringBuilder builder;
		Element child;
		String tag, text;
		
		builder = new StringBuilder();
		NodeList children = node.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			child = (Element) children.item(i);
			tag = child.getTagName();
			
			// Nested runs are read recursively, and a tab becomes four spaces. w:t text has
			// no-break spaces (character 160) turned into spaces and is then markup-escaped.
			if (tag.equals("w:r")) 
				builder.append(readRunText(child));
			else if (tag.equals("w:tab"))
				builder.append("    ");
			else if (tag.equals("w:t") && (text = child.getTextContent()) != null) 
				builder.append(TextUtils.escapeMarkup(text.replaceAll(NBSP, " ")));
		}
		
		return builder.toString();
	}
	
	private void appendImage(WordPhrase phrase, Element run, boolean resizeCanvas) {
		// The flag reaches the relationship index as removeFirstImageLink.
		phrase.addImage(resolveImage(run, resizeCanvas));
	}
	
	private void appendFootnote(WordPhrase phrase, Element run) {
		phrase.addFootnote(footnotes.getFootnote(XmlUtils.firstAttribute(run.getElementsByTagName("w:footnoteReference"), "w:id")));
	}
	
	/**
	 * Hyperlinks whose anchor starts with _Toc are table-of-contents entries and add nothing.
	 */
	private void appendHyperlink(WordPhrase phrase, Element run, boolean removeFirstImageLink) {
		String anchor, link, text;
		
		// ignore the TOC styled runs
		if ((anchor = run.getAttribute("w:anchor")) != null && anchor.startsWith("_Toc"))
			return;
		
		// find the target link
		link = linkResolver.getHyperlink(run.getAttribute("r:id"), removeFirstImageLink);
		// When the r:id resolves to no target but the anchor is non-empty, the link points inside
		// the book as #ref(anchor). DOM getAttribute gives an empty string for a missing
		// attribute, so only the isNotEmpty check decides this fallback.
		if (StringUtils.isBlank(link) && StringUtils.isNotEmpty(anchor))
			link = "#ref(" + anchor + ")";
		// The text is the escaped text content of the whole hyperlink, so run styles inside it are
		// not kept. Without a link, it is added as unstyled plain text.
		text = (String) TextUtils.escapeMarkup(run.getTextContent());
		
		// remember link
		if (StringUtils.isEmpty(link)) 
			phrase.addText(null, text);
		else 
			phrase.addLink(link, text);
	}

	private static void appendSymbol(WordPhrase phrase, Element run) {
		// The w:char value of the first w:sym is parsed into an icon code and added as a callout.
		phrase.addCallout(AppHelper.parseIconCode(XmlUtils.firstAttribute(run.getElementsByTagName("w:sym"), "w:char")));
	}
	
	private String convertParagraph(Element run) {
		return paragraphConverter.classFor(run);
	}

	private String resolveImage(Element drawing, boolean removeFirstImageLink) {
		String name;
		
		// resolve the target file & link
		if (StringUtils.isBlank(name = XmlUtils.firstAttribute(drawing.getElementsByTagName("a:blip"), "r:embed")))
			name = XmlUtils.firstAttribute(drawing.getElementsByTagName("v:imagedata"), "r:id");
		// Uses the same lookup order as image paragraphs: a:blip r:embed first, then v:imagedata
		// r:id.
		return linkResolver.getImageId(name, removeFirstImageLink);
	}
	
}
