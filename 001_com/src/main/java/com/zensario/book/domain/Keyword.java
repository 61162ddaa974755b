/*
 * A stored keyword with a name, a description and a JSON object created on first use. Under
 * "alternativeKeywords" the JSON holds objects, each with a "keyword" field.
 * setAlternativeKeywords fills that array from text separated by newlines. getAlternativeText
 * reads it back as text joined by CRLF, and getAlternativeKeywords reads it back as a set.
 */
package com.zensario.book.domain;

import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class Keyword extends Model {

	private static final long serialVersionUID = 5523581588547436152L;

	private String name;

	private String description;

	private JsonObject json;

	public static Keyword findById(String id) {
		return ModelDao.findById(Keyword.class, id);
	}

	public static List<Keyword> findAll() {
		return findAllByName();
	}

	public static List<Keyword> findAllByName() {
		// Keywords are sorted by the R_NAME column.
		return ModelDao.findAllSorted(Keyword.class, new SortOrder("R_NAME"));
	}

	public String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The object is created on the first call, so the readers below, which check the field
	 * directly, see null until then.
	 */
	public JsonObject getJson() {
		if (json == null) {
			json = new JsonObject();
		}
		return json;
	}
	
	public final void setAlternativeKeywords(String value) {
		JsonObject json = getJson();

		if (StringUtils.isBlank(value)) {
			json.removeKey("alternativeKeywords");
		} else {
			json.putArray("alternativeKeywords", (array) -> {
				for (String keyword : value.split("\n")) {
					// Blank lines and lines equal to the name are skipped. The test runs before
					// trimming, so " alpha" for a keyword named "alpha" is still stored, as
					// "alpha".
					if (StringUtils.isNotBlank(keyword) && !keyword.equals(name)) {
						array.addObject((node) -> {
							node.put("keyword", StringUtils.trim(keyword));
						});
					}
				}
			});
		}
	}

	public String getAlternativeText() {
		StringBuilder sb = new StringBuilder();
		
		if (json != null && json.hasKey("alternativeKeywords")) {
			for (JsonNode node : json.getArray("alternativeKeywords").getItems()) {
				JsonObject item = (JsonObject) node;
				
				if (sb.length() > 0) {
					// Entries are joined with CRLF; when this text goes back through the setter,
					// the split on "\n" and the trim remove each leftover "\r".
					sb.append("\r\n");
				}
				
				sb.append(item.getString("keyword"));
			}
		} else {
			// With no alternatives the result is null, not an empty string.
			return null;
		}

		return sb.toString();

	}

	public Set<String> getAlternativeKeywords() {
		if (json != null && json.hasKey("alternativeKeywords")) {
			// Collecting into a set drops duplicate entries and their order.
			Set<String> keywords = new HashSet<>();
			
			for (JsonNode node : json.getArray("alternativeKeywords").getItems()) {
				keywords.add(((JsonObject) node).getString("keyword"));
			}
			return keywords;
		}
		return Collections.emptySet();
	}		
}
