/*
 * Gives the chapter editor its work with external systems: a panel for choosing an accessible
 * system, a listing of a system's tables, importing chosen items into a chapter, re-syncing a
 * whole chapter, and re-rendering the chapter's elements. In list the system id comes from path
 * segment 2, and in imports it comes from the system_id parameter. In imports and update the
 * chapter id is path segment 2 and a progress id is path segment 3. The accessor or synchronizer
 * is handed to putProgress under that progress id.
 */
package com.zensario.system.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.controller.EditorAccessHandler;
import com.zensario.book.controller.ProgressController;
import com.zensario.book.domain.Chapter;
import com.zensario.book.editor.undo.EditHistoryRegistry;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIList;
import com.zensario.html.component.UIListItem;
import com.zensario.html.component.UISelection;
import com.zensario.system.domain.ChapterSystemSynchronizer;
import com.zensario.system.domain.ExternalSystem;
import com.zensario.theme.numbering.NumberingContext;

import java.util.Locale;
import java.util.Map;

/**
 * 외부 시스템과 관련된 작업을 처리
 *
 */
@Route(path = "/external_system")
public class ExternalSystemController extends ProgressController {
	@Override
	@AccessControl2(roles = { Role.WRITER })
	public void load() {
		// 컨텐츠 가져오기 버튼
		var buttonPanel = new UIAny().configure2(html -> {
			html.openTag("div", "class", "button_panel");
			html.openTag("button", "id", "import_from_external_system").localizedText("label.import").openTag("/button");
			html.openTag("button", "id", "update_from_external_system").localizedText("label.update_element_from_external").openTag("/button");
			html.openTag("/div");

			// The empty first option means no system is chosen until the user picks one, and each
			// later option is labelled as type, colon, name.
			var systems = new UISelection("system_id", "system_name", null);
			systems.addOption("", "");
			ExternalSystem.findAccessible(getUser()).forEach(system -> {
				var option = String.format("%s: %s", system.getType(), system.getName());
				systems.addOption(system.getId(), option);
			});

			html.openTag("div", "style", "margin-top: 1rem;");
			html.appendText(systems.toHtml());
			html.openTag("/div");
		});

		write(buttonPanel);
	}

	/** 외부 시스템의 테이블 목록 검색 */
	@AccessControl2(roles = { Role.WRITER })
	public void list() {
		var sysId = getPathSegment(2);
		var system = ExternalSystem.findById(sysId);
		// A missing system answers not found before any access check, so access is only tested for
		// a system that exists.
		if (system == null) {
			sendNotFound();
			return;
		}

		if (!system.canAccess(getUser())) {
			sendUnauthorized();
			return;
		}

		try {
			var accessor = system.createAccessor(Locale.ENGLISH);
			Map<String, String> tables = accessor.listTables();

			// 결과를 패널 목록으로 출력
			var list = new UIList(UI.PANEL).configure(it -> {
				// Each map entry becomes an item with the map value given first and the key
				// second.
				tables.forEach((key, value) -> it.addItem(new UIListItem(value, key)));
			});
			write(list);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/** 외부 시스템에서 엘리먼트를 가져오기 */
	@AccessControl2(roles = { Role.WRITER }, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
	public void imports() {
		var registry = EditHistoryRegistry.getInstance();
		registry.clear(request);

		var system = ExternalSystem.findById(getParameter("system_id"));
		if (system == null) {
			sendNotFound();
			return;
		}

		if (!system.canAccess(getUser())) {
			sendUnauthorized();
			return;
		}

		var chapterId = this.getPathSegment(2);
		var chapter = Chapter.findChapter(chapterId);
		// Unlike list, which reads table names in English, this accessor uses the locale of the
		// chapter's book.
		var accessor = system.createAccessor(chapter.getBook().getLocale());
		var identities = getParameterValues("item");
		// 가져올 위치의 이전 엘리먼트와 다음 엘리먼트
		var anchor = getParameter("previous_id");
		var option = getParameter("next_id");

		accessor.importElements(chapter, identities, anchor, option);

		// 작업 아이디를 부여
		var id = this.getPathSegment(3);
		// The progress entry is put only after importElements has returned.
		this.putProgress(id, accessor);
	}

	/** 전체 엘리먼트를 다시 갱신 */
	@AccessControl2(roles = { Role.WRITER }, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
	public void update() {
		var registry = EditHistoryRegistry.getInstance();
		registry.clear(request);

		var writer = new ChapterSystemSynchronizer();

		// 작업 아이디를 부여
		var id = this.getPathSegment(3);
		// Here the synchronizer is registered before syncChapter runs, the reverse of the order in
		// imports.
		this.putProgress(id, writer);

		// 동기화 실행
		var chapter = Chapter.findChapter(this.getPathSegment(2));
		writer.syncChapter(chapter, getUser());
	}

	/** 챕터의 각 엘리먼트 결과를 출력 */
	@AccessControl2(roles = { Role.WRITER }, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
	public void refresh() {
		try {
			Chapter chapter = Chapter.findChapter(this.getPathSegment(2));
			var elements = chapter.getElements();
			elements.forEach(element -> {
				writeText(element.applyPreSaveAnnotation());
			});
		} finally {
			// Released in finally so the numbering context is freed even when finding the chapter
			// or rendering an element throws.
			NumberingContext.release();
		}
	}
}
