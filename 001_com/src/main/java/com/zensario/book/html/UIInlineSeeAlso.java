/*
 * Renders an inline "see also" block from a chapter element whose content is a JSON array of link
 * objects, each with a type and an id. Each object is resolved against elements, chapters, parts,
 * topics, web pages or books. A resolved object is drawn as a link with its icon, title and
 * optional summary, and an object that no longer resolves is skipped. The static helpers list and
 * resolve the same links for callers outside this component.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.book.page.WebPage;
import com.zensario.html.component.UIComponent;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UIInlineSeeAlso extends UIComponent<UIInlineSeeAlso> {

	/**
	 * A null element or blank content gives an empty list; otherwise every array item must be a
	 * JSON object, since each one is cast to JsonObject.
	 */
	public static List<JsonObject> listLinks(ChapterElement element) {
		List<JsonObject> list = new ArrayList<>();

		String json = element == null ? null : element.getContent();
		if (StringUtils.isNotBlank(json)) {
			for (JsonNode node : new JsonParser(json).asArray().getItems()) {
				list.add((JsonObject) node);
			}
		}

		return list;
	}

	/**
	 * Returns null when the target is not found. A type not listed below, including a missing one,
	 * is looked up as a book id.
	 */
	public static DocumentLink resolveLink(JsonObject obj, boolean stripMarkup) {
		final String type = obj.getString("type");
		final String id = obj.getString("id");

		if ("element".equals(type)) {
			final ChapterElement element = ModelDao.findById(ChapterElement.class, id);
			if (element != null) {
				// With stripMarkup the element text loses all markup, and without it only cite and
				// mark markup is removed.
				return new DocumentLink(id, stripMarkup ? AppUtils.stripAllMarkup(element.getContent()) : AppUtils.stripCiteAndMark(element.getContent()));
			}
		} else if ("chapter".equals(type) || "part".equals(type) || "topic".equals(type)) {
			final Chapter chapter = Chapter.findChapter(id);
			if (chapter != null) {
				// Chapter, part and topic targets also carry a summary, an icon and a theme colour
				// taken from the chapter.
				final DocumentLink link = new DocumentLink(id, chapter.getEscapedTitle(EscapeMode.ESCAPE_MD));
				link.setSummary(chapter.getEscapedSubject(EscapeMode.ESCAPE_MD));
				link.setIcon(chapter.getConfigText("icon"));
				link.setThemeColor(chapter.getConfigText("theme_color"));
				return link;
			}
		} else if ("page".equals(type)) {
			final WebPage webPage = WebPage.findById(id);
			if (webPage != null) {
				return new DocumentLink(id, webPage.getName());
			}
		} else {
			final Book book = BookRepository.findBook(id);
			if (book != null) {
				final DocumentLink link = new DocumentLink(id, book.getEscapedTitle(EscapeMode.ESCAPE_MD));
				// Blog books get no summary.
				if (!book.isBlog()) {
					link.setSummary(book.getSubject());
				}
				return link;
			}
		}

		return null;
	}

	private ChapterElement element;
	private ExportType exportType;

	public UIInlineSeeAlso(ChapterElement element) {
		this(element, ExportType.WEB);
	}

	public UIInlineSeeAlso(ChapterElement element, ExportType exportType) {
		this.element = element;
		this.exportType = exportType;
	}

	@Override
	public final void render(HtmlBuilder builder) {
		// In the EDIT export the wrapping div with the element id is left out, so only the links
		// are written.
		if (exportType != ExportType.EDIT) {
			builder.openTag("div", "id", element.getId(), "class", "element inline_see_also");
		}
		for (JsonObject obj : listLinks(element)) {
			final String type = obj.getString("type");
			final String id = obj.getString("id");

			// Titles keep their markup here, and the title attribute gets a fully stripped copy.
			final DocumentLink link = resolveLink(obj, false);
			if (link != null) {
				builder.openTag("a", "href", link.getUrl(), "data-id", id, "data-type", type, "data-color", link.getThemeColor(), "title", AppUtils.stripAllMarkup(link.getTitle()));
				builder.openTag("i", "data-icon", link.getIcon()).openTag("/i");
				builder.openTag("span");
				builder.appendText(link.getTitle());
				builder.openTag("/span");
				String summary = link.getSummary();
				// A blank summary adds no paragraph.
				if (StringUtils.isNotBlank(summary)) {
					builder.openTag("p");
					builder.appendEscapedHtml(link.getSummary());
					builder.openTag("/p");
				}
				builder.openTag("/a");
			}
		}
		if (exportType != ExportType.EDIT) {
			builder.openTag("/div");
		}
	}
}
