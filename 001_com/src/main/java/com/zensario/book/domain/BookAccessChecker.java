package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.User;
import com.zensario.book.BookRepository;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.project.Project;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Decides whether a user holds any of the listed book access types on one book.
 */
public class BookAccessChecker extends BookRepository {

    private Book book;

    /**
     * True only for a non-null book that the current user can reach as owner, collaborator or
     * reviewer.
     */
    public static boolean any(Book book) {
        if (book != null && new BookAccessChecker(book, AccessControlType.BOOK_OWNER,
                AccessControlType.BOOK_COLLABORATOR, AccessControlType.BOOK_REVIEWER).accessible()) {
            return true;
        }
        return false;
    }

    private List<AccessControlType> accessTypes = new ArrayList<>();

    /**
     * Comma-separated suffixes: "owner,reviewer" becomes BOOK_OWNER and BOOK_REVIEWER. Parts are
     * not trimmed, and an unknown name makes valueOf throw.
     */
    public BookAccessChecker(Object book, String accessTypes) {
        this(book, accessTypes.split(","));
    }

    public BookAccessChecker(Object book, String... accessTypes) {
        this.book = (Book) book;
        for (String accessType : accessTypes) {
            this.accessTypes.add(AccessControlType.valueOf("BOOK_" + accessType.toUpperCase()));
        }
    }

    public BookAccessChecker(Book book, AccessControlType... accessTypes) {
        this.book = book;
        for (AccessControlType accessType : accessTypes) {
            this.accessTypes.add(accessType);
        }
    }

    @Override
    public boolean accessible() {
        if (this.book == null) {
            return false;
        }
        User user = RequestContext.getCurrentUser();
        return accessible(user);
    }

    public boolean accessible(User user) {
        if (this.book == null) {
            return false;
        }
        if (user == null) {
            return false;
        }
        // sample book
        if ("BOOK_SAMPLE".equals(book.getId())) {
            return true;
        }

        // Loaded once per check and shared by every access type in the loop below.
        Set<String> accessControls = getAccessControls();
        // The first type that matches returns true. Within a type, the order is all users, project
        // members, the user's id, then the user's groups.
        for (var accessType : accessTypes) {
            // owners and collaborators must be visual users for visual books, writers otherwise
            if (accessType == AccessControlType.BOOK_OWNER || accessType == AccessControlType.BOOK_COLLABORATOR) {
                if (this.book.isVisual() ? !user.isVisual() : !user.isWriter()) {
                    continue;
                }
            }

            // all user
            String controlMatchPrefix = book.getId() + "_" + accessType + "_";
            if (accessControls.contains(controlMatchPrefix + AccessorType.ALL_USERS)) {
                return true;
            }
            // project
            if (accessControls.contains(controlMatchPrefix + AccessorType.PROJECT_MEMBERS)) {
                // A project grant counts only if the project named by the book's PROJECT_ID also
                // admits the user.
                if (accessibleByProject(user)) {
                    return true;
                }
            }
            // user
            if (accessControls.contains(controlMatchPrefix + user.getId())) {
                return true;
            }
            // group
            for (Group group : user.getGroups()) {
                if (accessControls.contains(controlMatchPrefix + group.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keys of every access control whose SUBJECT is this book.
     */
    private Set<String> getAccessControls() {
        Condition condition = new Condition();
        condition.addEqual("SUBJECT", book.getId());

        var accessControls = ModelDao.findAllWhere(AccessControl.class, condition);

        // template book
        if (this.book instanceof TemplateBook) {
            // Template books read project leader rows as owner and project member rows as
            // reviewer. The change is made only in memory and is never saved here.
            for (var accessControl : accessControls) {
                var type = accessControl.getType();
                if (type == AccessControlType.PROJECT_LEADER) {
                    accessControl.setType(AccessControlType.BOOK_OWNER);
                } else if (type == AccessControlType.PROJECT_MEMBER) {
                    accessControl.setType(AccessControlType.BOOK_REVIEWER);
                }
            }
        }

        Set<String> keys = new HashSet<>();
        for (AccessControl accessControl : accessControls) {
            keys.add(accessControl.getKey());
        }
        return keys;
    }

    private boolean accessibleByProject(User user) {
        String projectId = (String) book.getAttribute("PROJECT_ID");
        // A book without PROJECT_ID is never reachable through project membership.
        if (projectId == null) {
            return false;
        }
        var project = ModelDao.findById(Project.class, projectId);
        if (project != null && project.isAccessibleBy(user)) {
            return true;
        }
        return false;
    }
}
