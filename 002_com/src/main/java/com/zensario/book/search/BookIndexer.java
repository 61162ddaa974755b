/*
 * Walks a book and writes one Lucene document for each indexable piece: a header entry for the
 * book, one per chapter unless the book is an article, one per rendered non-object element, and
 * one per footnote item. indexBook drives the walk. Meanwhile a shared numbering context and the
 * breadcrumb builder track the current position, so each document's breadcrumb reflects where it
 * sits at the moment it is created. Every document goes through createDocument, which strips
 * markup, skips blank ids or content, and adds the document to the given writer.
 */
package com.zensario.book.search;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterFlattener;
import com.zensario.book.domain.ElementText;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;

public final class BookIndexer {
	private Book book;
	private IndexWriter writer;
	private HtmlMarkupStripper cleaner = new HtmlMarkupStripper();
	private HtmlTextExtractor tokenizer = new HtmlTextExtractor();
	/**
	 * Rendered into every document at creation time, so it must be updated before the entries it
	 * should label are written.
	 */
	private Breadcrumb outlineBuilder;

	BookIndexer(Book book, IndexWriter writer) {
		this.book = book;
		this.writer = writer;
		outlineBuilder = new Breadcrumb(book);
	}

	public final void indexBook() throws IOException {
		// The context is bound to this book here and released in the finally block even when
		// indexing throws, so its state does not carry over to later use.
		NumberingContext nc = NumberingContext.current();
		nc.setBook(book);
		try {
			Document entry = indexEntry(book.getId(), book.getType()
					.toString().toLowerCase(), bookHeader());
			Theme webTheme = book.getWebTheme();
			ChapterFlattener cf = new ChapterFlattener();
			for (Chapter chapter : book.getChapters()) {
				// Chapters whose save hook returns false are skipped entirely, together with their
				// elements and footnotes.
				if (chapter.applySaveHook()) {
					nc.setChapter(chapter);
					String title = chapterTitle(chapter, webTheme);
					// The title enters the breadcrumb before the chapter's own entry is built, so
					// that entry and everything after it carry the chapter title.
					outlineBuilder.addChapterTitle(chapter, title);
					if (!book.isArticle()) {
						entry = indexEntry(chapter.getId(), chapter.getType()
								.toString().toLowerCase(),
								chapterHeader(chapter));
					}
					List<ChapterElement> elements = cf.flattenChapter(chapter);
					for (ChapterElement element : elements) {
						if (element.doUpdate()) {
							if (!element.isObject()) {
								nc.setCurrentSource(element.getId());
								String htmlCode = element.toHtml(webTheme);
								if (htmlCode != null) {
									// This is null when the id or the rendered HTML is blank,
									// which is why the heading step below checks for it.
									entry = indexEntry(element.getId(),
											element.getType(), htmlCode);
									if (entry != null && element.isHeading()) {
										// A heading is registered only after its own document is
										// written, so it labels the documents that follow it
										// rather than itself. The text passed is the extracted
										// text held in that document's content field.
										outlineBuilder.setHeading(
												element.getStyleType(),
												entry.get("content"));
									}
								}
							}
						}
					}
					// Headings are cleared once the chapter's elements are done, so the footnote
					// entries and the next chapter do not inherit them.
					outlineBuilder.clearHeadings();
					// creates footnote entries...
					int itemNumber = 0;
					// Items gathered in the context are numbered from 1 within this chapter. For
					// source id p7 and the third item, the id is p7#footnote_item_3 and the stored
					// HTML starts with <sup>3</sup>.
					for (ElementText item : nc.getItems()) {
						itemNumber++;
						createDocument(item.getSourceId() + "#footnote_item_"
								+ itemNumber, "footnote", item.getContent(), "<sup>"
								+ itemNumber + "</sup> ", 1.0f);
					}
					// Cleared so that the next chapter does not index these footnotes again.
					nc.clearItems();
				}
			}
		} finally {
			NumberingContext.release();
		}
	}

	private String bookHeader() {
		return buildHeader(book.getTitle(), book.getSubtitle(),
				book.getAuthor(), book.getSubject(), book.getKeywords());
	}

