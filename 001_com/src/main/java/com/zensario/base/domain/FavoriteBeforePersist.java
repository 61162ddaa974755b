/*
 * Before an OPENED favorite is saved, deletes the user's existing OPENED entries with the same
 * subject, then trims the rest to MAX_SIZE_OF_OPENED.
 */
package com.zensario.base.domain;

import com.zensario.model.Model;
import com.zensario.model.listener.ModelListener;

import java.util.Iterator;
import java.util.List;

public class FavoriteBeforePersist implements ModelListener {

	@Override
	public final <M extends Model> void beforePersist(M model) {
		Favorite favorite = (Favorite)model;
		if (FavoriteType.OPENED != favorite.getType()) return;
		List<Favorite> openedFavorites = Favorite.findOpened();
		for (Iterator<Favorite> it = openedFavorites.iterator(); it.hasNext(); ) {
			Favorite next = it.next();
			if (next.getSubject().equals(favorite.getSubject())) {
				next.delete();
				it.remove();
			}
		}
		// With 22 remaining entries, indices 19 to 21 are deleted and the first 19, in query
		// order, are kept.
		if (openedFavorites.size() > Favorite.MAX_SIZE_OF_OPENED) {
			for (int i = Favorite.MAX_SIZE_OF_OPENED; i < openedFavorites.size(); i++) {
				openedFavorites.get(i).delete();
			}
		}
	}
}
