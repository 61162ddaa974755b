/*
 * Renders one chapter of a book export as HTML. The output is an outer chapter div carrying the
 * ids and titles of the chapter and its neighbours, a header with title, author, edit time and an
 * optional PDF link, an optional table of contents, and the chapter's elements grouped into a
 * section tree. render first runs a BookExporter. scanChapters then walks the export's chapters in
 * order up to the target, filling previousChapter, nextChapter and partChapter and advancing
 * numbering and breadcrumb state, and only after that is markup written. The fullPage and bodyOnly
 * flags decide what is written around that div, and the writer is kept in a field so the private
 * render steps share it.
 */
package com.zensario.book.viewer2;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.SuperscriptFormatter;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.SectionView;
import com.zensario.book.domain.navigation.PartNode;
import com.zensario.book.domain.navigation.WebTreeComponent;
import com.zensario.book.export.html.HtmlExporter;
import com.zensario.book.html.FootnotePanel;
import com.zensario.book.html.SeeAlsoPanel;
import com.zensario.book.search.Breadcrumb;
import com.zensario.book.viewer2.toc.PartColumnPanel;
import com.zensario.book.webviewer.style.WebViewerCssBuilder;
import com.zensario.html.Html;
import com.zensario.html.component.UILabelPanel;
import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.BookExporter;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

public class ContentPanel extends Html {
	
	private BookExport bookExport;
	private Book book;
	private Theme theme;
	/**
	 * Enclosing part of the target chapter, set by scanChapters; null when the target is a part
	 * itself, or when an always-top chapter, an appendix or back matter has closed the grouping.
	 */
	private Chapter partChapter;
	private Chapter chapter;
	/**
	 * Chapters just before and just after the target in export order; either stays null at the
	 * corresponding end of the book.
	 */
	private Chapter previousChapter;
	private Chapter nextChapter;
	/**
	 * Breadcrumb state that is updated with each scanned chapter and handed to the BookExporter.
	 */
	private Breadcrumb searchIndex;
	/**
	 * Set at the start of render and shared by renderHeader and renderContent.
	 */
	private HtmlBuilder writer;
	/**
	 * The default (fullPage true, bodyOnly false) writes only the chapter div; both false writes
	 * the redirecting standalone page; bodyOnly true wraps the div in a full document.
	 */
	private boolean fullPage;
	private boolean bodyOnly;
	
	/**
	 * Uses the default flags, so only the chapter div is produced, then passes the markup through
	 * the exporter's image-link rewriting.
	 */
	public static String renderChapter(BookExport bookExport, Chapter chapter, HtmlExporter htmlExporter) {
		return htmlExporter.rewriteImageLinks(new ContentPanel(bookExport, chapter).toHtml());
	}
	
	public ContentPanel(BookExport bookExport, Chapter chapter) {
		this(bookExport, chapter, true, false);
	}
	
	/**
	 * Book and theme are read once from the export, and each panel gets its own Breadcrumb.
	 */
	public ContentPanel(BookExport bookExport, Chapter chapter, boolean fullPage, boolean bodyOnly) {
		this.bookExport = bookExport;
		book = bookExport.getBook();
		this.chapter = chapter;
		theme = bookExport.getTheme();
		searchIndex = new Breadcrumb(book);
		this.fullPage = fullPage;
		this.bodyOnly = bodyOnly;
	}
	
