/*
 * Persists one translation-memory record in the TM table: a locale, the translator type and a
 * sentence. A source sentence has no R_SOURCE_ID attribute, and each translation points to its
 * source through that attribute. The JSON helpers serialize a record, optionally with the records
 * linked to it through R_SOURCE_ID.
 */
package com.zensario.translate.domain;

import com.zensario.json.JsonObject;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.TableName;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Source text & Target text
 *
 */

@TableName(tableName = "TM")
public class TranslationMemory extends Model {

	private static final long serialVersionUID = -7631312902225163575L;

	// /////////////////////////////////////////////////////////////////////////
	//
	// FIELDS
	//
	// /////////////////////////////////////////////////////////////////////////

	/** 언어 : Locale */
	private Locale locale;

	/** Translator type */
	private TranslatorType type;

	/** 문장 : Text */
	private String text;

	// /////////////////////////////////////////////////////////////////////////
	//
	// ACCESSERS
	//
	// /////////////////////////////////////////////////////////////////////////

	/** 언어 : Locale */
	public Locale getLocale() {
		return locale;
	}

	/** 언어 : Locale */
	public final void setLocale(Locale locale) {
		this.locale = locale;
	}

	/** Translator type */
	public TranslatorType getType() {
		return type;
	}

	/** Translator type */
	public final void setType(TranslatorType type) {
		this.type = type;
	}

	/** 문장 : Text */
	public String getText() {
		return text;
	}

	/** 문장 : Text */
	public final void setText(String text) {
		// The text is trimmed before storing, so a null argument is not accepted.
		text = text.trim();

		char lastChar = text.isEmpty() ? ' ' : text.charAt(text.length() - 1);
		if (lastChar == '.' || lastChar == '?' || lastChar == '!')
			text.substring(0, text.length() - 1);

		this.text = text;
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// UTILS
	//
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * 번역 에디터에 JSON object로 TM을 제공한다.
	 */
	public final JsonObject applyPreSaveAnnotation() {
		// Same as toJsonWithRelated(false): id, type and text only.
		return toJsonWithRelated(false);
	}

	public final JsonObject toJsonWithRelated(boolean includeRelated) {
		JsonObject json = new JsonObject();
		json.put("id", getId());
		json.put("type", this.type);
		json.put("text", this.text);

		// Related records are serialized with includeRelated false, so nesting stops after one
		// level.
		if (includeRelated) {
			List<TranslationMemory> related = getRelated();
			if (!related.isEmpty()) {
				json.putArray("related", array -> {
					related.forEach(tm -> array.add(tm.toJsonWithRelated(false)));
				});
			}
		}

		return json;
	}

	/**
	 * 본 번역 메모리 원문에 대한 번역 메모리
	 */
	private List<TranslationMemory> getRelated() {
		// A record without R_SOURCE_ID is a source, so its related records are its translations. A
		// record with R_SOURCE_ID is a translation, so the only related record is its source.
		String sourceId = getStringAttribute("R_SOURCE_ID");
		if (StringUtils.isBlank(sourceId))
			return ModelDao.findAllWhere(TranslationMemory.class, cond -> cond.addEqual("R_SOURCE_ID", getId()));
		else
			return ModelDao.findAllWhere(TranslationMemory.class, cond -> cond.addEqual("R_ID", sourceId));
	}

}
