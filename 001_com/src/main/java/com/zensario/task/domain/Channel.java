/*
 * Models a channel that groups tasks, and builds the database conditions that page through its
 * tasks for a selector and an optional category tree. selectTasks picks a condition per selector.
 * Tickets are limited to ones the current user created, or, when the user belongs to peer groups,
 * also to ones shared with those groups through access-control rows. Other selectors list QA and
 * post tasks, narrowed to unanswered, favorited or watched ones. Visibility depends on the lazily
 * loaded publishing and on owner or collaborator access-control rows, which also define the
 * participants.
 */
package com.zensario.task.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.FavoriteType;
import com.zensario.base.domain.User;
import com.zensario.base.domain.WatchType;
import com.zensario.book.domain.Publishing;
import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.ConditionGroup;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.PageResult;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.model.annotation.TypeConverter;
import com.zensario.task.controller.Selector;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * ChannelBeforeDelete, which removes the channel's publishing, category mappings and access
 * controls, is linked here through the TypeConverter annotation.
 */
@TypeConverter(targetType = ChannelBeforeDelete.class)
public class Channel extends Model {
	
    public static Channel findById(String id) {
        return ModelDao.findById(Channel.class, id);
    }

    private static final long serialVersionUID = -7101227498604848232L;
    private String name;
    private ChannelType type;
    private Locale locale;
    private String description;

    /**
     * NONE marks the publishing as not yet looked up, as distinct from null, which getPublishing
     * stores when the lookup finds nothing; after one successful lookup the field never equals
     * NONE again, so later calls do not query.
     */
    private Publishing publishing = Publishing.NONE;

    public String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public ChannelType getType() {
        return type;
    }

    public final void setType(ChannelType type) {
        this.type = type;
    }

    public Locale getLocale() {
        return locale;
    }

    public final void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns an empty page when the selector needs a signed-in user and none is present;
     * otherwise returns the first page of at most pageSize tasks, where a given category matches
     * that category or any of its descendants.
     */
    public final PageResult<Task> selectTasks(Selector selector, Category category, int pageSize) {
        User currentUser = RequestContext.getCurrentUser();
        if (selector.requireUser() && currentUser == null) {
            return new PageResult<>();
        }

        Condition condition;
        if (selector == Selector.TICKET) {
            // Ticket visibility widens only when the user is in at least one peer group; with
            // none, only the user's own tickets in this channel are listed.
            List<PeerGroup> peerGroups = PeerGroup.listForUser(currentUser);
            if (peerGroups.isEmpty()) {
                condition = Condition.fromPairs("R_CHANNEL_ID", getId());
                condition.addEqual("R_TYPE", TaskType.TICKET.toString());
                condition.addEqual("R_CREATOR", currentUser.getUserid());

                if (category != null)
                    condition.addInReference("R_CATEGORY_MAP", "R_TARGET_ID", "R_CATEGORY_ID",
                        collectCategoryIds(category));
            } else {
                // ANDs channel and ticket type with an OR of two cases: the user created the task,
                // or the task id is the subject of a TICKET_PEER_GROUP access-control row whose
                // accessor is one of the user's groups. For example, a user in groups A and B sees
                // their own tickets plus tickets granted to A or B.
                ConditionGroup conditionGroup = new ConditionGroup();

                conditionGroup.addAndCondition(cc -> {
                    cc.addEqual("R_CHANNEL_ID", getId());
                    cc.addEqual("R_TYPE", TaskType.TICKET.toString());
                });

                conditionGroup.addGroupWith(LogicalOperator.OR, orGroup -> {
                    orGroup.addCondition(Condition.fromPairs("R_CREATOR", currentUser.getUserid()));

                    orGroup.addAndCondition(taskGroup -> {
                        taskGroup.addInTableGroup("R_ID", "R_SUBJECT", "R_ACCESS_CONTROL", aclGroup -> {
                            aclGroup.addCondition(Condition.fromPairs("R_TYPE",
                                AccessControlType.TICKET_PEER_GROUP.toString()));

                            aclGroup.addConditionWith(LogicalOperator.OR, aclCondition -> {
                                for (PeerGroup peerGroup : peerGroups)
                                    aclCondition.addEqual("R_ACCESSOR", peerGroup.getId());
                            });
                        });
                    });
                });

                // The category restriction is ANDed onto the whole group, so it applies to both
                // the own-ticket and the shared-ticket case.
                if (category != null) {
                    conditionGroup.addAndCondition(taskGroup -> {
                        taskGroup.addInReference("R_CATEGORY_MAP", "R_TARGET_ID", "R_CATEGORY_ID",
                            collectCategoryIds(category));
                    });
                }

                condition = conditionGroup.toCondition();
            }
        } else {
            // Non-ticket selectors list QA and POST tasks of this channel; a selector not handled
            // below keeps only this base condition and the category filter.
            condition = Condition.fromPairs("R_CHANNEL_ID", getId());
            condition.addInEnums("R_TYPE", TaskType.QA, TaskType.POST);

            if (selector == Selector.UNANSWERED) {
                condition.addEqual("R_ANSWER_COUNT", 0);
            } else if (selector == Selector.STARRED) {
                // Starred means the task id is the subject of a TASK favorite created by the
                // current user; following works the same way with QUESTION watch rows.
                condition.addInTable("R_ID", "R_SUBJECT", "R_FAVORITE", subCondition -> {
                    subCondition.addEqual("R_TYPE", FavoriteType.TASK);
                    subCondition.addEqual("R_CREATOR", currentUser.getUserid());
                });

            } else if (selector == Selector.I_M_FOLLOWING) {
                condition.addInTable("R_ID", "R_SUBJECT", "R_WATCH", subCondition -> {
                    subCondition.addEqual("R_TYPE", WatchType.QUESTION);
                    subCondition.addEqual("R_CREATOR", currentUser.getUserid());
                });
            }

            if (category != null)
                condition.addInReference("R_CATEGORY_MAP", "R_TARGET_ID", "R_CATEGORY_ID",
                    collectCategoryIds(category));
        }

        // Each selector sorts by creation time, newest first.
        SortOrder sortOrder;
        if (selector == Selector.UNANSWERED) {
            sortOrder = new SortOrder("R_CREATE_TIME", SortType.DESC);
        } else if (selector == Selector.STARRED) {
            sortOrder = new SortOrder("R_CREATE_TIME", SortType.DESC);
        } else if (selector == Selector.I_M_FOLLOWING) {
            sortOrder = new SortOrder("R_CREATE_TIME", SortType.DESC);
        } else {
            sortOrder = new SortOrder("R_CREATE_TIME", SortType.DESC);
        }

        return ModelDao.findPageWhere(Task.class, condition, sortOrder, pageSize);
    }

