/*
 * Builds the topic hierarchy of one book and exposes book-level settings to pages. build() must
 * run before getRoots returns anything. It creates one TopicNode per chapter, then attaches each
 * node either as a root or under the node whose id matches its parent id. The URL builder is
 * created once and then reused.
 */
package com.zensario.topic.domain;

import com.zensario.base.domain.User;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.html.layout.ColorShades;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.MaterialPalette;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class TopicTree {

	private Book book;
	private TopicUrlBuilder urlBuilder;
	private List<TopicNode> roots = new ArrayList<>();

	public TopicTree(Book book) {
		this.book = book;
	}

	public final void build() {
		// LinkedHashMap keeps book.getChapters order, so roots and each children list follow
		// chapter order.
		Map<String, TopicNode> nodes = new LinkedHashMap<>();
		for (Chapter chapter : book.getChapters()) {
			nodes.put(chapter.getId(), new TopicNode(this, chapter));
		}

		// Set-up child/parent relationships
		for (TopicNode node : nodes.values()) {
			if (node.isRoot()) {
				roots.add(node);
			} else {
				// A chapter whose parent id matches no chapter in this book is neither a root nor
				// a child, so it is left out of the tree.
				TopicNode parent = nodes.get(node.getParentId());
				if (parent != null)
					parent.addChild(node);
			}
		}
	}

	public final String getId() {
		return book.getId();
	}

	public final String getTitle() {
		return book.getEscapedTitle(EscapeMode.MD);
	}

	public final Book getBook() {
		return book;
	}

	public final ColorShades getThemeColor() {
		String themeColor = book.getConfigText("theme_color");
		// A blank or missing setting falls back to blue. Any other value must exactly match a
		// ColorType constant name, or Enum.valueOf throws IllegalArgumentException.
		if (StringUtils.isBlank(themeColor)) {
			return MaterialPalette.getShades(ColorType.BLUE);
		} else {
			return MaterialPalette.getShades(ColorType.valueOf(themeColor));
		}
	}

	public final Locale getLocale() {
		return book.getLocale();
	}

	public final TopicUrlBuilder getUrlBuilder() {
		// Built on first use because the builder's constructor may run a database query.
		if (urlBuilder == null) {
			urlBuilder = new TopicUrlBuilder(this);
		}
		return urlBuilder;
	}

	public final List<TopicNode> getRoots() {
		return roots;
	}

	public final boolean canEdit(User user) {
		return book.hasEditAccess(user);
	}

}
