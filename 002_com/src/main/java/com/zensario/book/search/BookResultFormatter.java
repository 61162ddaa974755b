/*
 * Turns one page of search hits into an HTML fragment. It starts with a summary giving the hit
 * count and elapsed seconds. Each hit then gets a type label, a viewer link labelled with the
 * stored breadcrumb, the absolute URL and the highlighted stored HTML, and page navigation follows
 * at the end. Image ids found in each result's HTML are registered with the named buffer.
 */
package com.zensario.book.search;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

import java.io.IOException;
import java.util.Locale;

import org.apache.commons.lang3.time.StopWatch;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;

public class BookResultFormatter {
	private static String imageUrlPrefix = "/r/book_image/get/";
	private static int pageSize = 10;

	public String formatResults(IndexSearcher searcher, ScoreDoc[] hits,
			String searchString, int pageNumber, StopWatch time)
			throws IOException {
		HtmlBuilder writer = new HtmlBuilder();
		// Milliseconds become seconds with two decimals in an English locale, so 1234 ms always
		// prints as 1.23 whatever the user's locale.
		writer.openTag(new Object[] { "div", "class", "result_summary" })
				.appendRaw(
						I18n.getFormattedText("label.search_count", hits.length,
								String.format(Locale.ENGLISH, "%.2f",
										(float) time.getTime() / 1000.0f)))
				.openTag(new Object[] { "/div" });
		if (hits.length == 0) {
			writer.openTag(new Object[] { "p" }).appendRaw(
					I18n.getText("label.string_not_found"));
		} else {
			Highlighter hl = new Highlighter(searchString);
			String domain = SystemSettings.domainUrl.get();
			// The domain is normalised to end with a slash so r/viewer/book/ can be appended
			// directly. Without a setting, the URL is relative to the root.
			if (domain == null) {
				domain = "/";
			} else if (!domain.endsWith("/")) {
				domain += "/";
			}
			// Pages are 1-based, so with 25 hits, page 3 covers indexes 20 to 24. Hits without
			// stored html are skipped but still use up a slot on the page.
			for (int i = (pageNumber - 1) * pageSize; i < Math.min(hits.length,
					pageNumber * pageSize); i++) {
				Document doc = searcher.doc(hits[i].doc);
				String content = doc.get("html");
				if (content == null) {
					continue;
				}
				writer.openTag(new Object[] { "div", "class", "breadcrumb" });
				writer.openTag(new Object[] { "span", "class", "type" })
						.appendRaw(I18n.getText("label." + doc.get("type")))
						.openTag(new Object[] { "/span" });
				writer.openTag(new Object[] { "a",
						"href",
						"/r/viewer/book/" + doc.get("id"),
						"target",
						"_blank" }).appendRaw(doc.get("breadcrumb"))
						.openTag(new Object[] { "/a" });
				writer.openTag(new Object[] { "/div" });
				writer.openTag(new Object[] { "p", "class", "url" })
						.appendRaw(domain + "r/viewer/book/" + doc.get("id"));
				writer.appendRaw(hl.highlight(content));
				cacheBookImages(content);
			}
			new PageNavigation(writer, hits.length, pageNumber).getText();
		}
		return writer.toString();
	}

	protected static void cacheBookImages(String content) {
		// Each image id is the text between the URL prefix and the next question mark, so
		// /r/book_image/get/x1?w=2 registers x1. Scanning stops at a prefix that has no question
		// mark after it.
		int firstIdx = content.indexOf(imageUrlPrefix);
		while (firstIdx != -1) {
			int secondIdx = content.indexOf("?", firstIdx
					+ imageUrlPrefix.length());
			if (secondIdx == -1) {
				break;
			}
			String bookImageUrl = content.substring(firstIdx
					+ imageUrlPrefix.length(), secondIdx);
			NamedBuffer.register(bookImageUrl);
			firstIdx = content.indexOf(imageUrlPrefix, secondIdx + 1);
		}
	}

}
