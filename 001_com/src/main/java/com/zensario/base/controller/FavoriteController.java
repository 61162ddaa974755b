/*
 * Tracks starred state for a subject, keyed by type (path segment 2) and subject id (segment 3).
 * get reports the state, while star and unstar change it idempotently; all three reply with the
 * same JSON pair of a state code and a localized label.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Favorite;
import com.zensario.base.domain.FavoriteType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;

@Route(path = "/favorite")
public class FavoriteController extends RequestController {

	public void get() {
		Favorite favorite = findFavorite();

		writeJsonObject((root) -> {
			if (favorite == null) {
				root.put("state", "not_starred");
				root.put("label", I18n.translateCurrent("label.not_starred"));
			} else {
				root.put("state", "starred");
				root.put("label", I18n.translateCurrent("label.starred"));
			}
		});
	}

	@NoTransaction
	public void star() {
		Favorite favorite = findFavorite();

		// Starring a subject that is already starred saves nothing new, so repeated clicks leave
		// one favorite.
		if (favorite == null) {
			favorite = new Favorite();
			// The type segment is upper-cased to the FavoriteType name, e.g. "book" becomes
			// "BOOK".
			favorite.setType(FavoriteType.valueOf(getPathSegment(2).toUpperCase()));
			favorite.setSubject(getPathSegment(3));
			favorite.save();
		}

		writeJsonObject((root) -> {
			root.put("state", "starred");
			root.put("label", I18n.translateCurrent("label.starred"));
		});
	}

	@NoTransaction
	public void unstar() {
		Favorite favorite = findFavorite();
		if (favorite != null) {
			favorite.delete();
		}

		writeJsonObject((root) -> {
			root.put("state", "not_starred");
			root.put("label", I18n.translateCurrent("label.not_starred"));
		});
	}

	private Favorite findFavorite() {
		return Favorite.findByTypeAndSubject(getPathSegment(2), getPathSegment(3));
	}

}
