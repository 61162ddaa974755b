/*
 * Holds one table of contents node: either a chapter entry with child lists of headings, figures,
 * tables and code listings, or one of those children. The chapter constructor picks the outline
 * level and gives parts, appendices and main chapters a numbered label. The add methods build
 * child entries whose captions are labelled through formatCaption and wrapWithLabel. Each label is
 * rendered by HeadingNumbering from the theme against the NumberingContext passed in at
 * construction.
 */
package com.zensario.book.domain;

import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.base.tool.event.EventEntry;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/** Container representing a table of content entry */
final class TocEntry {

	
	String id, title;
	OutlineLevel outlineType;
	private Chapter chapter;
	private Theme theme;
	private NumberingContext styleContext;
	
	/**
	 * These lists are filled only on chapter entries. Child entries have no chapter, theme or
	 * context of their own.
	 */
	List<TocEntry> headings		= new ArrayList<>();
	List<TocEntry> figures		= new ArrayList<>();
	List<TocEntry> tables			= new ArrayList<>();
	List<TocEntry> codes	= new ArrayList<>();


	
	/** TOC entry chapter containing this toc entry */
	public final Chapter getChapter() {
		return chapter;
	}

	/** TOC entry without a parent chapter */
	private TocEntry(Chapter chapter, Theme theme, NumberingContext context) {
		this(chapter,null,theme,context);
	}
	
	
	/** TOC entry */
	TocEntry(Chapter chapter, Chapter parent, Theme theme, NumberingContext context) {

		this.chapter = chapter;
		this.theme = theme;
		this.styleContext = context;
		// The id comes from the chapter, so a null chapter throws here.
		id = this.chapter.getId();

		// The checks run in order, so a chapter that is both a part and an appendix is treated as
		// a part.
		if (chapter.isPart()) {
			title = wrapWithLabel(chapter.getTitle(), StyleType.PART_TITLE);
			outlineType = OutlineLevel.PART;
		} 
		else if (chapter.isAppendix()) {
			title = wrapWithLabel(chapter.getTitle(), StyleType.APPENDIX_TITLE);
			// Appendices under an appendix part get their own outline level.
			outlineType = (parent != null && parent.isAppendixPart()) ? OutlineLevel.APPENDIX_IN_PART : OutlineLevel.APPENDIX;
		} 
		else if (chapter.isMain()) {
			title = wrapWithLabel(chapter.getTitle(), StyleType.CHAPTER_TITLE);
			outlineType = (chapter.isAlwaysTop()) ? OutlineLevel.CHAPTER_ALWAYS_TOP : OutlineLevel.CHAPTER;
		} 
		else {
			title = chapter.getTitle();
			// All remaining chapters are titled without a label, as front or back matter.
			outlineType = (chapter.isFrontMatter()) ? OutlineLevel.FRONT_MATTER : OutlineLevel.BACK_MATTER;
		}
	}

	/** TOC entry heading, figure, table or code sample */
	private TocEntry(String id, String title, OutlineLevel level) {
		this.id = id;
		this.title = title;
		outlineType = level;
	}
	
	
	
	/**
	 * Evaluates visibility of this TOC entry according the indented depth.
	 */
	final boolean isVisibleAtDepth(int depth) {

		// Depth 1 shows only HEADING1, and each extra level admits the next heading level, so
		// depth 3 shows HEADING1 to HEADING3. Chapter, figure, table and code entries never pass
		// this check, and a depth of 0 or less hides everything.
		if (depth <= 0)
			return false;

		if (outlineType == OutlineLevel.HEADING1)
			return true;

		if (outlineType == OutlineLevel.HEADING2 && depth > 1)
			return true;

		if (outlineType == OutlineLevel.HEADING3 && depth > 2)
			return true;

		if (outlineType == OutlineLevel.HEADING4 && depth > 3)
			return true;

		if (outlineType == OutlineLevel.HEADING5 && depth > 4)
			return true;

		return false;
	}


	/** Add a heading to this entry */
	final void addHeading(ChapterElement heading) {
		// A type such as "heading2" maps to the HEADING2 constant; a type with no matching
		// constant makes valueOf throw IllegalArgumentException.
		OutlineLevel level = OutlineLevel.valueOf(heading.getType().toUpperCase());
		headings.add(new TocEntry(heading.getId(), formatCaption(heading.getContent(),heading.getStyleType()), level));
	}
	
