/*
 * Looks up translation-memory help for one sentence. First it searches for exact matches:
 * target-locale records whose source record has exactly this text in the source locale. If there
 * are none, it gathers source records that share longer words and have a similar word count,
 * scores their target-locale translations by character overlap, and keeps those scoring above 50.
 * The JSON holds "matches", "candidates" or neither.
 */
package com.zensario.translate.domain;

import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TranslationMatcher {

	static JsonObject match(Locale fromLang, String text, Locale toLang) {
		JsonObject json = new JsonObject();

		// ===========
		// 번역 일치문
		// ===========
		// 입력된 문장에 대한 번역 문장이 바로 있으면 이를 출력한다.

		final List<TranslationMemory> tmList = ModelDao.findAllWhere(TranslationMemory.class, cond -> {
			// The sub-select finds source ids whose text equals the input in fromLang; only their
			// translations in toLang are returned.
			cond.addEqualLocale("R_LOCALE", toLang);
			cond.addInTable("R_SOURCE_ID", "R_ID", "R_TM", conf -> {
				conf.addEqual("R_TEXT", text);
				conf.addEqualLocale("R_LOCALE", fromLang);
			});
		});

		if (!tmList.isEmpty()) {
			// 번역 문장이 있음
			json.putArray("matches", array -> {
				tmList.forEach(tm -> {
					array.add(tm.applyPreSaveAnnotation());
				});
			});
			return json;
		}

		// ===========
		// 유사 번역문
		// ===========
		// 입력문장은 번역 메모리에 없지만
		// 번역 문장이 1개 이상 있을 경우 이를 출력한다.

		final Map<String, TranslationMemory> candidateSet = new HashMap<>();
		String[] words = text.split(" ");
		int wordCount = words.length;
		// Single-word input stops here with an empty object, so no fuzzy search runs.
		if (wordCount <= 1)
			return json;
		for (String word : words) {
			// Words of three characters or fewer are skipped as search keys. For "the quick brown
			// fox", only "quick" and "brown" are searched.
			if (word.length() <= 3)
				continue;
			ModelDao.forEachModel(TranslationMemory.class, cond -> {
				cond.addLike("R_TEXT", word);
				cond.addEqualLocale("R_LOCALE", fromLang);
			}, tm -> {
				int memoryWordCount = tm.getText().split(" ").length;
				// Keeps sources whose word count is within two of the input's. With 5 input words,
				// counts 3 to 7 pass because the bounds 2 and 8 are exclusive.
				if ((memoryWordCount > wordCount - 3) && (memoryWordCount < wordCount + 3)) {
					// Keying by id merges duplicates when several words hit the same source
					// record.
					candidateSet.put(tm.getId(), tm);
				}
			});
		}

		if (candidateSet.isEmpty())
			return json;

		json.putArray("candidates", candidates -> {
			ModelDao.forEachModel(TranslationMemory.class, cond -> {
				cond.addEqualLocale("R_LOCALE", toLang);
				cond.addInModels("R_SOURCE_ID", new ArrayList<>(candidateSet.values()));
			}, tm -> {

				// Each translation is mapped back to the source record it came from through
				// R_SOURCE_ID.
				TranslationMemory candi = candidateSet.get(tm.getStringAttribute("R_SOURCE_ID"));
				String befText = candi.getText();

				int candidateWordCount = 0;

				// Counts the non-whitespace characters of the input that appear anywhere in the
				// source text, one at a time, with no regard to position.
				for (int i = 0; i < text.length(); i++) {
					char ch = text.charAt(i);
					if (Character.isWhitespace(ch))
						continue;
					if (befText.contains(text.charAt(i) + ""))
						candidateWordCount++;
				}

				JsonObject item = tm.applyPreSaveAnnotation();
				item.put("sourceText", befText);

				// The divisor is the full input length including spaces. For input "ab cd" and
				// source "abc", a, b and c are found: 3*100/5 = 60, which passes the limit of 50.
				int point = candidateWordCount * 100 / text.length();
				if (point > 50) {
					item.put("point", point);
					candidates.add(item);
				}
			});
		});

		return json;
	}

}