	/**
	 * Chapters pass null subject and keywords, so their header can hold only a subtitle and an
	 * author.
	 */
	private String chapterHeader(Chapter chapter) {
		return buildHeader(chapter.getTitle(), chapter.getSubtitle(),
				chapter.getAuthor(), null, null);
	}

	private String buildHeader(String title, String subtitle, String author,
			String subject, String keywords) {
		HtmlBuilder header = new HtmlBuilder();
		// The title is always written as an h1. The definition list follows only when at least one
		// of the other four values is non-blank.
		header.openTag(new Object[] { "h1", "class", "element" })
				.appendRaw(title).openTag(new Object[] { "/h1" });
		if (StringUtils.isNotBlank(subtitle) || StringUtils.isNotBlank(author)
				|| StringUtils.isNotBlank(subject)
				|| StringUtils.isNotBlank(keywords)) {
			header.openTag(new Object[] { "dl", "class",
					"element definition_list" });
			appendField(header, "subtitle", subtitle);
			appendField(header, "author", author);
			appendField(header, "subject", subject);
			appendField(header, "keywords", keywords);
			header.openTag(new Object[] { "/dl" });
		}
		return header.toString();
	}

	private void appendField(HtmlBuilder header, String key, String value) {
		if (StringUtils.isNotBlank(value)) {
			// Labels are looked up in the book's locale under label plus the key, such as
			// label.author. Blank values add nothing.
			header.openTag(new Object[] { "dt" })
					.appendRaw(I18n.resolve(book.getLocale(), "label." + key))
					.openTag(new Object[] { "/dt" });
			header.openTag(new Object[] { "dd" }).openTag(new Object[] { "p" })
					.appendRaw(value).openTag(new Object[] { "/p" })
					.openTag(new Object[] { "/dd" });
		}
	}

	private static String chapterTitle(Chapter chapter, Theme webTheme) {
		String numbers = "";
		// The numbering prefix comes from the theme style for parts, main chapters or appendices.
		// Any other chapter kind gets no prefix, and only its title is returned.
		if (chapter.isPart()) {
			numbers = new HeadingNumbering(
					webTheme.addJoined(StyleType.PART_TITLE))
					.renderCurrent();
		} else if (chapter.isMain()) {
			numbers = new HeadingNumbering(
					webTheme.addJoined(StyleType.CHAPTER_TITLE))
					.renderCurrent();
		} else if (chapter.isAppendix()) {
			numbers = new HeadingNumbering(
					webTheme.addJoined(StyleType.APPENDIX_TITLE))
					.renderCurrent();
		}
		return numbers + chapter.getTitle();
	}

	private Document indexEntry(String id, String type, String content)
			throws IOException {
		return indexContent(id, type, content);
	}

	private Document indexContent(String id, String type, String content)
			throws IOException {
		return createDocument(id, type, content, null, 1.0f);
	}

	private Document createDocument(String id, String type, String content,
			String html, float boost) throws IOException {
		// A blank id or blank content yields null, and nothing is written.
		if (!StringUtils.isBlank(id) && !StringUtils.isBlank(content)) {
			// Markup is stripped first, so both the indexed text and the stored html field come
			// from the cleaned content.
			content = cleaner.stripMarkup(content);
			Document doc = new Document();
			doc.add(new Field("id", id, StringField.TYPE_STORED));
			doc.add(new Field("type", type, StringField.TYPE_STORED));
			// Lets every entry from this book be deleted together by book id.
			doc.add(new Field("book_id", book.getId(), StringField.TYPE_STORED));
			// The breadcrumb is captured as it stands right now, which is why indexBook updates
			// the outline builder before creating entries.
			doc.add(new Field("breadcrumb", outlineBuilder.render(),
					StringField.TYPE_STORED));
			Field contentField = new Field("content",
					tokenizer.extractText(content), TextField.TYPE_NOT_STORED);
			contentField.setBoost(1.0f);
			doc.add(contentField);
			// The optional prefix, such as a footnote marker, goes only into the stored HTML and
			// never into the indexed text.
			doc.add(new Field("html",
					html == null ? content : html + content,
					StringField.TYPE_STORED));
			writer.addDocument(doc);
			return doc;
		}
		return null;
	}
}
