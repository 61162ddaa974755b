/*
 * Models a named peer group whose membership is kept in access-control rows. Each row has the
 * group as subject, a user as accessor, and a leader or member type. listForUser finds groups
 * through those rows and sorts them by name, with unnamed groups first, and fromAccessControl maps
 * a single row back to its group. Equality and hashing use the id only, and toJson can embed the
 * group's rows in creation order.
 */
package com.zensario.task.domain;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.html.component.UI;
import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.ConditionGroup;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.Collections;
import java.util.List;

public class PeerGroup extends Model implements Comparable {
	
	public static PeerGroup findById(String id) {
		return  ModelDao.findById(PeerGroup.class, id);
	}
	
    /**
     * Returns null for a null row, or for a row whose type is neither leader nor member; otherwise
     * looks up the group by the row's subject id.
     */
    public static PeerGroup fromAccessControl(AccessControl aclEntity) {
        if (aclEntity == null)
            return null;

        AccessControlType aclType = aclEntity.getType();
        if (aclType == AccessControlType.PEER_GROUP_LEADER || aclType == AccessControlType.PEER_GROUP_MEMBER) {
            return ModelDao.findById(PeerGroup.class, aclEntity.getSubject());
        }

        return null;
    }

    /**
     * Builds (TYPE = leader OR TYPE = member) AND ACCESSOR = user id, then selects the groups
     * whose ID appears as SUBJECT of a matching row; the user must be non-null.
     */
    public static List<PeerGroup> listForUser(User user) {
        ConditionGroup subCondition = new ConditionGroup();

        Condition condition = new Condition(LogicalOperator.OR);
        condition.addEqual("TYPE", AccessControlType.PEER_GROUP_LEADER);
        condition.addEqual("TYPE", AccessControlType.PEER_GROUP_MEMBER);

        subCondition.addCondition(condition);
        subCondition.addCondition(Condition.fromPairs("ACCESSOR", user.getId()));

        condition = new Condition();
        condition.addInTable("ID", "SUBJECT", "ACCESS_CONTROL", subCondition.toCondition());

        List<PeerGroup> peerGroups = ModelDao.findAllWhere(PeerGroup.class, condition);
        Collections.sort(peerGroups);

        return peerGroups;
    }

    private static final long serialVersionUID = 3079402483170080967L;

    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Compares ids only, so two instances with the same id are equal whatever their names.
     */
    @Override
    public boolean equals(Object obj) {
        return getId().equals(((PeerGroup)obj).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    /**
     * A user is a leader only when a row exists with this group as subject, that user as accessor
     * and the PEER_GROUP_LEADER type; member rows do not count.
     */
    public final boolean isLeader(User loginUser) {
        return (ModelDao.countWhere(AccessControl.class,
            Condition.fromPairs("SUBJECT", getId(), "ACCESSOR", loginUser.getId(), "TYPE",
                AccessControlType.PEER_GROUP_LEADER.toString())) > 0);
    }

    public final JsonObject toJson() {
        return toJson(UI.ALL);
    }

    public final JsonObject toJson(UI ui) {
        JsonObject pgJSON = new JsonObject();
        pgJSON.put("id", getId());
        pgJSON.put("name", getName());
        pgJSON.put("description", getDescription());

        // Only UI.ALL adds the users array of access-control rows; other modes carry just the id,
        // name and description.
        if (ui == UI.ALL) {
            pgJSON.putArray("users", json -> {
                for (AccessControl e : getAccessControls()) {
                    json.add(e.toJson());
                }
            });
        }

        return pgJSON;
    }

    /**
     * Every access-control row with this group as subject, oldest first.
     */
    private List<AccessControl> getAccessControls() {
        return ModelDao.findAllSorted(AccessControl.class,
            Condition.fromPairs("SUBJECT", getId()), new SortOrder("CREATE_TIME"));
    }

    /**
     * Orders by name, with null names before any named group, and two null names compare equal.
     * String comparison is case-sensitive, so "Zed" sorts before "alpha".
     */
    @Override
    public int compareTo(Object anotherObj) {
        PeerGroup anotherPeerGroup = (PeerGroup)anotherObj;
        PeerGroup thisPeerGroup = this;

        if (this.name == null) {
            return anotherPeerGroup.name == null ? 0 : -1;
        } else if (anotherPeerGroup.name == null) {
            return 1;
        }

        return thisPeerGroup.name.compareTo(anotherPeerGroup.name);
    }

}
