package com.zensario.book.domain;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessRule;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.web.WebBean;
import com.zensario.book.html.PublishingPanel;
import com.zensario.book.html.TagPanel;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the display strings for a book's access roles, publishing and tags lazily, once per
 * instance.
 */
public class BookView implements WebBean {

    private Book book;
    private String owners, collaborators, reviewers;
    private PublishingPanel publishingPanel;
    private TagPanel tagPanel;

    public BookView(Book book) {
        this.book = book;
    }

    public String getOwnerDisplay() {
        // A single load fills all three role strings, so whichever getter runs first pays for it.
        if (this.owners == null) {
            loadAccessDisplays();
        }
        return this.owners;
    }

    public String getCollaboratorDisplay() {
        if (this.collaborators == null) {
            loadAccessDisplays();
        }
        return this.collaborators;
    }

    public String getReviewerDisplay() {
        if (this.reviewers == null) {
            loadAccessDisplays();
        }
        return this.reviewers;
    }

    /**
     * Rules are listed as all users, project members, groups, then users, with groups and users in
     * AccessRule's natural order. A role with no rules shows "-".
     */
    private void loadAccessDisplays() {
        this.owners = "";
        this.collaborators = "";
        this.reviewers = "";
        Condition condition = new Condition();
        condition.addEqual("SUBJECT", book.getId());
        var controls = (List<AccessControl>) ModelDao.findAllWhere(AccessControl.class, condition);
        var firsts = new ArrayList<AccessRule>();
        var users = new ArrayList<AccessRule>();
        var groups = new ArrayList<AccessRule>();
        var members = new ArrayList<AccessRule>();
        for (var control : controls) {
            var rule = control.getAccessorInfo();
            // Controls without accessor info are not displayed.
            if (rule == null) {
                continue;
            }
            if (rule.matchesAccessor(AccessorType.ALL_USERS)) {
                firsts.add(rule);
            } else if (rule.matchesAccessor(AccessorType.PROJECT_MEMBERS)) {
                members.add(rule);
            } else if (rule.matchesAccessor(AccessorType.GROUP)) {
                groups.add(rule);
            } else if (rule.matchesAccessor(AccessorType.USER)) {
                users.add(rule);
            }
        }
        Collections.sort(groups);
        Collections.sort(users);
        appendDisplayNames(firsts);
        appendDisplayNames(members);
        appendDisplayNames(groups);
        appendDisplayNames(users);
        if (owners.equals("")) {
            owners = "-";
        }
        if (collaborators.equals("")) {
            collaborators = "-";
        }
        if (reviewers.equals("")) {
            reviewers = "-";
        }
    }

    /**
     * Each rule lands in the first role it matches only, in the order owner, collaborator,
     * reviewer.
     */
    private void appendDisplayNames(List<AccessRule> rules) {
        for (var rule : rules) {
            if (rule.matchesControl(AccessControlType.BOOK_OWNER)) {
                owners += rule.toHtml();
            } else if (rule.matchesControl(AccessControlType.BOOK_COLLABORATOR)) {
                collaborators += rule.toHtml();
            } else if (rule.matchesControl(AccessControlType.BOOK_REVIEWER)) {
                reviewers += rule.toHtml();
            }
        }
    }

    public String getPublishingDisplay() {
        // The panel is built on first use and reused afterwards.
        if (this.publishingPanel == null) {
            this.publishingPanel = new PublishingPanel(book);
        }
        return this.publishingPanel.getText();
    }

    public String getTagDisplay() {
        if (this.tagPanel == null) {
            this.tagPanel = new TagPanel(book);
        }
        return this.tagPanel.getText();
    }
}
