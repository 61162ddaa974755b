/*
 * A stored group of keywords with a name, a locale, a description and a JSON object. The JSON
 * holds "keywords", an array of objects that carry a keyword id. It also holds "target", the name
 * of a DocumentTarget, and "documents", an array of document ids that getDocuments reads only when
 * the target is SELECTED. Membership is tested by keyword id. getKeywords loads every keyword
 * sorted by name and keeps the members.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class KeywordGroup extends Model {

	private static final long serialVersionUID = -3068256142342663857L;

	private String name;

	private Locale locale;

	private String description;

	private JsonObject json;

	public static KeywordGroup findById(String id) {
		return ModelDao.findById(KeywordGroup.class, id);
	}

	public static List<KeywordGroup> findAllByName() {
		return ModelDao.findAllSorted(KeywordGroup.class, new SortOrder("NAME"));
	}

	public String getName() {
		return name;
	}

	// The names that other callers use for the members below.
	public static List<KeywordGroup> findAll() {
		return findAllByName();
	}

	public final boolean hasKeyword(Keyword keyword) {
		return containsKeyword(keyword);
	}

	public final void updateKeyword(Keyword keyword) {
		// Only removeKeyword is called, so afterwards the keyword is no longer in the group.
		removeKeyword(keyword);
	}

	public final void setName(String name) {
		this.name = name;
	}

	public Locale getLocale() {

		// An unset locale is taken from the request for Korean, English or Japanese only, with
		// English always mapped to en_US. Any other language, or no request locale, leaves it
		// null. A resolved value is kept in the field.
		if (locale == null) {
			Locale current = RequestContext.getLocale();
			if (current != null) {
				if ("ko".equals(current.getLanguage())) {
					locale = new Locale(Locale.KOREAN.getLanguage());
				} else if ("en".equals(current.getLanguage())) {
					locale = new Locale("en", "US");
				} else if ("ja".equals(current.getLanguage())) {
					locale = new Locale(Locale.JAPANESE.getLanguage());
				}
			}
		}
		return locale;

	}

	public final void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public JsonObject getJson() {
		if (json == null) {
			json = new JsonObject();
		}
		return json;
	}

	public final boolean containsKeyword(Keyword keyword) {
		if (json == null) {
			return false;
		} else {
			if (json.hasKey("keywords")) {
				JsonArray array = json.getArray("keywords");

				// Compares by id, so the keyword and each stored entry's id must be non-null.
				return array.getItems().stream().anyMatch(node -> {
					return keyword.getId().equals(((JsonObject) node).getString("id"));
				});
			} else {
				return false;
			}
		}
	}

	public final void addKeyword(Keyword keyword) {
		if (json == null) {
			json = new JsonObject();
		}

		// The keyword is appended without a membership check; removeKeyword drops every entry with
		// the same id.
		JsonArray array = json.getOrCreateArray("keywords", true);
		array.addObject((node) -> {
			node.put("id", keyword.getId());
		});
	}

	public final void removeKeyword(Keyword keyword) {
		// json must already exist here, either loaded or created by getJson or addKeyword.
		JsonArray array = json.getOrCreateArray("keywords", true);

		// A new array is built from the entries whose id differs and then replaces the stored one.
		JsonArray arrayToKeep = new JsonArray();
		array.getItems().forEach((node) -> {
			if (!((JsonObject) node).getString("id").equals(keyword.getId())) {
				arrayToKeep.add(node);
			}
		});
		json.put("keywords", arrayToKeep);
	}

	public List<Keyword> getKeywords() {
		List<Keyword> keywords = Keyword.findAllByName();
		// Each call loads every keyword and tests membership one by one.
		return keywords.stream().filter(keyword -> containsKeyword(keyword)).collect(Collectors.toList());
	}

	public DocumentTarget getTarget() {
		if (json != null && json.hasKey("target")) {
			// A missing target means ALL.
			return DocumentTarget.valueOf(json.getString("target"));
		} else {
			return DocumentTarget.ALL;
		}
	}

	public final void setTarget(String value, String[] documentIds) {
		JsonObject json = getJson();
		// A null value means ALL. Any other value must be a DocumentTarget name, or valueOf throws
		// IllegalArgumentException.
		DocumentTarget target = value == null ? DocumentTarget.ALL : DocumentTarget.valueOf(value);
		getJson().put("target", target);

		// The stored documents are removed when the target is ALL or no ids are given.
		if (target == DocumentTarget.ALL || documentIds == null || documentIds.length == 0) {
			json.removeKey("documents");
		} else {
			json.putArray("documents", (array) -> {
				for (String documentId : documentIds) {
					array.add(documentId);
				}
			});
		}
	}

	public Set<String> getDocuments() {
		if (getTarget() != DocumentTarget.SELECTED) {
			return Collections.emptySet();
		}

		// Any target other than SELECTED has already returned an empty set.
		JsonArray array = getJson().getArray("documents");
		if (array == null || array.isEmpty()) {
			return Collections.emptySet();
		} else {
			return array.getItems().stream().map(item -> item.toString()).collect(Collectors.toSet());
		}
	}
}
