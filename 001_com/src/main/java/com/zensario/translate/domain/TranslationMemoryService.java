/*
 * Holds translation-memory operations behind one shared instance. Every entry point first finds or
 * creates a source record for the original text, then reads or writes translation records linked
 * to it through R_SOURCE_ID. Manual pairs are added only when no identical record exists. Engine
 * translations are cached by source, target locale and translator type, so a repeated request
 * reuses the stored result instead of calling the engine again.
 */
package com.zensario.translate.domain;

import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;

import java.util.List;
import java.util.Locale;

/**
 * Source text & Target text
 *
 */

public final class TranslationMemoryService {

	// /////////////////////////////////////////////////////////////////////////
	//
	// INITIALIZE
	//
	// /////////////////////////////////////////////////////////////////////////

	private static final TranslationMemoryService instance = new TranslationMemoryService();

	public static TranslationMemoryService getInstance() {
		return instance;
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// METHOD FUNCTIONS
	//
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * 번역 메모리를 추가한다.
	 */
	public final void addTranslation(Locale fromLang, String from, Locale toLang, String to) {
		// The source is found or created as MANUAL in fromLang before any check on the
		// translation.
		TranslationMemory source = findOrCreateManual(fromLang, from);

		// 잉여 기록이 없다면 기록한다.
		List<TranslationMemory> tmList = ModelDao.findAllWhere(TranslationMemory.class, cond -> {
			// The duplicate check compares locale, trimmed text and source id, matching the
			// trimmed form that setText stores.
			cond.addEqualLocale("R_LOCALE", toLang);
			cond.addEqual("R_TEXT", to == null ? null : to.trim());
			cond.addEqual("R_SOURCE_ID", source.getId());
		});
		if (tmList.isEmpty()) {
			TranslationMemory tm = new TranslationMemory();
			tm.setLocale(toLang);
			tm.setType(TranslatorType.MANUAL);
			tm.setText(to);
			tm.setAttribute("R_SOURCE_ID", source.getId());
			tm.save();
		}
	}

	/**
	 * Manual로 신규 번역 메모리를 찾거나 만든다.
	 */
	private TranslationMemory findOrCreateManual(Locale fromLang, String beforeStr) {
		return findOrCreate(fromLang, beforeStr, TranslatorType.MANUAL);
	}

	/** 번역 메모리를 찾거나 만든다. */
	public static TranslationMemory findOrCreate(Locale language, String origin, TranslatorType type) {
		// Any record with this locale and trimmed text is reused, whether it is a source or a
		// translation and whatever its type. The given type only applies to a newly created
		// record.
		TranslationMemory tm;

		// Source 기록부터 한다.
		List<TranslationMemory> tmList = ModelDao.findAllWhere(TranslationMemory.class, cond -> {
			cond.addEqualLocale("R_LOCALE", language);
			cond.addEqual("R_TEXT", origin == null ? null : origin.trim());
		});

		// Source가 기록되지 않은 경우
		if (tmList.isEmpty()) {
			tm = new TranslationMemory();
			tm.setType(type);
			tm.setLocale(language);
			tm.setText(origin);
			tm.save();
		} else {
			// With several matches, the first one returned by the query is used.
			tm = tmList.get(0);
		}

		return tm;
	}

	/** 번역 메모리를 검색한다. */
	public static JsonObject matchTranslations(Locale fromLang, String text, Locale toLang) {
		return TranslationMatcher.match(fromLang, text, toLang);
	}

	/**
	 * 원본과 일치하는 언어의 번역 메모리
	 */
	public static List<TranslationMemory> findRelated(TranslationMemory source, Locale targetLang) {
		return ModelDao.findAllWhere(TranslationMemory.class, cond -> {
			cond.addEqualModel("R_SOURCE_ID", source);
			cond.addEqualLocale("R_LOCALE", targetLang);
		});
	}

	/**
	 * 번역기를 이용하여 번역한다.
	 */
	public final TranslationMemory translate(TranslatorType type, TranslationRequest request) {
		// =================
		// Source translate
		// =================
		final Locale sourceLocale = request.getSourceLocale();
		final Locale targetLocale = request.getTargetLocale();
		final String origin = request.getText();
		TranslationMemory source = findOrCreateManual(sourceLocale, origin);

		// =================
		// Target translate
		// =================
		TranslationMemory target;

		if (source != null) {
			final TranslationMemory existing = source;
			// The cache key is the source record, the target locale and the translator type; a
			// Papago result is never reused for a Google request.
			List<TranslationMemory> results = ModelDao.findAllWhere(TranslationMemory.class, cond -> {
				cond.addEqualModel("R_SOURCE_ID", existing);
				cond.addEqualLocale("R_LOCALE", targetLocale);
				cond.addEqual("R_TYPE", type);
			});
			target = (results.isEmpty()) ? null : results.get(0);
		} else {
			target = null;
		}

		// 이미 번역내용이 있다면
		// 번역기 이용없이 반환한다.
		if (target != null)
			return target;

		// =================
		// Translation
		// =================

		TranslationResult result = null;
		// Only GOOGLE and PAPAGO call an engine. For any other type the result stays null, and
		// null is returned.
		if (type == TranslatorType.GOOGLE) {
			result = GoogleTranslator.translate(request);
		} else if (type == TranslatorType.PAPAGO) {
			result = PapagoTranslator.translate(request);
		}

		if (result != null) {

			if (!result.isError()) {
				if (source == null) {
					source = new TranslationMemory();
					source.setLocale(sourceLocale);
					source.setType(TranslatorType.MANUAL);
					source.setText(origin);
					source.save();
				}
			}

			// An error result still produces a target record whose text is the "[ERROR]"-prefixed
			// message. That record is not saved, so the next request tries the engine again.
			target = new TranslationMemory();
			target.setLocale(targetLocale);
			target.setType(type);
			target.setText(result.toString());
			target.setAttribute("R_SOURCE_ID", source.getId());
			if (!result.isError())
				target.save();
		}

		return target;
	}

}