	/** Add an image caption to this entry */
	final void addFigure(ChapterElement image) {
		// Images whose caption is marked omitted, and images with no caption, add nothing.
		if ("true".equals(image.getConfigText("omit_caption"))) {
			return;
		}
		String caption = image.getConfigText("caption");
		if (caption != null) {
			figures.add(new TocEntry(image.getId(),formatCaption(caption,StyleType.IMAGE_CAPTION),OutlineLevel.FIGURE));
		}
	}

	/** Add a table caption to this entry */
	final void addTable(ChapterElement table) {
		if ("true".equals(table.getConfigText("omit_caption"))) {
			return;
		}
		String html = table.getContent();
		if (StringUtils.isEmpty(html)) {
			return;
		}
		String caption = null;
		// Takes the text between the first <caption> and the first </caption>, trimmed. 9 is the
		// length of "<caption>", so "<caption> Sales </caption>" gives "Sales".
		int start = html.indexOf("<caption>");
		if (start != -1) {
			start += 9;
			int end = html.indexOf("</caption>");
			if (end > start) {
				caption = html.substring(start,end).trim();
			}
		}
		if (caption != null) {
			tables.add(new TocEntry(table.getId(),formatCaption(caption,StyleType.TABLE_CAPTION),OutlineLevel.TABLE));
		}
	}

	/** Add a code listing caption to this entry */
	final void addCode(ChapterElement code) {
		// A null caption from EventEntry means no entry is added.
		String caption = EventEntry.getCaption(code);
		if (caption != null) {
			codes.add(new TocEntry(code.getId(),formatCaption(caption,StyleType.CODE_CAPTION),OutlineLevel.CODE));
		}
	}

	
	/**
	 * Front matter, parts and non-appendix back matter return the caption as given, so those
	 * captions keep their index marks as well.
	 */
	private String formatCaption(String caption, StyleType type) {
		
		// do not format for front matter, parts and back matter
		if (chapter.isFrontMatter() || chapter.isPart()
				|| (!chapter.isAppendix() && chapter.isBackMatter())) {
			return caption;
		}
		
		// format input caption
		return wrapWithLabel(caption,type);
	}
	
	// =======================================================================
	// PDF outline support
	// =======================================================================

	private String wrapWithLabel(String caption, StyleType type) {

		if (caption != null) {
			caption = PdfUtils.stripIndexMarks(caption);
		}

		String className = null;

		// Figure, table and code captions share the heading1 class; any other style type returns
		// the caption without a label.
		if (type == StyleType.PART_TITLE) {
			className = "toc_part_n";
		} else if (type == StyleType.CHAPTER_TITLE) {
			className = "toc_chapter_n";
		} else if (type == StyleType.APPENDIX_TITLE) {
			className = "toc_appendix_n";
		} else if (type == StyleType.HEADING1) {
			className = "toc_heading1_n";
		} else if (type == StyleType.HEADING2) {
			className = "toc_heading2_n";
		} else if (type == StyleType.HEADING3) {
			className = "toc_heading3_n";
		} else if (type == StyleType.HEADING4) {
			className = "toc_heading4_n";
		} else if (type == StyleType.HEADING5) {
			className = "toc_heading5_n";
		} else if (type == StyleType.IMAGE_CAPTION || type == StyleType.TABLE_CAPTION || type == StyleType.CODE_CAPTION) {
			className = "toc_heading1_n";
		}

		// assume no labels
		if (className == null) {
			return caption;
		}

		// The label comes from the theme's numbering for this style type, rendered against the
		// entry's context.
		HeadingNumbering numbering = new HeadingNumbering(theme.addJoined(type));
		String label = numbering.renderAdvancingIn(styleContext);

		// no label to add
		if (StringUtils.isEmpty(label)) {
			return caption;
		}

		// For example, the label "2.1" on a HEADING2 gives <span class="toc_heading2_n">2.1</span>
		// followed by the caption.
		return new StringBuilder("<span class=\"").append(className).append("\">").append(label).append("</span>").append(caption).toString();
	}


}
