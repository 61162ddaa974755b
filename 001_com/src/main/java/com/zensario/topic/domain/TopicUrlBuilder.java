/*
 * Produces the public URLs for a topic book and its chapters. On construction it takes the
 * Publishing already in the request context. Failing that, it uses the first TOPIC_DOCUMENT
 * publishing found for the book. With a publishing, URLs hang off its link. Without one, they use
 * the generic load path keyed by book id.
 */
package com.zensario.topic.domain;

import com.zensario.base.RequestContext;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.List;

public final class TopicUrlBuilder {

	private TopicTree tree;
	private Publishing publishing;

	public TopicUrlBuilder(TopicNode node) {
		this(node.getTree());
	}

	public TopicUrlBuilder(TopicTree tree) {
		this.tree = tree;
		this.publishing = RequestContext.getModel(Publishing.class);
		if (this.publishing == null) {
			Book book = tree.getBook();
			Condition condition = new Condition();
			condition.addEqual("BOOK_ID", book.getId());
			condition.addEqual("TYPE", PublishingType.TOPIC_DOCUMENT);
			List<Publishing> publications = ModelDao.findAllWhere(Publishing.class, condition);
			// Only the first match is used when several publications exist, and an empty result
			// leaves publishing null.
			this.publishing = (publications.size() > 0) ? publications.get(0) : null;
		}
	}

	public final String getBookUrl() {
		if (publishing != null) {
			return "/" + publishing.getLink();
		} else {
			return "/r/topic/load/" + tree.getId();
		}
	}

	/**
	 * With publishing link "docs" and chapter id "c1" this gives "/docs/c1". Without a publishing
	 * it gives "/r/topic/load/<bookId>/c1".
	 */
	public final String getChapterUrl(TopicNode chapter) {
		if (publishing != null) {
			return "/" + publishing.getLink() + "/" + chapter.getId();
		} else {
			return String.format("/r/topic/load/%s/%s", tree.getId(), chapter.getId());
		}
	}

}
