/*
 * Builds the owner, collaborator and reviewer name texts and the publishing and tag panel texts
 * that templates show for one book. The three name texts come from a single pass over the book's
 * access-control records in loadDisplays. The first getter call that finds its text null triggers
 * that pass, and the pass fills all three texts at once. The two panels are each created on first
 * request and then reused by the view.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessRule;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.web.WebBean;
import com.zensario.book.html.PublishingPanel;
import com.zensario.book.html.TagPanel;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Display view implementation for template use
 */
public class BookView implements WebBean {

    /**
     * Book whose id selects the access-control records and which is handed to both panels. It is
     * set once by the constructor.
     */
    private Book book;

    public BookView(Book book) {
        this.book = book;
    }

    /**
     * Cached HTML for owners. It stays null until loadDisplays runs, and afterwards it is never
     * null or empty because an empty result becomes "-". The two fields below follow the same
     * rule.
     */
    private String ownerText;
    private String collaboratorText;
    private String reviewerText;

    /**
     * Get book owner names
     */
    public String getOwnerDisplay() {
        // A null text is the only trigger for loading. Since loadDisplays leaves all three texts
        // non-null, the query runs at most once per view, whichever getter is called first.
        if (this.ownerText == null) {
            this.loadDisplays();
        }
        return this.ownerText;
    }

    /**
     * Get book collaborator names
     */
    public String getCollaboratorDisplay() {
        if (this.collaboratorText == null) {
            this.loadDisplays();
        }
        return this.collaboratorText;
    }

    /**
     * Get book reviewer names
     */
    public String getReviewerDisplay() {
        if (this.reviewerText == null) {
            this.loadDisplays();
        }
        return this.reviewerText;
    }

    /**
     * Load the displays
     */
    private void loadDisplays() {
        // Starting from "" lets appendDisplayNames concatenate directly. The same "" is later
        // compared to decide whether the "-" placeholder is needed.
        this.ownerText = "";
        this.collaboratorText = "";
        this.reviewerText = "";

        Condition condition = new Condition();
        condition.equalTo("SUBJECT", this.book.getId());
        // Loads every access-control record whose SUBJECT column equals the book id, for every
        // accessor and control type.
        List accessors = ModelDao.findAllWhere(AccessControl.class, condition);
        List allusers = new ArrayList();
        List projectAccesses = new ArrayList();
        List groupAccesses = new ArrayList();
        List userAccesses = new ArrayList();

        // Sorts each rule into exactly one bucket, testing in the fixed order all users, project
        // members, group, user. A record without accessor info, or whose accessor matches none of
        // the four types, is dropped.
        for (Iterator it = accessors.iterator(); it.hasNext(); ) {
            AccessControl access = (AccessControl) it.next();
            // sort into types: all -> project -> groups -> user
            AccessRule accessControlEntry = access.getAccessorInfo();
            if (accessControlEntry == null) {
                continue;
            }
            if (accessControlEntry.matchesAccessor(AccessorType.ALL_USERS)) {
                allusers.add(accessControlEntry);
                continue;
            }
            if (accessControlEntry.matchesAccessor(AccessorType.PROJECT_MEMBERS)) {
                projectAccesses.add(accessControlEntry);
                continue;
            }
            if (accessControlEntry.matchesAccessor(AccessorType.GROUP)) {
                groupAccesses.add(accessControlEntry);
                continue;
            }
            if (accessControlEntry.matchesAccessor(AccessorType.USER)) {
                userAccesses.add(accessControlEntry);
                continue;
            }
        }
        // Only the group and user buckets are sorted, by the natural ordering of the rules. The
        // two broad buckets keep database order.
        Collections.sort(groupAccesses);
        Collections.sort(userAccesses);
        // append display names to the final display text
        this.appendDisplayNames(allusers);
        this.appendDisplayNames(projectAccesses);
        this.appendDisplayNames(groupAccesses);
        this.appendDisplayNames(userAccesses);

        // clean up
        if (this.ownerText.equals("")) {
            // Any text with no matching rule shows "-". For example, a book with only an owner
            // group G and an owner user U gets ownerText G.toHtml()+U.toHtml(), with no separator,
            // while the collaborator and reviewer texts become "-".
            this.ownerText = "-";
        }
        if (this.collaboratorText.equals("")) {
            this.collaboratorText = "-";
        }
        if (this.reviewerText.equals("")) {
            this.reviewerText = "-";
        }
    }

    /**
     * Appends each rule's HTML to the text of the first control type it matches, checking owner,
     * then collaborator, then reviewer. A rule matching none of these is skipped, so calling this
     * once per bucket keeps the bucket order within each text.
     */
    private void appendDisplayNames(List accessors) {
        for (Iterator it = accessors.iterator(); it.hasNext(); ) {
            AccessRule accessControlEntry = (AccessRule) it.next();
            if (accessControlEntry.matchesControl(AccessControlType.BOOK_OWNER)) {
                this.ownerText = this.ownerText + accessControlEntry.toHtml();
            } else if (accessControlEntry.matchesControl(AccessControlType.BOOK_COLLABORATOR)) {
                this.collaboratorText = this.collaboratorText + accessControlEntry.toHtml();
            } else if (accessControlEntry.matchesControl(AccessControlType.BOOK_REVIEWER)) {
                this.reviewerText = this.reviewerText + accessControlEntry.toHtml();
            }
        }
    }

    private PublishingPanel publishingPanel;

    /**
     * The panel is created once per view, but getText is called again on every request.
     */
    public String getPublishingDisplay() {
        if (this.publishingPanel == null) {
            this.publishingPanel = new PublishingPanel(this.book);
        }
        return this.publishingPanel.getText();
    }

    private TagPanel tagPanel;

    /**
     * Same caching rule as the publishing panel. A TagPanel for the book is created on first
     * request.
     */
    public String getTagDisplay() {
        if (this.tagPanel == null) {
            this.tagPanel = new TagPanel(this.book);
        }
        return this.tagPanel.getText();
    }

}
