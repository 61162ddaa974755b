/*
 * Serves a book as an HTML slide presentation, or forwards to the presentation settings page when
 * path segment 2 is "setting". load resolves the path to a book, then walks its web-exported
 * chapters once to build both a SlideDeck and a nested HTML map of chapters and their heading
 * slides. The deck, the map and the book are passed to presentation.jsp as request attributes.
 * NumberingContext holds the book, chapter and element being rendered while slide text is
 * produced.
 */
package com.zensario.presentation.controller;

import com.zensario.analytics.domain.VisitRecorder;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RuntimeMarker;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.presentation.slide.ChapterSlide;
import com.zensario.presentation.slide.Slide;
import com.zensario.presentation.slide.SlideDeck;
import com.zensario.presentation.slide.TitleSlide;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.NumberingContext;

@Route(value = "/p")
@RuntimeMarker
public class PresentationController extends RequestController {

	@Override
	public void load() {
		if ("setting".equals(getPathSegment(2))) {
			forward("/presentation/presentation_setting.jsp");
			return;
		}
		String id;
		Chapter chapter;
		Book book;
		// Segment 1 is tried as a chapter id first, then as a book id. For a book, a web-exported
		// chapter only has to exist; a book without one gets a 404.
		if ((chapter = Chapter.findChapter(id = getPathSegment(1))) == null) {
			if ((book = BookRepository.findBook(id)) == null) {
				sendNotFound();
				return;
			}
			for (Chapter chapter2 : book.getChapters()) {
				if (chapter2.isExportedToWeb()) {
					chapter = chapter2;
					break;
				}
			}
			if (chapter == null) {
				sendNotFound();
				return;
			}
		} else {
			book = chapter.getBook();
		}
		// This is checked after the lookup, so a disabled feature gives the same 404 as an unknown
		// id.
		if (SystemSettings.supportPresentation.isFalse()) {
			sendNotFound();
			return;
		}

		try {
			Theme webTheme = book.getWebTheme();
			NumberingContext.current().setBook(book);
			SlideDeck deck = new SlideDeck();
			TitleSlide titleSlide = new TitleSlide(book);
			deck.addSlide(titleSlide);
			HtmlBuilder hb = new HtmlBuilder();
			hb.openTag("ul");
			Slide currentSlide = null;
			for (Chapter chapter2 : book.getChapters()) {
				if (chapter2.isExportedToWeb()) {
					titleSlide.addGroupTitle(chapter2.getEscapedTitle(EscapeMode.FALSE));
					deck.addSlide(new ChapterSlide(chapter2));
					hb.openTag("li").appendText(chapter2.getEscapedTitle(EscapeMode.MD));
					hb.openTag("ul", "style", "display: none;");
					NumberingContext.current().setChapter(chapter2);
					for (ChapterElement element : chapter2.getElements()) {
						NumberingContext.current().setSourcePath(element.getId());
						if (element.getStyleType() == StyleType.HEADING1) {
							// Each level-1 heading starts a slide that collects the elements after
							// it as points. Elements met before any heading are dropped because
							// currentSlide is still null.
							currentSlide = new Slide(chapter2, element);
							deck.addSlide(currentSlide);
							// The map entry's id and its fragment link both use the element's
							// context id.
							hb.openTag("li").openTag("a", "id", "map_" + element.getContextId(), "href", "#" + element.getContextId())
									.appendText(element.getContent()).openTag("/a").openTag("/li");
						} else if (currentSlide != null) {
							currentSlide.addPoint(element.getExportText(webTheme, ExportType.WEB));
						}
					}
					hb.openTag("/ul");
					hb.openTag("/li");
				}
			}

			hb.openTag("/ul");

			request.setAttribute("book", book);
			request.setAttribute("slides", deck.toHtml());
			request.setAttribute("map", hb.toString());

			forward("/presentation/presentation.jsp");
			new VisitRecorder().recordVisitById(book, book, request, response);
		} finally {
			// Runs even when rendering throws, so the book and chapter set above do not stay in
			// the numbering context.
			NumberingContext.release();
		}
	}
}
