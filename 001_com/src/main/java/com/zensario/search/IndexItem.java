/*
 * A stored search entry with a category, a subject and a content string that is assembled from
 * distinct text pieces in the order they were added.
 */
package com.zensario.search;

import com.zensario.model.Model;
import com.zensario.model.annotation.TypeHandler;

import java.util.LinkedHashSet;
import java.util.Set;

@TypeHandler(targetType = IndexItemLifeCycle.class)
public class IndexItem extends Model {
	
	private static final long serialVersionUID = -1692963995221304994L;

	private String category;
	
	private String subject;
	
	private String content;
	
	/**
	 * The set ignores repeats and keeps insertion order.
	 */
	private Set<String> contents = new LinkedHashSet<String>();

	String getCategory() {
		return this.category;
	}

	final void setCategory(String category) {
		this.category = category;
	}

	String getSubject() {
		return subject;
	}

	final void setSubject(String subject) {
		this.subject = subject;
	}

	String getContent() {
		return content;
	}
	
	final void addContent(String content) {
		this.contents.add(content);
	}
	
	/**
	 * Called by IndexItemLifeCycle. Appends each piece to content with a newline between pieces,
	 * so adding a, b, a gives a, a newline, then b.
	 */
	final void applyPreSaveAnnotation() {
		for(String s : this.contents) {
			if(this.content == null) this.content = s;
			else this.content += "\n" + s;
		}
	}
}
