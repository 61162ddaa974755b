/*
 * Renders one chapter of a book as HTML into the caller's StringBuilder. render first walks the
 * book's chapters up to this one, advancing the counters of the shared NumberingContext and
 * filling a Breadcrumb, so the title prefix reflects the chapters before it. It then writes the
 * title, the author and time, and the edit link, and renderContent writes the flattened elements
 * followed by see-also, footnote and feedback panels. The NumberingContext from
 * NumberingContext.current() is given the breadcrumb, the chapter and each element's id before
 * that element renders.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterFlattener;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.feedback.FeedbackPanel;
import com.zensario.book.search.Breadcrumb;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;
import com.zensario.util.AppUtils;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public final class ChapterHtmlWriter {
	
	private Publishing publishing;
	private Book book;
	private Chapter chapter;
	/**
	 * Starts as a private builder, but render replaces it with the caller's builder, so all output
	 * lands there.
	 */
	private StringBuilder html;
	private Breadcrumb search;

    public ChapterHtmlWriter(Publishing publishing, Book book, Chapter chapter) {
    	this.html = new StringBuilder();
    	this.publishing = publishing;
    	this.book = book;
    	this.chapter = chapter;
    	this.search = new Breadcrumb(book);
    }
    
    public final void render(StringBuilder html) {
    	this.html = html;
        // The breadcrumb is registered in the numbering context before any chapter is added to it.
        NumberingContext.current().setSearch(search);
        Theme webTheme = book.getWebTheme();
        NumberingContext numbering = NumberingContext.current();
        // Advance the numbering past the chapters that precede this one.
        for (Chapter chapter : book.getChapters()) {
        	Chapter belowChapter;
			// The loop variable shadows the field, so this.chapter is the chapter being rendered;
			// chapters are matched by id, not by reference.
			if (!(belowChapter=chapter).getId().equals(this.chapter.getId())) {
	            ChapterType type = belowChapter.getType();
	            // Only chapters with no type or a numbered type, and whose applySaveHook returns
	            // true, move the counters and join the breadcrumb; others are passed over.
	            if(type==null || type.isNumbered()) {
	            	if(belowChapter.applySaveHook()) {
		        		// The reset comes before the increment, so a chapter for which doUpdate is
		        		// true resets the chapter counter and is then counted itself.
		        		if(belowChapter.doUpdate()) {
		        			numbering.resetChapterCounter();
		        		}
	            		// Only the first of part, main or appendix that holds gets its counter
	            		// incremented; a chapter that is none of these still joins the breadcrumb.
	            		if(belowChapter.isPart()) { 
	            			numbering.incrementCounter(StyleType.PART_TITLE);
	            		}
	            		else if(belowChapter.isMain()) {
	            			numbering.incrementCounter(StyleType.CHAPTER_TITLE);
	            		}
	            		else if(belowChapter.isAppendix()) {
	            			numbering.incrementCounter(StyleType.APPENDIX_TITLE);
	            		}
		            	this.search.addChapter(belowChapter, webTheme);
	            	}
	            }
			}
			else {
        		// On reaching this chapter only the reset may apply; its own counter is not
        		// incremented here and the loop stops, so later chapters never affect the
        		// numbering.
        		if(belowChapter.doUpdate()) {
        			numbering.resetChapterCounter();
        		}
        		break;
			}
        }
        // The title is built before this chapter joins the breadcrumb, so the breadcrumb ends with
        // it after all counted preceding chapters.
        String titleHtml = buildTitleHtml(chapter, webTheme);
        search.addChapter(chapter, webTheme);
        // The data attribute gets the escaped bare title, while titleHtml already holds the
        // numbering prefix and the escaped title and subtitle.
        html.append("<h1 class='chapter_title' data-chapter-title='").append(escapeHtml(chapter.getTitle())).append("'>").append(titleHtml).append("</h1>");
        html.append("<div class='description'>");
        // Author and time are left out when the web viewer style hides them; the author span
        // appears only for a non-empty author.
        if (!book.getWebViewerStyle().isHiddenAuthorAndUpdateTime()) {
        	String author = chapter.getAuthor();
        	if (!StringUtils.isEmpty(author)) html.append("<span class='author'>").append(escapeHtml(author)).append(" / </span>");
        	// The datetime attribute takes getUpdateTime as returned, while the visible text is
        	// formatted from the millisecond value.
        	html.append("<time datetime='").append(chapter.getUpdateTime()).append("'>").append(AppUtils.formatDateTime(chapter.getUpdateTimeInMillis())).append("</time>");
        }
        String chapterId = chapter.getId();
        // When applyInsertHook returns true the edit link points to the id held in the
        // R_REF_CHAPTER_ID attribute instead of this chapter's own id.
        if(chapter.applyInsertHook()) {
        	chapterId = (String) chapter.getAttribute("R_REF_CHAPTER_ID");
        }
        html.append("<a href='/r/editor/edit/").append(chapterId).append("' class='edit' target='_blank'>").append(I18n.getText("label.edit")).append("</a>");
        html.append("</div>");
        renderContent(webTheme);
    }
    
    /**
     * Runs the same counter and breadcrumb walk as the loop in render, over the chapters before
     * this one.
     */
    @SuppressWarnings("unused")
	private void renderPrecedingChapters(Theme theme) {
        NumberingContext numbering = NumberingContext.current();
        for (Chapter chapter : book.getChapters()) {
        	Chapter belowChapter;
			if (!(belowChapter=chapter).getId().equals(this.chapter.getId())) {
	            ChapterType type = belowChapter.getType();
	            if(type==null || type.isNumbered()) {
	            	if(belowChapter.applySaveHook()) {
		        		if(belowChapter.doUpdate()) {
		        			numbering.resetChapterCounter();
		        		}
	            		if(belowChapter.isPart()) { 
	            			numbering.incrementCounter(StyleType.PART_TITLE);
	            		}
	            		else if(belowChapter.isMain()) {
	            			numbering.incrementCounter(StyleType.CHAPTER_TITLE);
	            		}
	            		else if(belowChapter.isAppendix()) {
	            			numbering.incrementCounter(StyleType.APPENDIX_TITLE);
	            		}
		            	this.search.addChapter(belowChapter, theme);
	            	}
	            }
			}
			else {
        		if(belowChapter.doUpdate()) {
        			numbering.resetChapterCounter();
        		}
        		break;
			}
        }
    }

    /**
     * Writes the same title and description block as render, into the html field.
     */
    @SuppressWarnings("unused")
	private void renderChapterHeader(Theme theme) {
        String titleHtml = buildTitleHtml(chapter, theme);
        search.addChapter(chapter, theme);
        html.append("<h1 class='chapter_title' data-chapter-title='").append(escapeHtml(chapter.getTitle())).append("'>").append(titleHtml).append("</h1>");
        html.append("<div class='description'>");
        if (!book.getWebViewerStyle().isHiddenAuthorAndUpdateTime()) {
        	String author = chapter.getAuthor();
        	if (!StringUtils.isEmpty(author)) html.append("<span class='author'>").append(escapeHtml(author)).append(" / </span>");
        	html.append("<time datetime='").append(chapter.getUpdateTime()).append("'>").append(AppUtils.formatDateTime(chapter.getUpdateTimeInMillis())).append("</time>");
        }
        String chapterId = chapter.getId();
        if(chapter.applyInsertHook()) {
        	chapterId = (String) chapter.getAttribute("R_REF_CHAPTER_ID");
        }
        html.append("<a href='/r/editor/edit/").append(chapterId).append("' class='edit' target='_blank'>").append(I18n.getText("label.edit")).append("</a>");
        html.append("</div>");
    }

    /**
     * Joins the numbering prefix, the escaped title and, when present, an escaped subtitle span; a
     * chapter that is neither part, main nor appendix, titled "A&B" with no subtitle, gives
     * "A&amp;B".
     */
    private String buildTitleHtml(Chapter chapter, Theme theme) {
    	String titleHtml = getTitlePrefix(chapter,theme) + escapeHtml(chapter.getTitle());
        String subTitle = chapter.getSubtitle();
        if (!StringUtils.isEmpty(subTitle)) {
        	titleHtml += "<span class='subtitle'>" + escapeHtml(subTitle) + "</span>";
        }
		return titleHtml;
	}

    /**
     * replaceEach scans the text once, so the inserted entities are not escaped again: "a<b & c"
     * becomes "a&lt;b &amp; c"; a null text comes back null.
     */
    private static String escapeHtml(String text) {
    	return StringUtils.replaceEach(text,
    			new String[]{"&", "<", ">", "\"", "'"},
    			new String[]{"&amp;", "&lt;", "&gt;", "&quot;", "&#39;"});
    }

    /**
     * The first of part, main or appendix that holds picks the counter style; any other chapter
     * gets an empty prefix.
     */
    private static String getTitlePrefix(Chapter chapter, Theme theme) {
    	String titlePrefix = "";
        if (chapter.isPart()) {
            titlePrefix = new HeadingNumbering(theme.addJoined(StyleType.PART_TITLE)).renderCurrent();
        } else if (chapter.isMain()) {
        	titlePrefix = new HeadingNumbering(theme.addJoined(StyleType.CHAPTER_TITLE)).renderCurrent();
        } else if (chapter.isAppendix()) {
            titlePrefix = new HeadingNumbering(theme.addJoined(StyleType.APPENDIX_TITLE)).renderCurrent();
        }
		return titlePrefix;
	}

	private void renderContent(Theme theme) {
        NumberingContext numbering = NumberingContext.current();
        numbering.setChapter(chapter);
        this.html.append("<div id='content' data-chapter-id='").append(chapter.getId()).append("'>");
        // Stays false until the first HEADING1, so only each later HEADING1 is preceded by a
        // top-of-chapter link closing the previous section.
        boolean innerSection = false;
        if(book.isAdSupport()) {
            html.append(new AdvertisingPanel(book).getText());
		}
        // Flattening is given the publishing time tag in millis, or null when no publishing was
        // passed in.
        Iterator elementsIterator = (new ChapterFlattener(publishing==null?null:publishing.getTimeTagInMillis())).flattenChapter(chapter).iterator();
        ChapterElement element;
        while (elementsIterator.hasNext()) {
        	ChapterElement e;
            // Elements whose doUpdate returns false are skipped entirely, so they neither render
            // nor count as headings.
            if ((e=element=(ChapterElement)elementsIterator.next()).doUpdate()) {
            	if(e.getStyleType()==StyleType.HEADING1) {
            		if(innerSection==true) {
               			html.append("<div class='section_tool'><a href='#' class='to_top'>" + I18n.getText("label.top_of_chapter") + "</a></div>");
            		}
            		// With elements H1, paragraph, H1, paragraph, one link is written before the
            		// second H1 and one more after the loop, two in all.
            		innerSection = true;
            	}
                numbering.setCurrentSource(element.getId());
                html.append(element.toHtml(theme));
            }
        }
   		// This closing link is written even when no element rendered.
   		html.append("<div class='section_tool'><a href='#' class='to_top'>" + I18n.getText("label.top_of_chapter") + "</a></div>");
        SeeAlsoPanel panel = new SeeAlsoPanel(chapter);
        // The see-also block and its extra top link appear only when the panel reports entries.
        if(panel.hasSeeAlso()) {
        	html.append("<div class='see_also_panel'>");
        	html.append("<h1>").append(I18n.getText("label.see_also")).append("</h1>");
        	html.append(panel.getText() + "</div>");
   			html.append("<div class='section_tool'><a href='#' class='to_top'>" + I18n.getText("label.top_of_chapter") + "</a></div>");
        }
        html.append(new FootnotePanel().getText());
        html.append("</div>");

        // The feedback panel goes after the content div is closed, and only when the book's
        // applyDeleteHook is true and the chapter is not a part.
        if(this.book.applyDeleteHook() && !chapter.isPart()) {
        	html.append(new FeedbackPanel(chapter.getId()).getText());
        }
    }

}
