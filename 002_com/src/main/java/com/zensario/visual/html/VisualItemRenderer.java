/*
 * Builds the HTML for one entry of a sidebar list. The entry is an li carrying the item id,
 * wrapping a div with an optional drag handle, the escaped label, an optional favorite marker and
 * optional edit and remove links. The editable flag, which defaults to true, controls the handle,
 * the favorite marker and the links. The favorite marker also needs favoritesShown and an item
 * that is not a group. Favorite state comes from a set of subjects that each renderer instance
 * loads once and then reuses for every later item.
 */
package com.zensario.visual.html;

import com.zensario.base.domain.Favorite;
import com.zensario.base.domain.FavoriteType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.FavoriteLabel;
import com.zensario.visual.domain.VisualNode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VisualItemRenderer {
	/**
	 * Stays false when the no-argument constructor is used, so no favorite markers are drawn.
	 */
	private boolean favoritesShown;
	private boolean editable = true;
	private Set favoriteSubjects;

	public VisualItemRenderer() {
	}

	public VisualItemRenderer(boolean favoritesShown) {
		this.favoritesShown = favoritesShown;
	}

	public final boolean getEditable() {
		return editable;
	}

	public final void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void renderItem(HtmlBuilder w, VisualNode item) {
		// Groups and plain items differ only in the class here; the id goes into data-id whatever
		// the item type.
		w.openTag("li", "class", (item.isGroup() ? "group" : "item"), "data-id", item.getId());
        {
        	w.openTag("div");
        	if (editable) {
	            w.openTag("span", "class", "mover").openTag("/span");
	        }
        	{
        		w.openTag("span", "class", "title").appendEscaped(item.getLabel()).openTag("/span");
        	}
        	// A read-only list never shows favorites, even when favoritesShown is true, and groups
        	// never get a marker.
        	if (editable && favoritesShown && !item.isGroup()) {
        		w.appendComponent(new FavoriteLabel(FavoriteType.VISUAL_PAGE, item.getId(), isFavorite(item.getId())));
        	}
        	if (editable) {
            	w.openTag("span", "class", "action");
            	{
	            	w.openTag("a", "class", "edit", "href", "#", "title", I18n.getText("label.setting")).openTag("/a");
	            	w.openTag("a", "class", "remove", "href", "#", "title", I18n.getText("label.remove")).openTag("/a");
            	}
            	w.openTag("/span");
            }
        	w.openTag("/div");
        }
	}
	
	// subjects of all favorites except opened ones, loaded once
	private boolean isFavorite(String id) {
		// The set is filled on the first lookup only, so favorites added or removed later are not
		// seen by this instance.
		if (favoriteSubjects == null) {
			favoriteSubjects = new HashSet();
			for (Favorite f: (List<Favorite>) Favorite.listOpenedFiltered()) {
				if (f.getType() != FavoriteType.OPENED) {
					favoriteSubjects.add(f.getSubject());
                }
			}
		}
		return favoriteSubjects.contains(id);
	}
}
