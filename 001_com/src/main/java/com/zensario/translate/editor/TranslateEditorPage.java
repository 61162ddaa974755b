package com.zensario.translate.editor;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.html.Web;
import com.zensario.html.layout.Page;

/**
 * 번역 에디터 페이지
 *
 */
public final class TranslateEditorPage {

	public Page create(Chapter chap) {
		Page page = new Page(
				I18n.translateCurrent("label.translate_editor") + " - " + chap.getTitle(),
				chap.getBook().getLocale());
		page.setAttribute("data-chapter-id", chap.getId());
		page.setAttribute("data-google-translate", SystemSettings.googleTranslateOption.isEnabled());
		page.setAttribute("data-papago", SystemSettings.papagoOption.isEnabled());

		// Include resources
		page.addStyles("any", Web.ANY, Web.TRANSLATE);
		page.addScripts("any", "translate");

		// Body
		page.addBodyText((HtmlBuilder html) -> {
			html.openTag("main"); // Editor main
			html.openTag("header")
					.openTag("/header"); // Editor header
			html.openTag("menu")
					.openTag("/menu"); // Client Options

			// Editor contents list
			html.openTag("article", "data-mode", "chapter"); // 번역 영역
			html.openTag("div", "id", "chapter_panel").openTag("/div");
			html.openTag("div", "id", "search_panel").openTag("/div"); // 번역 메모리 패널
			html.openTag("/article"); // 번역 영역

			html.openTag("aside")
					.openTag("/aside"); // 편집 프로그램 패널

			// End of main
			html.openTag("/main");
		});

		return page;
	}

}
