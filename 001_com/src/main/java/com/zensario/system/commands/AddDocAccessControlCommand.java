/*
 * Grants one book access-control type (owner, collaborator or reviewer) on every non-memo book to
 * a single accessor named by -user. The accessor is resolved in a fixed order: first the ALL_USERS
 * or PROJECT_MEMBERS keyword, then a user whose R_USERID equals the value, then a group id. The
 * first match wins, and no match ends in an error. A grant is then saved for each book inside one
 * transaction.
 */
package com.zensario.system.commands;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentType;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class AddDocAccessControlCommand extends Command {

    @Override
    public final String getCommandNames() {
        return "add-doc-ac";
    }

    @Override
    public final void execute(final CommandLine command) {
        String name;
        String type;
        String accessor;
        AccessControlType authType;
        User user;
        Group group;

        name= command.getName();

        // The name is checked again here, so a CommandLine carrying any other name does nothing.
        if ("add-doc-ac".equals(name)) {
            type= command.getOption("type");

            if (StringUtils.isBlank(type)) {
                command.error(I18n.formatCurrent("console.option_required", "-type"));
                return;
            }

            authType= null;

            if (type.equals("owner")) {
                authType= AccessControlType.BOOK_OWNER;
            } else if (type.equals("collaborator")) {
                authType= AccessControlType.BOOK_COLLABORATOR;
            } else if (type.equals("reviewer")) {
                authType= AccessControlType.BOOK_REVIEWER;
            }

            if (authType == null) {
                command.error(I18n.formatCurrent("console.option_value_not_supported", "-type"));
                return;
            }

            accessor= command.getOption("user");

            if (StringUtils.isBlank(accessor)) {
                command.error(I18n.formatCurrent("console.option_required", "-user"));
                return;
            }

            // The type variable is reused from here on to hold the resolved accessor id; null
            // means nothing has matched yet.
            type= null;

            // Keywords match case-insensitively, but the stored id always uses the enum's own
            // toString spelling.
            if (accessor.equalsIgnoreCase(AccessorType.ALL_USERS.toString())) {
                type= AccessorType.ALL_USERS.toString();
            } else if (accessor.equalsIgnoreCase(AccessorType.PROJECT_MEMBERS.toString())) {
                type= AccessorType.PROJECT_MEMBERS.toString();
            }

            // Only ALL_USERS is refused as an owner; PROJECT_MEMBERS may still be granted
            // BOOK_OWNER.
            if ((authType == AccessControlType.BOOK_OWNER) && AccessorType.ALL_USERS.toString().equals(type)) {
                command.error(I18n.formatCurrent("label.cannot_set_all_users_as_owner", "-type"));
                return;
            }

            if (type == null) {
                List<User> users= ModelDao.findAllWhere(
                        User.class,
                        Condition.fromPairs("R_USERID", accessor));

                // If several users share the id, the first row returned is used; no user lets the
                // lookup fall through to groups.
                user= users.isEmpty() ? null : users.get(0);

                if (user != null) {
                    // Owner and collaborator grants need a writer, while reviewer grants do not. A
                    // non-writer user ends the command here, so a group with the same id is never
                    // tried.
                    if (((authType == AccessControlType.BOOK_OWNER) || (authType == AccessControlType.BOOK_COLLABORATOR)) && !user.isWriter()) {
                        command.error(I18n.formatCurrent("label.writer_role_required", "-type"));
                        return;
                    }

                    // The grant stores the user's internal id, not the login id given on the
                    // command line.
                    type= user.getId();
                }
            }

            if (type == null) {
                group= AppHelper.findGroupByGroupId(accessor);

                if (group != null) {
                    type= group.getId();
                }
            }

            if (type == null) {
                command.error(I18n.formatCurrent("console.option_value_not_supported", "-user"));
                return;
            }

            // These are effectively final copies that the transaction lambda below can capture.
            final String accessorId= type;
            final AccessControlType accessControlType= authType;

            TransactionManager.runInTransaction(() -> {
                Book book;
                Condition condition;

                // Every book is loaded and checked, and memo documents are skipped.
                for (Book item: ModelDao.findAll(Book.class)) {
                    book= item;

                    if (book.getType() != DocumentType.MEMO) {
                        condition= new Condition();
                        condition.addEqual("R_TYPE", accessControlType);
                        condition.addEqual("R_SUBJECT", book.getId());
                        condition.addEqual("R_ACCESSOR", accessorId);

                        // Granting only when no row has the same type, book and accessor makes a
                        // re-run harmless. For example, running "-type reviewer" twice for one
                        // user still leaves one row per book.
                        if (ModelDao.countWhere(AccessControl.class, condition) == 0) {
                            new AccessControl().grantToAccessor(accessControlType, book, accessorId).save();
                        }
                    }
                }
            });
        }
    }

}
