/*
 * A navigator visitor that removes one publishing from the factory it visits. A null publishing is
 * rejected only when visit runs, not at construction, and toString labels the removal with the
 * publishing's id.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Publishing;

public final class PublishingRemoval extends NavigatorVisitor {

	private Publishing publishing;

	public PublishingRemoval(Publishing publishing) {
		this.publishing = publishing;
	}

	@Override
	protected final void visit(NavigatorFactory factory) {
		if (publishing == null)
			throw new IllegalArgumentException("publishing_cannot_be_null");
		factory.removePublishing(publishing);
	}

	@Override
	public final String toString() {
		StringBuilder strb = new StringBuilder();
		strb.append("publishing_removed_");
		strb.append(publishing.getId());
		return strb.toString();
	}

}
