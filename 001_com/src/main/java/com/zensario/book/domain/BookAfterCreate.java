package com.zensario.book.domain;

import com.zensario.base.domain.Watch;
import com.zensario.base.domain.WatchType;
import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;
import com.zensario.util.AppUtils;

/**
 * After a model is created under Tomcat, saves a BOOK watch on its id. Visual books are skipped,
 * while models that are not books still get a watch.
 */
public class BookAfterCreate implements ModelVisitor {
	@Override
	public final void visit(Model model) {
		if (model instanceof Book) {
			Book book = (Book) model;
			if (book.isVisual()) {
				return;
			}
		}
		if (AppUtils.isTomcatDeployed()) {
			WatchType type = WatchType.BOOK;
			String subject = model.getId();
			Watch watch = new Watch();
			watch.setType(type);
			watch.setSubject(subject);
			watch.save();
		}
	}
}