    /**
     * Flattens the category and its descendants into one id array, with the category first; a
     * category with two descendants yields three ids.
     */
    private static String[] collectCategoryIds(Category category) {
        List<Category> childCategories = category.getDescendants();

        String[] ids = new String[1 + childCategories.size()];

        int index = 0;
        ids[index++] = category.getId();
        for (Category childCategory : childCategories)
            ids[index++] = childCategory.getId();

        return ids;
    }

    /**
     * Throws IllegalStateException when more than one publishing exists for this channel;
     * otherwise caches the single match, or null when there is none.
     */
    public Publishing getPublishing() {
        if (publishing == Publishing.NONE) {
            List<Publishing> publishings = AppHelper.findPublishings(getId(), true);
            if (publishings.isEmpty()) {
                publishing = null;
            } else {
                if (publishings.size() > 1)
                    throw new IllegalStateException("forum(" + getId() + ")_has_more_than_one_publishing");

                publishing = publishings.get(0);
            }
        }

        return publishing;
    }

    /**
     * Users who are the accessor of an OWNER or COLLABORATOR access-control row on this channel;
     * each call queries again and wraps the result in a new CopyOnWriteArrayList.
     */
    public List<User> getParticipants() {
        List<User> users = ModelDao.findAllWhere(User.class, condition -> {
            condition.addInTable("R_ID", "R_ACCESSOR", "R_ACCESS_CONTROL", condition1 -> {
                condition1.addEqual("R_SUBJECT", getId());
                condition1.addInEnums("R_TYPE", AccessControlType.OWNER, AccessControlType.COLLABORATOR);
            });
        });

        return new CopyOnWriteArrayList<>(users);
    }

    /**
     * Matches by id, so the given user must be non-null; when that user is not a participant, the
     * full list comes back.
     */
    public final List<User> getParticipantsExcept(User user) {
        String uid = user.getId();
        return getParticipants().stream().filter(participant -> {
            if (participant.getId().equals(uid)) {
                return false;
            } else {
                return true;
            }
        }).collect(Collectors.toList());
    }

    public boolean isMember(User user) {
        return AccessControls.hasAccess(this, user, AccessControlType.OWNER, AccessControlType.COLLABORATOR);
    }

    public boolean isOwner(User user) {
        return AccessControls.hasAccess(this, user, AccessControlType.OWNER);
    }

    /**
     * Only QNA and FORUM types count as external; every other type is internal.
     */
    public boolean isInternal() {
        return (!getType().isSupportPublishing());
    }

    public boolean isExternal() {
        return (getType().isSupportPublishing());
    }

    /**
     * Any publishing makes the channel viewable by everyone, including a null user; otherwise only
     * owners and collaborators may view it.
     */
    public final boolean canView(User user) {
        Publishing publishing = getPublishing();
        if (publishing != null)
            return true;

        if (user != null) {
            if (isMember(user))
                return true;
        }

        return false;
    }

    /**
     * True only when a category-map row links exactly this category to this channel; descendant
     * categories are not checked.
     */
    public final boolean isInCategory(Category category) {
        return (ModelDao.countWhere(CategoryMap.class, condition -> {
            condition.addEqual("R_CATEGORY_ID", category.getId());
            condition.addEqual("R_TARGET_ID", getId());
        }) > 0);
    }

}
