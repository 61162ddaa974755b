/*
 * Serves the chapter translation editor under the /translate route. One action renders the editor
 * page, and the others answer its Ajax calls with JSON or text. Chapter-bound actions read the
 * chapter id from path segment 2 and refuse the request when the chapter is missing or when
 * incrementVersion() returns true. Saving first feeds every submitted before/after sentence pair
 * into the shared TranslationMemoryService, then writes the edited chapter field, caption or
 * content. Translation help comes from three places: the memory matcher, the service's cached
 * Google or Papago result, and a search that queries both engines and the memory table at once.
 */
package com.zensario.translate.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.PreferenceSetting;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.controller.EditorAccessHandler;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.ErrorType;
import com.zensario.translate.domain.GoogleTranslator;
import com.zensario.translate.domain.PapagoTranslator;
import com.zensario.translate.domain.TranslationMemory;
import com.zensario.translate.domain.TranslationMemoryService;
import com.zensario.translate.domain.TranslationRequest;
import com.zensario.translate.domain.TranslationResult;
import com.zensario.translate.domain.TranslatorType;
import com.zensario.translate.editor.TranslateEditorPage;
import com.zensario.util.AppUtils;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * 번역 에디터 컨트롤러
 *
 */
@Route(path = "/translate")
public class TranslateController extends RequestController {

	// /////////////////////////////////////////////////////////////////////////
	//
	// 텍스트 번역 Page
	//
	// /////////////////////////////////////////////////////////////////////////

