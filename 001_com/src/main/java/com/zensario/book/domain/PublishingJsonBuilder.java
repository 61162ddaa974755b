/*
 * Builds a JSON list of a published book's chapters, nesting chapters under the part that precedes
 * them.
 */
package com.zensario.book.domain;

import com.zensario.json.JsonArray;
import com.zensario.json.JsonMode;
import com.zensario.json.JsonObject;

public final class PublishingJsonBuilder {

	public static JsonArray toJson(Book vBook, Publishing publishing, ExportType exportType) {
		final JsonArray array = new JsonArray();
		Chapter current;
		BookExport context = new BookExport(vBook, publishing, exportType);
		JsonObject parentsObject = null;
		boolean appendixPart = false;
		// Chapters come from BookExport in its order. An always-top chapter closes any open part
		// and goes to the top level. A part opens a new group. While a group is open, each
		// following chapter is nested in it until a back-matter chapter closes the group and goes
		// to the top level.
		for (Chapter c : context.getChapters()) {
			current = c;
			if (current.isAlwaysTop()) {
				parentsObject = null;
			} else if (current.isPart()) {
				parentsObject = current.toJson(JsonMode.SIMPLE, null);
				array.add(parentsObject);
				appendixPart = current.isAppendixPart();
				continue;
			} else if (parentsObject != null) {
				// An appendix chapter inside an appendix part is nested before the back-matter
				// check, so it stays in the part.
				if (current.isAppendix() && appendixPart) {
					parentsObject.getOrCreateArray("chapters", true).add(current.toJson(JsonMode.SIMPLE, null));
					continue;
				} else if (current.isBackMatter()) {
					parentsObject = null;
				} else {
					parentsObject.getOrCreateArray("chapters", true).add(current.toJson(JsonMode.SIMPLE, null));
					continue;
				}
			}
			array.add(current.toJson(JsonMode.SIMPLE, null));
		}
		return array;
	}
}
