/*
 * Turns a Word paragraph into a chapter paragraph element of a given type. Its inline content is
 * converted to text, quotes are normalised for code, and list markers are prefixed to each line.
 * toElementStyle maps the import type to a chapter style that the base class then checks.
 * toChapterElement adds chapter-type, caption and renumbering details on top of the base element.
 */
package com.zensario.book.imports.word;

import com.zensario.book.domain.ChapterElement;

import org.w3c.dom.Element;

final class ParagraphElement extends WordElement {

	/**
	 * Set from the constructor and only used when the mapped element is an ordered list.
	 */
	private boolean renumbered;
	
	ParagraphElement(WordBookImporter importer, Element paragraph, String type, boolean renumbered) {
		super(type, paragraph);
		this.renumbered = renumbered;
		
		String content = importer.getImageRelations().convert(paragraph);
		// In code blocks, curly double and single quotes become straight ASCII quotes.
		if (type.equals("code")) {
			// replace smart quotes
			content = content.replaceAll("“", "\"").replaceAll("”", "\"").replaceAll("‘", "'").replaceAll("’", "'");
		}
		else if (type.startsWith("*") || type.startsWith("#")) {
			StringBuilder revised;
			int i;
			
			revised = new StringBuilder();
			// The first line gets the full type as its marker, and each later line gets the type
			// minus its last character plus "+". For type "##" and content "a\nb" the result is
			// "## a\n#+ b", and for "*" it is "* a\n+ b".
			String[] lines = content.split("\n");
			for (i=0; i<lines.length; i++) {
				String line = lines[i];
				if (revised.length() == 0)
					revised.append(type + " ");
				else {
					revised.append("\n");
					if (type.length() > 1)
						revised.append(type.substring(0, type.length()-1));
					revised.append("+ ");
				}
				revised.append(line);
			}
			content = revised.toString();
		}
		this.checkIndent(importer, paragraph);
		// Content is XML-escaped when stored, after quote replacement and list markers.
		this.setStyle(content, true);
	}

	/**
	 * The base class calls this on the raw type, so list types starting with # or *, both
	 * definition list parts, the four chapter-level types and code captions each collapse into a
	 * single chapter style.
	 */
	@Override
	protected final String toElementStyle(String style) {
		// map special list types
		if (style.startsWith("#"))
			return "ordered_list";
		if (style.startsWith("*"))
			return "unordered_list";
		
		if (style.startsWith("definition_list_term") || style.startsWith("definition_list_description"))
			return "definition_list";
		if ("part".equals(style) || "appendix".equals(style) || "front_matter".equals(style) || "back_matter".equals(style))
			return "heading1";
		if ("code_caption".equals(style))
			return "code";
		
		return super.toElementStyle(style);
	}
	
	@Override
	final ChapterElement toChapterElement() {
		ChapterElement next = super.toChapterElement();

		String chapterType = this.getType();
		// The four chapter-level types keep their original name in _chapter_type, because their
		// style was flattened to heading1.
		if ("part".equals(chapterType) || "appendix".equals(chapterType) || "front_matter".equals(chapterType) || "back_matter".equals(chapterType))
			next.setAttribute("_chapter_type", chapterType);
		else if ("code_caption".equals(chapterType)) {
			// code caption element
			TrimmedText trimmed = new TrimmedText(this.getStyle());
			// The trimmed caption text is wrapped as $r_title(...) and replaces the content set by
			// the base class.
			next.setContent("$r_title(" + trimmed.toString() + ")");
		}
		
		if (next.isOrderedList() && renumbered)
			next.setConfig("renumbered", Boolean.TRUE.toString());
		
		return next;
	}
	
}
