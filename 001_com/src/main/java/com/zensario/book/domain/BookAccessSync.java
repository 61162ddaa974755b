/*
 * Hands the current request user the book owner and project leader access rows that a target user
 * holds; accept receives that target. It loads the target's matching rows once. For each row it
 * checks, by type and subject, whether the current user already holds the same right.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.controller.UserCallback;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.ConditionGroup;
import com.zensario.model.ModelDao;

import java.util.List;

public final class BookAccessSync implements UserCallback {
	@Override
	public final void accept(User target) {
		// The accessor comes from the request context, not from the target, and every matched row
		// is either moved to this user or removed.
		User accessor = RequestContext.getCurrentUser();

		ConditionGroup group = new ConditionGroup();

		Condition typeCondition = new Condition(LogicalOperator.OR);
		typeCondition.addEqual("TYPE", AccessControlType.BOOK_OWNER);
		typeCondition.addEqual("TYPE", AccessControlType.PROJECT_LEADER);
		group.addCondition(typeCondition);

		Condition accessorCondition = new Condition();
		accessorCondition.addEqual("ACCESSOR", target.getId());
		group.addCondition(accessorCondition);

		// Only book owner and project leader rows whose ACCESSOR is the target are loaded here.
		List<AccessControl> bookAccessControls = ModelDao.findAllWhere(AccessControl.class, new Condition(group));
		for (AccessControl each : bookAccessControls) {
			Condition condition = new Condition();
			condition.addEqual("TYPE", each.getType());
			condition.addEqual("SUBJECT", each.getSubject());
			condition.addEqual("ACCESSOR", accessor.getId());

			List<AccessControl> accessControls = ModelDao.findAllWhere(AccessControl.class, condition);
			// With no equal row yet, the target's row is reassigned in place; otherwise it is
			// deleted, so the accessor does not get a second copy of the same right.
			if (accessControls.size() == 0) {
				each.setAccessor(accessor.getId());
				each.save();
			} else {
				each.delete();
			}
		}
	}
}
