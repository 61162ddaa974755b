/*
 * Renders an overlay that lists either favorites or recently opened items, depending on the mode
 * given at construction. getText loads the entries and writes a translated heading, followed by
 * either a translated empty message or a list with one FavoriteItemRenderer per book. getGroups
 * resolves each entry to its book through a book, visual page or chapter lookup. It deletes
 * entries whose book cannot be found and groups the rest by book id.
 */
package com.zensario.book.html;

import com.zensario.base.domain.Favorite;
import com.zensario.base.domain.FavoriteType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;
import com.zensario.visual.domain.VisualPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookFavoritePanel extends WebComponent {
	
	private boolean favoritesMode;
	
	/**
	 * Both fields are reset on every getText call, and getGroups reads the favorites list set
	 * there.
	 */
	private HtmlBuilder builder;
	private List<Favorite> favorites;
	
	public BookFavoritePanel(boolean favoritesMode) {
		this.favoritesMode = favoritesMode;
	}
	
	@Override
	public String getText() {
		builder = new HtmlBuilder();
		// Favorites mode loads Favorite.findNotOpened; the other mode loads Favorite.findOpened.
		favorites = favoritesMode ? Favorite.findNotOpened() : Favorite.findOpened();
		
		try {
			String headerId = favoritesMode ? "label.favorites" : "label.recently_opened_chapters";
			
			builder.openTag("h1", "class", "overlay_title");
			builder.appendText(I18n.translateCurrent(headerId));
			builder.openTag("/h1");
			
			if (favorites.size() == 0) {
				builder.openTag("div", "class", "message");
				
				if (favoritesMode) {
					builder.appendText(I18n.translateCurrent("message.no_favorite"));
				}
				else {
					builder.appendText(I18n.translateCurrent("message.no_recently_opened_chapter"));
				}
				
				builder.openTag("/div");
			}
			else {
				builder.openTag("ul", "class", "overlay_list");
				
				for (FavoriteItemRenderer item : getGroups()) {
					item.render(builder);
				}
				
				builder.openTag("/ul");
			}
			
			return builder.toString();
		}
		catch (Exception e) {
			// Any failure, checked exceptions included, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
	
	private List<FavoriteItemRenderer> getGroups() {
		// Keyed by book id, so several entries for the same book merge into one item; HashMap
		// gives the returned groups no fixed order.
		Map<String, FavoriteItemRenderer> bookItems = new HashMap<>();
		
		for (Favorite favorite : favorites) {
			Book book = null;
			Chapter chapter = null;
			VisualPage visualPage = null;
			
			FavoriteType type = favorite.getType();
			String subjectId = favorite.getSubject();
			
			if (type == FavoriteType.BOOK) {
				book = BookRepository.findBook(subjectId);
			}
			else if (type == FavoriteType.VISUAL_PAGE) {
				visualPage = ModelDao.findById(VisualPage.class, subjectId);
				
				if (visualPage != null) {
					book = visualPage.getBook();
				}
			}
			else {
				// chapter level favorite/recent is ignored
				// when book license is invalid
				if (AppUtils.hasBookLicense()) {
					chapter = ModelDao.findById(Chapter.class, subjectId);
				}
				
				// Any type other than BOOK or VISUAL_PAGE counts as a chapter entry; when the
				// chapter lookup was skipped or found nothing, the subject id is tried as a book
				// id.
				if (chapter != null) {
					book = chapter.getBook();
				}
				else {
					book = BookRepository.findBook(subjectId);
				}
			}
			
			if (book == null) {
				// favorites whose book no longer exists are deleted
				favorite.delete();
				continue;
			}
			
			FavoriteItemRenderer item = bookItems.get(book.getId());
			
			if (item == null) {
				// The first entry seen for a book fixes the item's type; later entries of other
				// types only add models to it.
				item = new FavoriteItemRenderer(type, book);
				bookItems.put(book.getId(), item);
			}
			
			if (chapter != null) {
				item.addModel(chapter);
			}
			else if (visualPage != null) {
				item.addModel(visualPage);
			}
			else {
				// A plain book entry adds the book itself only for visual books; for other books
				// the item is still listed, but this entry adds no model.
				if (book.isVisual()) {
					item.addModel(book);
				}
			}
		}
		
		return new ArrayList<>(bookItems.values());
	}
	
}
