/*
 * Supplies the options for a post status drop-down.
 */
package com.zensario.blog.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.ChapterType;
import com.zensario.html.DropDownMenuTarget;
import com.zensario.html.DropDownOptions;

public final class PostStatusMenu implements DropDownOptions {

	@Override
	public final void populate(DropDownMenuTarget builder) {
		// The empty value stands for all statuses; the other two entries use the names of the POST
		// and HIDDEN_POST chapter types.
		builder.addJsonEntry("name",I18n.translateCurrent("label.all"),"value","");
		builder.addJsonEntry("name",I18n.translateCurrent("label.published_post"),"value",ChapterType.POST.toString());
		builder.addJsonEntry("name",I18n.translateCurrent("label.unpublished_post"),"value",ChapterType.HIDDEN_POST.toString());
	}

	@Override
	public final String getSelectName() {
		return null;
	}

}