	@Override
	@AccessControl2(roles = Role.TRANSLATOR, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
	public void load() {
		// The editor page is only served when the BookPlus feature is active; otherwise the
		// request fails before any chapter lookup.
		if (!AppUtils.isBookPlusActive())
			throw new IllegalStateException();

		Chapter chap = Chapter.findChapter(getPathSegment(2));
		if (chap == null)
			throw new IllegalArgumentException();
		// A true result from incrementVersion() means the chapter may not be edited, so the page
		// is refused with the EDIT_DISABLED code.
		if (chap.incrementVersion())
			throw new IllegalStateException(ErrorType.EDIT_DISABLED.toString());
		write(new TranslateEditorPage().create(chap));
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// JSON(Ajax)
	//
	// /////////////////////////////////////////////////////////////////////////

	@AccessControl2(roles = Role.TRANSLATOR, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
	public void getElements() {
		// Lists the chapter's translatable content: the escaped title, subtitle and subject, plus
		// each paragraph's id, type and annotated HTML.
		Chapter chap = Chapter.findChapter(getPathSegment(2));
		if (chap == null)
			throw new IllegalArgumentException();
		if (chap.incrementVersion())
			throw new IllegalStateException();
		writeJsonObject(json -> {
			// 장, 섹션 속성
			json.put("id", chap.getId());
			json.put("title", chap.getEscapedTitle(EscapeMode.ESCAPE_MD));
			json.put("subtitle", chap.getEscapedSubtitle(EscapeMode.ESCAPE_MD));
			json.put("subject", chap.getEscapedSubject(EscapeMode.ESCAPE_MD));
			// 문단
			json.putArray("elements", array -> {
				for (ChapterElement element : chap.getElements()) {
					// Object elements and elements styled as PROOFREADING are left out, so the
					// editor never receives them for translation.
					if (element.isObject())
						continue;
					if (element.getStyleType() == StyleType.PROOFREADING)
						continue;
					array.addObject(item -> {
						item.put("id", element.getId());
						item.put("type", element.getType());
						item.put("html", element.applyPreSaveAnnotation());
					});
				}
			});
		});

	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// JSON(Ajax) : 번역 문단
	//
	// /////////////////////////////////////////////////////////////////////////

	@AccessControl2(roles = Role.TRANSLATOR, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
	public void getElementPlainContent() {
		// Returns the raw text for one editable unit. Segment 2 is either a chapter element id or
		// a chapter id; with a chapter id, segment 3 picks title, subtitle or subject.
		writeJsonObject(json -> {
			// ID 는 CHAPTER 또는 CHAPTER_ELEMENT ID 중 하나가 전달됨
			String id = getPathSegment(2);
			String content = null;
			ChapterElement element = ModelDao.findById(ChapterElement.class, id);
			if (element != null) {
				// For an image the translatable text is the caption stored in its config, not the
				// element content.
				if (element.isImage())
					content = element.getConfigText("caption");
				else
					content = element.getContent();
			} else {
				// 장, 섹션 속성
				Chapter chap = Chapter.findChapter(id);
				// Any other value in segment 3 leaves content null, so the response carries a null
				// "content".
				String part = getPathSegment(3);
				if ("title".equals(part))
					content = chap.getTitle();
				else if ("subtitle".equals(part))
					content = chap.getSubtitle();
				else if ("subject".equals(part))
					content = chap.getSubject();
			}
			// The put runs for every branch, so the response always has a "content" key, even when
			// it is null.
			json.put("content", content);
		});
	}

	/**
	 * Stores one edited unit. The body holds "type", "content", an element "id" for paragraphs,
	 * and a "sentences" array of before/after pairs. The pairs are written to translation memory
	 * before the text itself is written.
	 */
	@AccessControl2(roles = Role.TRANSLATOR, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
	@NoTransaction
	public void save() {
		Chapter chap = Chapter.findChapter(getPathSegment(2));
		if (chap == null)
			throw new IllegalArgumentException();
		if (chap.incrementVersion())
			throw new IllegalStateException(ErrorType.EDIT_DISABLED.toString());

		// Translation memories
		Book book = chap.getBook();
		JsonObject json = getJsonObject();
		String content = json.getString("content");
		String type = json.getString("type");

		TranslationMemoryService tm = TranslationMemoryService.getInstance();
		// The before sentence is keyed to the book locale and the after sentence to the normalized
		// book locale, so repeated saves of the same pair add no duplicate records.
		json.getArray("sentences").forEachObject(item -> {
			tm.addTranslation(AppHelper.getBookLocale(book), item.getString("before"), AppHelper.getNormalizedBookLocale(book), item.getString("after"));
		});

		// Title, subtitle and subject are saved only when they differ from the stored value, which
		// avoids needless writes.
		if ("title".equals(type)) {
			if (!content.equals(chap.getTitle())) {
				chap.setTitle(content);
				chap.save();
			}
		} else if ("subtitle".equals(type)) {
			if (!content.equals(chap.getSubtitle())) {
				chap.setSubtitle(content);
				chap.save();
			}
		} else if ("subject".equals(type)) {
			if (!content.equals(chap.getSubject())) {
				chap.setSubject(content);
				chap.save();
			}
		} else {
			// Any type other than the three chapter fields is treated as a paragraph. It is looked
			// up by id and must pass the editor access check before any change is made.
			ChapterElement element = ModelDao.findById(ChapterElement.class, json.getString("id"));
			new EditorAccessHandler().requireElementAccess(element);
			if (element.isImage()) {
				if (!element.getConfigText("caption").equals(content)) {
					element.setConfig("caption", content);
					element.save();
				}
			} else {
				if (!element.getContent().equals(content)) {
					element.setContent(content);
					element.save();
				}
			}
			// Only the paragraph branch writes a response body: the element's annotated HTML after
			// the save, so the client can redraw it.
			writeText(element.applyPreSaveAnnotation());
		}

	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// 번역 도와주기
	//
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * 번역 메모리에 대한 관련 문장을 검색한다.
	 */
	@AccessControl2(roles = Role.TRANSLATOR)
	public void getSentences() {
		// Annotates the posted array in place. Each item's "text" gets a "value" holding the
		// matcher's exact matches or fuzzy candidates, from the segment-2 locale to the segment-3
		// locale.
		TranslationMemoryService tm = TranslationMemoryService.getInstance();

		Locale fromLocale = AppHelper.parseLocale(getPathSegment(2));
		Locale toLocale = AppHelper.parseLocale(getPathSegment(3));

		JsonArray json = getJsonArray();
		json.forEachObject(item -> {
			String text = item.getString("text");
			item.put("value", TranslationMemoryService.matchTranslations(fromLocale, text, toLocale));
		});

		writeJson(json);
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// 번역기
	//
	// /////////////////////////////////////////////////////////////////////////

	@AccessControl2(roles = Role.TRANSLATOR)
	public void google() {
		// Delegates to the service, which reuses a stored Google translation for the same source
		// text and target locale or calls Google and stores the result.
		TranslationMemoryService ts = TranslationMemoryService.getInstance();
		TranslationMemory tm = ts.translate(TranslatorType.GOOGLE, new TranslationRequest(getJsonObject()));
		writeJson(tm.applyPreSaveAnnotation());
	}

	/**
	 * Same flow as google(), but with the Papago translator type.
	 */
	@AccessControl2(roles = Role.TRANSLATOR)
	public void papago() {
		TranslationMemoryService ts = TranslationMemoryService.getInstance();
		TranslationMemory tm = ts.translate(TranslatorType.PAPAGO, new TranslationRequest(getJsonObject()));
		writeJson(tm.applyPreSaveAnnotation());
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// 번역 기능 : COMMON
	//
	// /////////////////////////////////////////////////////////////////////////

	public void getLanguages() {
		// Describes the chapter's language setup. It sends the original language only when its
		// preference is non-blank, the translation language taken from the book locale, and every
		// known language code with its display name.
		String chapterId = getPathSegment(2);
		Chapter chap = Chapter.findChapter(chapterId);
		Book book = chap.getBook();
		Locale translationLanguage = book.getLocale();
		writeJsonObject(json -> {
			String originalLanguage = AppHelper.getOriginalLangPreference(book).getValue();
			if (StringUtils.isNotBlank(originalLanguage)) {
				json.putObject("originalLanguage", item -> {
					item.put("id", originalLanguage);
					item.put("name", AppUtils.getLocaleDisplayName(originalLanguage));
				});
			}
			json.putObject("translationLanguage", item -> {
				item.put("id", translationLanguage.toString());
				item.put("name", AppUtils.getLocaleLabel(translationLanguage));
			});
			json.putArray("languages", array -> {
				AppUtils.getLanguageNames().forEach((code, lang) -> {
					array.addObject(item -> {
						item.put("id", code);
						item.put("name", AppUtils.getLocaleDisplayName(code));
					});
				});
			});
		});
	}

	/**
	 * Updates the book locale and the original-language preference from the posted JSON. Each one
	 * is persisted only when its value actually changed.
	 */
	@AccessControl2(roles = Role.TRANSLATOR, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
	public void setLanguages() {
		String chapterId = getPathSegment(2);
		Chapter chap = Chapter.findChapter(chapterId);
		Book book = chap.getBook();

		JsonObject json = getJsonObject();

		// 번역 언어
		Locale translationLang = (Locale) AppHelper.convertToType(Locale.class, json.getString("translationLanguage"));
		if (!translationLang.equals(book.getLocale())) {
			book.setLocale(translationLang);
			book.save();
		}

		// 원서언어 preference
		String preferredOriginalLanguage = json.getString("originalLanguage");
		PreferenceSetting originalLang = AppHelper.getOriginalLangPreference(book);
		if (!preferredOriginalLanguage.equals(originalLang.getValue())) {
			originalLang.setAndSave(preferredOriginalLanguage);
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// 사전검색 AJAX
	//
	// /////////////////////////////////////////////////////////////////////////

	@AccessControl2(roles = Role.TRANSLATOR)
	public void search() {
		// Search for the editor's dictionary panel. It matches memory records whose text is LIKE
		// the query in any locale, and it also queries each enabled engine directly.
		JsonObject json = getJsonObject();
		TranslationRequest tranReq = new TranslationRequest(json);

		String text = json.getString("text");
		List<TranslationMemory> tms = ModelDao.findAllWhere(TranslationMemory.class, cond -> {
			cond.addLike("R_TEXT", text);
		});
		writeJsonObject(obj -> {
			obj.put("q", text);

			// Google
			if (SystemSettings.googleTranslateOption.isEnabled()) {
				// The engines are called directly, not through TranslationMemoryService, so these
				// results are never stored; an error result shows up as its "[ERROR]"-prefixed
				// text.
				TranslationResult result = GoogleTranslator.translate(tranReq);
				if (result != null)
					obj.put("google", result.toString());
			}

			// Papago
			if (SystemSettings.papagoOption.isEnabled()) {
				TranslationResult result = PapagoTranslator.translate(tranReq);
				if (result != null)
					obj.put("papago", result.toString());
			}

			obj.putArray("translationMemories", array -> {
				for (TranslationMemory tm : tms) {
					// Each memory record includes its related records, meaning its translations or
					// its source, nested one level deep.
					array.add(tm.toJsonWithRelated(true));
				}
			});
		});
	}

}
