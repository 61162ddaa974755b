/*
 * Runs before an opened-type favorite is stored: it drops earlier opened favorites with the same
 * subject, then deletes every remaining entry past the first four.
 */
package com.zensario.base.domain;

import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

import java.util.Iterator;
import java.util.List;

public class FavoriteBeforePersist implements ModelVisitor {
	@Override
	public final void visit(Model model) {
		Favorite favorite = (Favorite) model;
		if (FavoriteType.OPENED == favorite.getType()) {
			List favorites = Favorite.listOpened();
			for (Iterator iterator = favorites.iterator(); iterator.hasNext();) {
				Favorite old = (Favorite) iterator.next();
				if (old.getSubject().equals(favorite.getSubject())) {
					old.delete();
					iterator.remove();
				}
			}
			// With six entries left after the removals, indexes 4 and 5 are deleted, leaving the
			// first four.
			if (favorites.size() > 4) {
				for (int i = 4; i < favorites.size(); i++) {
					Favorite old = (Favorite) favorites.get(i);
					old.delete();
				}
			}
		}
	}
}
