/*
 * Stars and unstars a subject of a given type, both taken from path segments. star creates a
 * Favorite only when none exists for that pair, so repeating it keeps a single record. unstar
 * deletes the existing record and does nothing when there is none.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Favorite;
import com.zensario.base.tool.annotation.NoTransaction;

@Route(path = "/favorite")
public class FavoriteController extends BaseController {

    @NoTransaction
    public void star() {
        String type = getPathSegment(2);
        String subject = getPathSegment(3);
        Favorite favorite = Favorite.findByTypeAndSubject(type, subject);

        if (favorite == null) {
            favorite = new Favorite();
            favorite.setType(type);
            favorite.setSubject(subject);
            favorite.save2();
        }
    }

    @NoTransaction
    public void unstar() {
        String type = getPathSegment(2);
        String subject = getPathSegment(3);
        Favorite favorite = Favorite.findByTypeAndSubject(type, subject);

        if (favorite != null) {
            favorite.delete();
        }
    }

}
