/*
 * Turns ranked search hits into HTML for a web page. It writes a summary with the hit count and
 * elapsed seconds, then, for the ten hits of the requested page, a breadcrumb link, the result's
 * full URL and the highlighted stored HTML, followed by the pagination bar. resolveLink sends a
 * hit to the page's published content only when the page's help manager reports its book; other
 * hits go to the generic book viewer.
 */
package com.zensario.book.page;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.Publishing;
import com.zensario.book.search.BookResultFormatter;
import com.zensario.book.search.Highlighter;
import com.zensario.model.ModelDao;

import java.io.IOException;
import java.util.Locale;

import org.apache.commons.lang3.time.StopWatch;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;

/**
 * Formats search results for a web page, linking hits to its published
 * content where possible.
 */
public final class SearchResultPage extends BookResultFormatter
{
	private WebPage page;

	SearchResultPage(WebPage page)
	{
		this.page = page;
	}

	/**
	 * @param query
	 *            the query string.
	 */
	@Override
	public final String formatResults(IndexSearcher searcher, ScoreDoc[] hits, String query, int page, StopWatch timer)
			throws IOException
	{
		HtmlBuilder builder = new HtmlBuilder();
		// Elapsed milliseconds are divided by 1000 and formatted with an English locale, so 1234
		// ms shows as "1.23" with a dot.
		builder.openTag("div", "class", "rabbitz_search_result_summary").
				appendRaw(I18n.getFormattedText("label.search_count", hits.length,
				String.format(Locale.ENGLISH, "%.2f", (float) timer.getTime() / 1000))).openTag("/div");
		if (hits.length == 0)
		{
			builder.openTag("p").appendRaw(I18n.getText("label.string_not_found"));
		}
		else
		{
			Highlighter highlighter = new Highlighter(query);
			// Trailing slash required to ensure links are appended correctly.
			String baseUrl = SystemSettings.domainUrl.get();
			if (baseUrl == null)
			{
				baseUrl = "/";
			}
			else if (!baseUrl.endsWith("/"))
			{
				baseUrl = baseUrl + "/";
			}
			// The page number is 1-based: page 2 covers indices 10 to 19, clipped to hits.length.
			for (int i = (page - 1) * 10; i < Math.min(hits.length, page * 10); i++)
			{
				ScoreDoc hit = hits[i];
				Document doc = searcher.doc(hit.doc);
				String html = doc.get("html");
				if (html == null)
				{
					// A hit without stored html is skipped but still uses one of the page's ten
					// slots.
					continue;
				}
				builder.openTag("div", "class", "rabbitz_search_breadcrumb");
				builder.openTag("span", "class", "rabbitz_search_type").
						appendRaw(I18n.getText("label." + doc.get("type"))).openTag("/span");
				String id = doc.get("id"), book = doc.get("book_id");
				String link = resolveLink(id, book);
				builder.openTag("a", "href", ("/" + link), "target", "_blank").
						appendRaw(doc.get("breadcrumb")).openTag("/a");
				builder.openTag("/div");
				builder.openTag("p", "class", "rabbitz_search_url").appendRaw(baseUrl + link);
				builder.appendRaw(highlighter.highlight(html));
				cacheBookImages(html);
			}
			SearchPagination pagination = new SearchPagination(this.page, builder, hits.length, query, page);
			// The return value is ignored because the bar is written into the same builder that is
			// returned below.
			pagination.getText();
		}
		return builder.toString();
	}

	private String resolveLink(String id, String book)
	{
		// Books unknown to the page's help manager link to the generic viewer by ID.
		if (!page.getHelpManager().hasBook(book))
		{
			return "r/viewer/book/" + id;
		}
		Publishing publishing = page.getPublishing();
		String path = publishing == null ? "r/web_page/content/" + page.getId() + "/" : (publishing.getLink() + "/content/");
		// A hit whose ID is the book ID links to the book's content page.
		if (id.equals(book))
		{
			return path + book;
		}
		if (id.contains("_"))
		{
			// For a compound ID, the part before the first underscore is resolved as a chapter
			// alias and then as a chapter element, and the full ID becomes the anchor. For
			// example, "abc_2" links to the content of the chapter found as "abc", with anchor
			// "#abc_2".
			Chapter chapter = Chapter.findChapterByAlias(id.split("_")[0]);
			if (chapter != null)
			{
				return path + chapter.getId() + "#" + id;
			}
			ChapterElement elm = ModelDao.findById(ChapterElement.class, id.split("_")[0]);
			if (elm != null)
			{
				return path + elm.getChapter().getId() + "#" + id;
			}
			return "r/viewer/book/" + id;
		}
		// A plain ID is tried as a chapter alias first, then as a chapter element, whose chapter
		// page gets the ID as anchor.
		Chapter chapter = Chapter.findChapterByAlias(id);
		if (chapter != null)
		{
			return path + chapter.getId();
		}
		ChapterElement elm = ModelDao.findById(ChapterElement.class, id);
		if (elm != null)
		{
			return path + elm.getChapter().getId() + "#" + id;
		}
		return "r/viewer/book/" + id;
	}
}
