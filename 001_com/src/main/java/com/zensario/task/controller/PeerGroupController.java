/*
 * Provides JSON endpoints under /peer_group for peer groups, whose leaders and members are stored
 * as AccessControl records with the group as subject. Creating a group makes the current user its
 * leader. update, remove and addPeer need the current user to be a leader of the group found by
 * path segment 2. removePeer and the appoint actions instead find the group from a control record
 * and check leadership there. Responses are the group or control as JSON, or a code and message
 * when a peer cannot be added.
 */
package com.zensario.task.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Account;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.html.component.UI;
import com.zensario.json.JsonObject;
import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.PeerGroup;

@Route(path = "/peer_group")
public class PeerGroupController extends RequestController {

    public void get() {
        PeerGroup group = PeerGroup.findById(this.getPathSegment(2));
        if (group == null) {
            this.sendNotFound();
            return;
        }
        // Serialized in the SIMPLE mode, unlike the other responses here.
        this.writeJson(group.toJson(UI.SIMPLE));
    }

    public void list() {
        this.writeJsonArray(array -> {
            PeerGroup.listForUser(this.getUser()).forEach(group -> array.add(group.toJson()));
        });
    }

    @NoTransaction
    public void create() {
        // Requests other than POST throw IllegalAccessError; the leader control is created only
        // after the group is saved.
        if (!this.isPost()) throw new IllegalAccessError();

        JsonObject json = this.getJsonObject();
        PeerGroup group = new PeerGroup();
        group.setName(json.getString("name"));
        group.setDescription(json.getString("description"));
        group.save();

        AccessControls.createControl(AccessControlType.PEER_GROUP_LEADER,
                group, this.getUser());

        this.writeJson(group.toJson());
    }

    @NoTransaction
    public void update() {
        if (!this.isPost()) throw new IllegalAccessError();

        PeerGroup group = PeerGroup.findById(this.getPathSegment(2));
        if (group == null) {
            this.sendNotFound();
            return;
        }
        if (!group.isLeader(this.getUser())) {
            this.sendUnauthorized();
            return;
        }

        JsonObject json = this.getJsonObject();
        group.setName(json.getString("name"));
        group.setDescription(json.getString("description"));
        group.save();

        this.writeJson(group.toJson());
    }


    @NoTransaction
    public void remove() {
        PeerGroup group = PeerGroup.findById(this.getPathSegment(2));
        if (group == null) {
            this.sendNotFound();
            return;
        }
        if (!group.isLeader(this.getUser())) {
            this.sendUnauthorized();
            return;
        }

        // Controls naming the group as accessor and as subject are both deleted before the group
        // itself.
        AccessControls.deleteByAccessor(group);
        AccessControls.deleteBySubject(group);

        group.delete();
    }

    @NoTransaction
    public void addPeer() {
        PeerGroup group = PeerGroup.findById(this.getPathSegment(2));
        if (group == null) {
            this.sendNotFound();
            return;
        }
        if (!group.isLeader(this.getUser())) {
            this.sendUnauthorized();
            return;
        }

        String email = this.getJsonObject().getString("email");
        Account account = Account.findByEmail(email);
        // An unknown email gets a JSON object with code unknown_account and a translated message
        // containing the email.
        if (account == null) {
            this.writeJsonObject(json -> {
                json.put("code", "unknown_account");
                json.put("message", I18n.formatCurrent("label.unknown_peer_by_email", email));
            });
            return;
        }

        // This counts any control linking the group to the account, leader or member, so an
        // account already in the group in any role gets already_added.
        long count = ModelDao.countWhere(AccessControl.class, Condition.fromPairs(
                "SUBJECT", group.getId(), "ACCESSOR", account.getId()));
        if (count > 0) {
            this.writeJsonObject(json -> {
                json.put("code", "already_added");
                json.put("message", I18n.formatCurrent("label.already_added_peer", email));
            });
            return;
        }

        AccessControl control = new AccessControl();
        control.grantToAccessor(AccessControlType.PEER_GROUP_MEMBER, group, account.getId());
        control.save();

        this.writeJson(control.toJson());
    }

    @NoTransaction
    public void removePeer() {
        // Path segment 2 is a control id; a missing control, a missing group or a non-leader ends
        // silently with no response body.
        AccessControl control = ModelDao.findById(AccessControl.class, this.getPathSegment(2));
        if (control == null) return;
        PeerGroup group = PeerGroup.fromAccessControl(control);
        if (group == null || !group.isLeader(this.getUser())) return;

        control.delete();
    }

    @NoTransaction
    public void appointAsLeader() {
        this.appoint(AccessControlType.PEER_GROUP_LEADER);
    }

    @NoTransaction
    public void appointAsMember() {
        this.appoint(AccessControlType.PEER_GROUP_MEMBER);
    }

    private void appoint(AccessControlType type) {
        AccessControl control = ModelDao.findById(AccessControl.class, this.getPathSegment(2));
        if (control == null) return;
        User user = this.getUser();
        // The current user may not change their own control, so a leader cannot demote themselves
        // through this action; this assumes a signed-in user.
        if (user.getId().equals(control.getAccessor())) {
            throw new IllegalAccessError();
        }
        PeerGroup group = PeerGroup.fromAccessControl(control);
        if (group == null) return;
        if (!group.isLeader(user)) return;

        control.setType(type);
        control.save();

        // Replies with the new type as JSON.
        this.writeJson(type.toJson());
    }

}
