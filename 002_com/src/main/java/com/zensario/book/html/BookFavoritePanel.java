/*
 * Renders an overlay panel that lists either the user's favorites or their recently opened items
 * as HTML, showing a heading followed by an empty-state message or a list of links. getText picks
 * the source list, renderFavorites writes the heading and loops over the entries, and
 * renderFavorite resolves each entry to a book and writes its links. An entry whose book cannot be
 * found is deleted. The first such deletion obtains the request transaction and begins it only if
 * none is active, and getText then commits that transaction after rendering or rolls it back on an
 * exception.
 */
package com.zensario.book.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.Favorite;
import com.zensario.base.domain.FavoriteType;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.base.tool.annotation.TransactionState;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.FavoriteLabel;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;
import com.zensario.visual.domain.VisualPage;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class BookFavoritePanel extends WebComponent {

	/**
	 * Chooses the source list, the heading key and the empty-state message together.
	 */
	private boolean showFavorites ;
	private HtmlBuilder htmlBuilder;
	private List favorites ;
	/**
	 * Non-null only when this panel began the transaction itself, so getText never commits or
	 * rolls back a transaction that was already running for the request.
	 */
	private TransactionManager transaction ;
	
	public BookFavoritePanel (boolean showFavorites ) {
		this.showFavorites = showFavorites ;
	}
	
	/**
	 * The builder is rebuilt on each call. Any exception, including one from deleting a stale
	 * favorite, rolls back a transaction this panel began and is rethrown wrapped in a
	 * RuntimeException.
	 */
	public String getText() {
		htmlBuilder = new HtmlBuilder () ;

		favorites = showFavorites ? Favorite.listOpenedFiltered () : Favorite.listOpened () ;

		try {
			renderFavorites () ;

			// The commit comes only after every row has rendered, so deletions of stale favorites
			// persist only if the whole panel succeeded.
			if ( transaction != null )
				transaction.commit () ;

			return htmlBuilder.toString () ;			
		}
		catch ( Exception t ) {
			if ( transaction != null )
				transaction.rollback () ;

			throw new RuntimeException ( t ) ;
		}		
	}

	private void renderFavorites () {
		String title = showFavorites ? "label.favorites" : "label.recently_opened_chapters" ;
		htmlBuilder
				.openTag ( "h1", "class", "overlay_title" )
				.appendRaw ( I18n.getText ( title ) )
				.openTag ( "/h1" ) ;

		// An empty list yields only the message div with no ul element, and the method returns
		// before the loop.
		if ( favorites.size () == 0 ) {
			htmlBuilder.openTag ( "div", "class", "message" ) ;
			if ( showFavorites )
				htmlBuilder.appendRaw ( I18n.getText ( "message.no_favorite" ) ) ;
			else
				htmlBuilder.appendRaw ( I18n.getText ( "message.no_recently_opened_chapter" ) ) ;
			htmlBuilder.openTag ( "/div" ) ;

			return  ;
		}

		htmlBuilder.openTag ( "ul", "class", "overlay_list" ) ;

		for ( Iterator iter = favorites.iterator(); iter.hasNext();) {
			Favorite next = ( Favorite ) iter.next () ;

			renderFavorite ( next ) ;
		}

		htmlBuilder.openTag ( "/ul" ) ;
	}

	/**
	 * Resolves the subject id by type: a BOOK entry is a book id, and a VISUAL_PAGE entry is a
	 * page whose book is used. Any other type is tried as a chapter id and then as a book id.
	 */
	private void renderFavorite ( Favorite favorite ) {
		Book book = null ;
		Chapter chapter = null ;
		VisualPage page = null ;
		FavoriteType type = favorite.getType () ;
		String subjectId = favorite.getSubject () ;

        if ( FavoriteType.BOOK == type ) {
            book = ModelDao.findById(Book.class, subjectId);
        }
        else if (FavoriteType.VISUAL_PAGE == type) {
            page = ModelDao.findById(VisualPage.class, subjectId);

            if (page != null) {
                book = page.getBook();
            }
        }
        else {
            // Chapters are looked up only under a book license; without one, or when no chapter
            // matches, the subject id is treated as a book id.
            if (AppUtils.hasBookLicense()) {
                chapter = ModelDao.findById(Chapter.class, subjectId);
            }

            if (chapter != null) {
                book = chapter.getBook();
            } else {
                book = ModelDao.findById(Book.class, subjectId);
            }
        }

		if ( book == null ) {
			// The favorite points to a missing book; remove it.
			if ( transaction == null ) {
				transaction = RequestContext.getTransaction () ;

				// An outer transaction is left to its owner. Clearing the field means the next
				// missing book repeats this check instead of reusing the outer transaction.
				if ( TransactionState.TRANSACTION == transaction.getState () ) {
					// Invoked in a transaction.
					transaction = null ;
				}
				else {
					// Invoked in a non-transaction.
					transaction.begin () ;
				}
			}

			// A favorite that cannot be resolved is removed and produces no list item.
			favorite.delete () ;
			return ;
		}

		htmlBuilder.openTag ( "li" ) ;

		// Recently opened entries get no favorite toggle label.
		if (type != FavoriteType.OPENED) {
			htmlBuilder.appendComponent(new FavoriteLabel(type, subjectId, true));
		}

		// The CSS class comes from the book type; for example, a type printing as TEXT gives
		// "text_type". The title is HTML-escaped below.
		htmlBuilder.openTag ( "a", "class", book.getType ().toString ().toLowerCase () + "_type", "href", "/!#/r/book/view/" + book.getId () ) ;
		htmlBuilder.appendRaw ( StringEscapeUtils.escapeHtml4 ( book.getTitle () ) ) ;
		htmlBuilder.openTag ( "/a" ) ;

		// At most one second link is added: the chapter editor, else the visual page, else a
		// generic open link for visual books. Other books show only the title link.
		if ( chapter != null ) {
			htmlBuilder.openTag ( "br" ) ;
			htmlBuilder.openTag ( "a", "class", "chapter", "href", "/r/editor/edit/" + subjectId, "target", "_blank" ) ;
			htmlBuilder.appendRaw ( StringEscapeUtils.escapeHtml4 ( chapter.getTitle () ) ) ;
			htmlBuilder.openTag ( "/a" ) ;
		}
		else if ( page != null ) {
			htmlBuilder.openTag ( "br" ) ;
			// The page id goes in the URL fragment after the book's visual view path.
			htmlBuilder.openTag ( "a", "class", "chapter", "href", "/r/visual/" + book.getId() + "#" + page.getId(), "target", "_blank" ) ;
			htmlBuilder.appendRaw ( StringEscapeUtils.escapeHtml4 ( page.getTitleHtml() ) ) ;
			htmlBuilder.openTag ( "/a" ) ;
		}
		else if ( book.isVisual() ) {
			htmlBuilder.openTag ( "br" ) ;
			htmlBuilder.openTag ( "a", "class", "chapter", "href", "/r/visual/" + book.getId(), "target", "_blank" ) ;
			htmlBuilder.appendMessage("label.open");
			htmlBuilder.openTag ( "/a" ) ;
		}
	}
}
