/*
 * Builds the full revision page for a book, optionally focused on a chapter and two revision
 * times. render sets page data attributes, scripts and styles, leaves the main area empty and
 * fills the sidebar with mode buttons and one hidden panel per top button. The finished page HTML
 * is appended to the builder.
 */
package com.zensario.revision.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.DocumentType;
import com.zensario.html.RequestContext;
import com.zensario.html.Web;
import com.zensario.html.component.UIComponent;
import com.zensario.html.layout.Page;
import com.zensario.wp.html.UIPage;

public class UIRevisionPage extends UIComponent<UIPage> {
	
	private Book book;
	private Chapter chapter;
	/**
	 * time1 and time2 are set only by the chapter-and-times constructor. Otherwise they stay null.
	 */
	private String time1;
	private String time2;
	private RequestContext context;

	public UIRevisionPage(Book book, RequestContext context) {
		this.book = book;
		this.context = context;
	}

	public UIRevisionPage(Book book, Chapter chapter, RequestContext context) {
		this.book = book;
		this.chapter = chapter;
		this.context = context;
	}

	public UIRevisionPage(Chapter chapter, String time1, String time2, RequestContext context) {
		// The book is taken from the chapter, so the chapter must be non-null here.
		this.book = chapter.getBook();
		this.chapter = chapter;
		this.time1 = time1;
		this.time2 = time2;
		this.context = context;
	}

	@Override
	public final void render(HtmlBuilder w) {
		// book is dereferenced at once, so every constructor needs a non-null book.
		Page page = new Page(book.getEscapedTitle(EscapeMode.MD));
		page.setAttribute("data-book-id", book.getId());
		// With a chapter, all three chapter attributes are set. time1 and time2 may be null when
		// the book-and-chapter constructor was used.
		if (chapter != null) {
			page.setAttribute("data-chapter-id", chapter.getId());
			page.setAttribute("data-time1", time1);
			page.setAttribute("data-time2", time2);
		}
		page.addScripts("any", "prototype", "base", "revision");
		page.addStyles(context, Web.ANY, Web.BASE, Web.EDITOR, Web.BOOK, Web.REVISION);
		
		page.setMain(m -> {});
		
		page.setSidebar(m -> {
			UISidebarButtons sidebar = new UISidebarButtons();
			// Template documents get no book revision button. Their hidden book_revision panel
			// below is still written.
			if (book.getType() != DocumentType.TEMPLATE) {
				sidebar.addButton("book_revision", "menu", I18n.translateCurrent("label.book_diff"));
			}
			sidebar.addButton("chapter_revision", "access_time", I18n.translateCurrent("label.chapter_revision"));
			sidebar.addButton("chapter_timeline", "timeline", I18n.translateCurrent("label.timeline"));
			sidebar.addButton("element_revision", "text_snippet", I18n.translateCurrent("label.element_revision"));
			
			sidebar.addBottomButton("dashboard", "apps", I18n.translateCurrent("label.toc"));
			sidebar.addBottomButton("edit", "mode", I18n.translateCurrent("label.edit"));
			
			m.appendComponent(sidebar);
			// Each hidden panel's data-type equals the type of one top sidebar button, which pairs
			// panels with buttons.
			m.openTag("div", "id", "r_sidebar_panel");
				m.openTag("div", "data-type", "book_revision", "style", "display: none;").openTag("/div");
				m.openTag("div", "data-type", "chapter_revision", "style", "display: none;").openTag("/div");
				m.openTag("div", "data-type", "chapter_timeline", "style", "display: none;").openTag("/div");
				m.openTag("div", "data-type", "element_revision", "style", "display: none;").openTag("/div");
			m.openTag("/div");
			

		});

		w.appendText(page.toHtml());
	}

}
