/*
 * Records, per book id held in subject, the book update time its search index was last built for;
 * SearchIndexScheduler compares this to decide when to rebuild.
 */
package com.zensario.search;

import com.zensario.model.Model;

public class IndexLog extends Model {
	private static final long serialVersionUID = -2583951886903507478L;

	private String subject;

	public String getSubject() {
		return subject;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}
}