	@Override
	public final void render(HtmlBuilder writer) {
		// Checked here rather than in the constructor, so a panel can be built with a null chapter
		// but fails on its first render.
		if (chapter == null) {
			throw new IllegalArgumentException("chapter_cannot_be_null");
		}
		
		this.writer = writer;
		
		if (!fullPage && !bodyOnly) {
			// Standalone page that redirects to the viewer
			writer.appendText("<!DOCTYPE html>");
			writer.openTag(new Object[]{"html"});
			writer.openTag(new Object[]{"head"});
			writer.openTag(new Object[]{"title"}).appendText(chapter.getEscapedTitle(EscapeMode.ESCAPE_MD)).openTag(new Object[]{"/title"});
			
			new OpenGraph(bookExport, chapter).writeTo(writer);
				
			writer.emptyTag(new Object[]{"link", "rel", "shortcut icon", "href", new RequestContext().getFaviconUrl()});
			writer.openTag(new Object[]{"style"});
			writer.appendText(".r_chapter_title span {margin-right: 10px;}");
			writer.appendText(".r_description {text-align: right;}");
			writer.appendText(".r_edit {margin-left: 10px;}");
			writer.appendText(".r_chapter_toc ul {list-style: none;}");
			writer.appendText(".heading1_n, .heading2_n, .heading3_n, .heading4_n, .heading5_n {padding-right: 10px;}");
			writer.appendText(".breadcrumb, .r_to_top, .mark, img.link {display: none;}");
			writer.appendText(new WebViewerCssBuilder(bookExport).buildCss());
			writer.openTag(new Object[]{"/style"});
			writer.openTag(new Object[]{"script"});
			// The script sends the browser to the viewer URL for this chapter id, e.g. id 42 gives
			// /r/viewer/book/42.
			writer.appendText("window.location.href = '/r/viewer/book/" + chapter.getId() + "';");
			writer.openTag(new Object[]{"/script"});

			writer.openTag(new Object[]{"body"});
			writer.openTag(new Object[]{"/body"});
			writer.openTag(new Object[]{"/html"});
		} else if (bodyOnly) {
			// Same head as the standalone page but without the redirect script; body is left open
			// here and closed at the end of render.
			writer.appendText("<!DOCTYPE html>");
			writer.openTag(new Object[]{"html"});
			writer.openTag(new Object[]{"head"});
			writer.openTag(new Object[]{"title"}).appendText(chapter.getEscapedTitle(EscapeMode.ESCAPE_MD)).openTag(new Object[]{"/title"});
			
			new OpenGraph(bookExport, chapter).writeTo(writer);
				
			writer.emptyTag(new Object[]{"link", "rel", "shortcut icon", "href", new RequestContext().getFaviconUrl()});
			writer.openTag(new Object[]{"style"});
			writer.appendText(".r_chapter_title span {margin-right: 10px;}");
			writer.appendText(".r_description {text-align: right;}");
			writer.appendText(".r_edit {margin-left: 10px;}");
			writer.appendText(".r_chapter_toc ul {list-style: none;}");
			writer.appendText(".heading1_n, .heading2_n, .heading3_n, .heading4_n, .heading5_n {padding-right: 10px;}");
			writer.appendText(".breadcrumb, .r_to_top, .mark, img.link {display: none;}");
			writer.appendText(new WebViewerCssBuilder(bookExport).buildCss());
			writer.openTag(new Object[]{"/style"});
			writer.openTag(new Object[]{"body"});
		}

		// The exporter stays open until the chapter div is closed, because the table of contents
		// below reads its navigation; scanChapters and renderContent both run inside this block.
		try (BookExporter exporter = new BookExporter(bookExport, searchIndex)) {
			exporter.export();
			
			// Must run before the attributes are counted, because it is what sets previousChapter,
			// nextChapter and partChapter.
			scanChapters(theme);
			
			int index = 0;
			
			// Eleven slots hold the tag name plus five name/value pairs, and each neighbour that
			// is present adds two more pairs. With a previous and a next chapter but no part, the
			// array holds 11 + 4 + 4 = 19 entries, which index fills exactly.
			int attrCount = 11;
			if (previousChapter != null) {
				attrCount += 4;
			}
			if (nextChapter != null) {
				attrCount += 4;
			}
			if (partChapter != null) {
				attrCount += 4;
			}
			
			Object[] attributes = new Object[attrCount];
			ChapterType chapterType = chapter.getType();
			
			// The lowercased type name becomes a class, followed by matter and visibility markers.
			String className = "r_chapter " + chapterType.toString().toLowerCase();
			if (chapterType.isFrontMatter()) {
				className += " chapter r_front_matter";
			} else if (chapterType.isBackMatter()) {
				className += " chapter r_back_matter";
			}
			if (!chapter.isExportedToWeb()) {
				className += " r_hidden_chapter";
			}
			if (chapter.isHiddenChapterToc()) {
				className += " r_hide_chapter_toc";
			}
			
			attributes[index++] = "div";
			attributes[index++] = "class";
			attributes[index++] = className;
			attributes[index++] = "id";
			attributes[index++] = chapter.getContextId();
			attributes[index++] = "data-chapter-id";
			attributes[index++] = chapter.getId();
			attributes[index++] = "data-original-chapter-id";
			attributes[index++] = chapter.getConfigText("ORIGINAL_ID");
			attributes[index++] = "data-chapter-title";
			// Titles are read unescaped, stripped of markup, then run through the superscript
			// formatter before going into the attribute.
			attributes[index++] = new SuperscriptFormatter(AppUtils.stripAllMarkup(chapter.getEscapedTitle(EscapeMode.FALSE))).getHtml();

			if (previousChapter != null) {
				attributes[index++] = "data-previous-chapter-id";
				attributes[index++] = previousChapter.getContextId();
				attributes[index++] = "data-previous-chapter-title";
				attributes[index++] = new SuperscriptFormatter(AppUtils.stripAllMarkup(previousChapter.getEscapedTitle(EscapeMode.FALSE))).getHtml();
			}
			
			if (nextChapter != null) {
				attributes[index++] = "data-next-chapter-id";
				attributes[index++] = nextChapter.getContextId();
				attributes[index++] = "data-next-chapter-title";
				attributes[index++] = new SuperscriptFormatter(AppUtils.stripAllMarkup(nextChapter.getEscapedTitle(EscapeMode.FALSE))).getHtml();
			}

			if (partChapter != null) {
				attributes[index++] = "data-part-id";
				attributes[index++] = partChapter.getContextId();
				attributes[index++] = "data-part-title";
				attributes[index++] = new SuperscriptFormatter(AppUtils.stripAllMarkup(partChapter.getEscapedTitle(EscapeMode.FALSE))).getHtml();
			}
			
			writer.openTag(attributes);
			
			renderHeader(theme);
			
			// A chapter with no section view gets a table of contents instead: a part uses the
			// column panel over its navigation node, and any other chapter uses a tree built from
			// its node.
			if (SectionView.NONE == chapter.getSectionView()) {
				if (chapter.isPart()) {
					new PartColumnPanel(bookExport, (PartNode) exporter.getNavigation().findNode(chapter.getId())).render(writer);
				} else {
					writer.openTag(new Object[]{"div", "class", "r_chapter_toc"});
					writer.appendComponent(new WebTreeComponent(exporter.getNavigation().findNode(chapter.getId())));
					writer.openTag(new Object[]{"/div"});
				}
			}
			
			renderContent(theme);
			
			// Closes the chapter div opened above.
			writer.openTag(new Object[]{"/div"});
		}
		
		// Closes the body and html tags that the bodyOnly branch left open.
		if (bodyOnly) {
			writer.openTag(new Object[]{"/body"});
			writer.openTag(new Object[]{"/html"});
		}
	}
	
