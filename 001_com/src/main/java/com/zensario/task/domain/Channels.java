/*
 * Static queries over channels and tasks, scoped by owner access conditions. searchTasks combines
 * a saved Filter with access scoping. When the filter names no channel or document, tasks are
 * limited to channels the user owns or to tasks passing the book access condition. Channel,
 * document, type and category rules then narrow the result further.
 */
package com.zensario.task.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.ConditionGroup;
import com.zensario.model.ModelDao;
import com.zensario.model.PageResult;
import com.zensario.model.SortOrder;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Channels {

    public static List<Channel> listByUser(User user) {
        return ModelDao.findAllWhere(Channel.class, AccessConditions.ownerCondition(user));
    }

    public static PageResult<Channel> pageByUser(User user, SortOrder sortOrder, int pageSize) {
        return ModelDao.findPageWhere(Channel.class, AccessConditions.ownerCondition(user), sortOrder, pageSize);
    }

    public static List<Channel> listWorkChannels() {
        // Scopes by the current request's user rather than by a parameter.
        Condition condition = AccessConditions.ownerCondition(RequestContext.getCurrentUser());
        condition.addInEnums("R_TYPE", ChannelType.WORK);
        return ModelDao.findAllSorted(Channel.class, condition, new SortOrder("R_NAME"));
    }

    public static PageResult<Task> searchTasks(User user, Filter filter, SortOrder sortOrder, int pageSize) {
        // A filter with no rules returns an empty page rather than every accessible task; a null
        // filter means no narrowing at all.
        if (filter != null) {
            if (filter.isEmpty())
                return new PageResult<>(Collections.emptyList(), 0);
        }

        ConditionGroup condition = new ConditionGroup();

        // Access scoping is skipped once the filter names channels or documents, so the chosen ids
        // alone decide which channels are searched.
        if (filter == null || !filter.hasRuleValues(FilterRuleType.TASK_CHANNEL, FilterRuleType.TASK_DOCUMENT)) {
            List<Channel> channels = Channels.listByUser(user);

            condition.addGroupWith(LogicalOperator.OR, cc -> {
                // With no owned channels, only the book access condition remains in the OR group.
                if (!channels.isEmpty())
                    cc.addAndCondition(c -> c.addInModels("R_CHANNEL_ID", channels));

                cc.addCondition(AccessConditions.bookAccessCondition(user));
            });
        }

        if (filter != null && filter.hasRuleValues(FilterRuleType.TASK_CHANNEL, FilterRuleType.TASK_DOCUMENT,
            FilterRuleType.TASK_TYPE, FilterRuleType.TASK_CATEGORY)) {
            condition.addAndCondition(c -> {
                JsonIdFilter rule;
                // Channel and document rule ids are merged into one set, and both are matched
                // against R_CHANNEL_ID.
                Set<String> ids = new HashSet<>();
                if ((rule = filter.getRule(FilterRuleType.TASK_CHANNEL)) != null) {
                    for (String id : rule.ids()) {
                        ids.add(id);
                    }
                }
                if ((rule = filter.getRule(FilterRuleType.TASK_DOCUMENT)) != null) {
                    for (String id : rule.ids()) {
                        ids.add(id);
                    }
                }
                if (!ids.isEmpty()) {
                    c.addInSet("R_CHANNEL_ID", ids);
                }

                if ((rule = filter.getRule(FilterRuleType.TASK_TYPE)) != null)
                    c.addInSet("R_TYPE", rule.ids());

                // Any one optional category id is enough, but each required id adds its own
                // subquery, so every required category must be mapped. With optional {a, b} and
                // required {c}, a task mapped to b and c matches.
                if ((rule = filter.getRule(FilterRuleType.TASK_CATEGORY)) != null) {
                    Set<String> optionalIds;
                    if (!(optionalIds = rule.optionalIds()).isEmpty()) {
                        c.addInTable("R_ID", "R_TARGET_ID", "R_CATEGORY_MAP", subCondition -> {
                            subCondition.addInSet("R_CATEGORY_ID", optionalIds);
                        });
                    }

                    for (String id : rule.requiredIds())
                        c.addInTable("R_ID", "R_TARGET_ID", "R_CATEGORY_MAP", subCondition -> {
                            subCondition.addEqual("R_CATEGORY_ID", id);
                        });
                }

            });
        }

        return ModelDao.findPageWhere(Task.class, condition.toCondition(), sortOrder, pageSize);
    }

    private Channels() {}

}
