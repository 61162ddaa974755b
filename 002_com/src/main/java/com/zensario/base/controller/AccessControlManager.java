/*
 * Moves the BOOK_OWNER and PROJECT_LEADER access controls held by the given user to the user of
 * the current request. Each matching entry is either handed over or, when the operator already
 * holds the same type and subject, deleted so that no duplicate is left.
 */
package com.zensario.base.controller;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.model.ConditionGroup;
import com.zensario.model.ModelDao;
import com.zensario.model.LogicalOperator;
import com.zensario.model.Condition;

import java.util.List;

public class AccessControlManager
{
    //-----------------------------------------------------------
    public void refreshAccessControls(User user)
    {
        // The operator is the user of the current request and receives the transferred entries.
        User operator = RequestContext.getUser();

        // Condition: BOOK_OWNER OR PROJECT_LEADER
        ConditionGroup    cg   = new ConditionGroup();
        // Built with LogicalOperator.OR, so the two TYPE tests match either type; the ACCESSOR
        // test is added to the same group as a separate condition.
        Condition    cond = new Condition(LogicalOperator.OR);
        cond.equalTo("TYPE", AccessControlType.BOOK_OWNER);
        cond.equalTo("TYPE", AccessControlType.PROJECT_LEADER);
        cg.addCondition(cond);

        cond = new Condition();
        cond.equalTo("ACCESSOR", user.getId());
        cg.addCondition(cond);

        List<AccessControl> acs = ModelDao.findAllWhere(AccessControl.class, new Condition(cg));
        for (AccessControl ac : acs)
        {
            cond = new Condition();
            cond.equalTo("TYPE", ac.getType());
            cond.equalTo("SUBJECT", ac.getSubject());
            cond.equalTo("ACCESSOR", operator.getId());

            // Reassigning acs does not disturb the loop, because the for-each keeps the iterator
            // of the first result list.
            acs = ModelDao.findAllWhere(AccessControl.class, cond);
            // If the operator has no entry for this type and subject, the row is rewritten to the
            // operator; otherwise the user's row is dropped.
            if (acs.size() == 0)
            {
                ac.setAccessor(operator.getId());
                ac.save2();
            }
            else
            {
                ac.delete();
            }
        }
    }
}