	/**
	 * Each chapter before the target advances the part, chapter or appendix counter, updates the
	 * enclosing part and the breadcrumb, and becomes previousChapter. The target sets
	 * currentChapter, and the first chapter after it becomes nextChapter and ends the loop.
	 * Example: with chapters A, B, C, D and C as the target, A and B are counted, previousChapter
	 * is B and nextChapter is D.
	 */
	private void scanChapters(Theme theme) {
		NumberingContext numberingContext = NumberingContext.current();
		Chapter currentChapter = null;
		for (Chapter chapter : bookExport.getChapters()) {
			if (currentChapter == null) {
				if (chapter.getId().equals(this.chapter.getId())) {
					if (chapter.applyPostSaveAnnotation()) {
						numberingContext.resetChapterNumber();
					}
					currentChapter = chapter;
					if (chapter.isPart() || (chapter.isMain() ? chapter.isAlwaysTop() : chapter.isBackMatter())) {
						// A part never sits inside an enclosing part, and neither does a chapter
						// that ends the part grouping.
						partChapter = null;
					}
					// Skipping the rest keeps the target out of previousChapter and leaves the
					// counters at the values reached by the chapters before it.
					continue;
				}
			} else if (nextChapter == null) {
				nextChapter = chapter;
				break;
			}
			
			if (chapter.applyPostSaveAnnotation()) {
				numberingContext.resetChapterNumber();
			}
			// A part opens a new grouping; an always-top main chapter, an appendix or back matter
			// closes it, while ordinary main chapters keep the current part.
			if (chapter.isPart()) {
				numberingContext.nextNumber(StyleType.PART_TITLE);
				partChapter = chapter;
			} else if (chapter.isMain()) {
				numberingContext.nextNumber(StyleType.CHAPTER_TITLE);
				if (chapter.isAlwaysTop()) {
					partChapter = null;
				}
			} else if (chapter.isAppendix()) {
				numberingContext.nextNumber(StyleType.APPENDIX_TITLE);
				partChapter = null;
			} else if (chapter.isBackMatter()) {
				partChapter = null;
			}
			searchIndex.update(chapter, theme);
			previousChapter = chapter;
		}
	}
	
	/**
	 * Writes the header div: the numbered title heading with its label panel, then a description
	 * block with the author, the edit time and the optional PDF link.
	 */
	private void renderHeader(Theme theme) {
		String titleHtml = new ChapterTitleBuilder(chapter, theme, true).buildHeadingHtml();
		// The target is added to the breadcrumb here because scanChapters skipped it.
		searchIndex.update(chapter, theme);
		writer.openTag(new Object[]{"div", "class", "r_chapter_header"});
		writer.openTag(new Object[]{"h1", "class", "r_chapter_title"});
		writer.appendText(titleHtml);
		writer.appendText(new UILabelPanel(chapter, true).toHtml());
		writer.openTag(new Object[]{"/h1"});
		writer.openTag(new Object[]{"div", "class", "r_description"});
		String author = chapter.getEscapedAuthor(EscapeMode.MD);
		if (StringUtils.isNotBlank(author)) {
			writer.openTag(new Object[]{"span", "class", "r_author"}).appendText(author).openTag(new Object[]{"/span"});
		}
		long contentEditedTimeInMillis = chapter.getContentEditedTimeInMillis();
		// -1 marks a missing content-edit time, so the update time is shown instead; the datetime
		// attribute carries the update time either way.
		if (contentEditedTimeInMillis == -1L) {
			contentEditedTimeInMillis = chapter.getUpdateTimeInMillis();
		}
		writer.openTag(new Object[]{"time", "class", "r_update_time", "datetime", chapter.getUpdateTime()})
				.appendText(AppUtils.formatDateTime(contentEditedTimeInMillis)).openTag(new Object[]{"/time"});
		String chapterId = chapter.getId();
		// When this flag holds, the id for the PDF link comes from the R_REF_CHAPTER_ID attribute
		// instead of the chapter's own id.
		if (chapter.applyPreSaveAnnotation()) {
			chapterId = (String) chapter.getAttribute("R_REF_CHAPTER_ID");
		}
		// The link appears only if the system setting allows chapter PDFs, the book has not
		// disabled them, the chapter is not a part, and the book has both a PDF theme and a page
		// layout.
		if (SystemSettings.CHAPTER_PDF_DOWNLOAD.isTrue() && !book.isPdfDownloadDisabled() && !chapter.isPart()
				&& book.getPdfTheme() != null && book.getPageLayout() != null) {
			String originalId = chapter.getConfigText("ORIGINAL_ID");
			// ORIGINAL_ID wins over the id chosen above; e.g. book b1, no ORIGINAL_ID and chapter
			// c7 give /r/pdf/download_chapter/b1/c7.
			if (originalId == null) {
				originalId = chapterId;
			}
			writer.openTag(new Object[]{"a", "class", "r_download_chapter_pdf", "href",
					"/r/pdf/download_chapter/" + book.getId() + "/" + originalId})
					.localizedText("label.download_pdf").openTag(new Object[]{"/a"});
		}
		// Closes the description div, then the header div.
		writer.openTag(new Object[]{"/div"});
		writer.openTag(new Object[]{"/div"});
	}
	
	/**
	 * Writes the content div: the chapter's elements arranged in a section tree and rendered from
	 * its root, then the footnote text and, when there is any, a related-documents panel.
	 */
	private void renderContent(Theme theme) {
		NumberingContext numberingContext = NumberingContext.current();
		// Tells the numbering context which chapter its numbers belong to before any heading is
		// rendered.
		numberingContext.setChapter(chapter);

		writer.openTag(new Object[]{"div", "class", "r_content", "id", "content"});

		boolean tableFootnote = theme.getStyleByType(StyleType.FOOTNOTE).isEnabled(PropertyType.TABLE_FOOTNOTE);

		// The second argument is true for the standalone and bodyOnly modes and false for the
		// default chapter-only mode.
		SectionTree sectionTree = new SectionTree(chapter.getSectionView(), !fullPage || bodyOnly, bookExport.getExportType());
		
		// sectionTree always points at the node that receives elements. A HEADING1 starts a new
		// child of the root, a HEADING2 becomes a child of the current node, and anything else is
		// added to the current node, so elements before the first heading land in the root.
		for (ChapterElement chapterElement : bookExport.getChapterElements(chapter)) {
			StyleType styleType;
			if ((styleType = chapterElement.getStyleType()) == StyleType.HEADING1) {
				sectionTree = sectionTree.getRoot().addChild(chapterElement);
			} else if (styleType == StyleType.HEADING2) {
				sectionTree = sectionTree.addChild(chapterElement);
			} else {
				sectionTree.addElement(chapterElement);
			}
		}
		
		// Rendering starts at the root, whichever node the loop ended on.
		sectionTree.getRoot().render(writer, theme, numberingContext, tableFootnote);
		FootnotePanel footnotePanel = new FootnotePanel();
		writer.appendText(footnotePanel.getText());

		SeeAlsoPanel seeAlsoPanel = new SeeAlsoPanel(chapter);
		if (seeAlsoPanel.hasSeeAlso()) {
			writer.openTag(new Object[]{"div", "class", "r_see_also_panel"});
			writer.openTag(new Object[]{"h1"}).localizedText("label.related_documents").openTag(new Object[]{"/h1"});
			writer.appendText(seeAlsoPanel.getText());
			writer.openTag(new Object[]{"/div"});
		}
		
		writer.openTag(new Object[]{"/div"});
	}

	// Names that other callers use for the members above.

	public static String render(BookExport bookExport, Chapter chapter, HtmlExporter htmlExporter) {
		// Alias for renderChapter with identical output.
		return renderChapter(bookExport, chapter, htmlExporter);
	}
}
