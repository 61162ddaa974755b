/*
 * Builds the notice fieldset for one book. The owner check runs once in the constructor and
 * controls both the write link and the per-notice tools. The content callback queries notices
 * whose SUBJECT equals the book id and writes each one as a div whose data attributes carry its
 * id, creator, updater and formatted times. When the query returns nothing, a localized message
 * replaces the whole list.
 */
package com.zensario.book.html;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Notice;
import com.zensario.html.component.UIFieldset;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The notice list of book.
 */
public class NoticePanel extends UIFieldset {
    
    public NoticePanel(Book book, User currentUser) {
        super("label.notice");
        // This is computed once and captured by the lambda below, so the per-notice update and
        // remove links follow the same owner decision as the write link.
        boolean hasOwnerAccess = book.hasOwnerAccess(currentUser);
        if (hasOwnerAccess) {
            addLinkTo("write_notice", "/notice/create/" + book.getId());
        }
        addContent(builder -> {
            // This runs inside the content callback, so the query happens when the content is
            // built, not when the panel is constructed.
            final List<Notice> notices = ModelDao.findAllWhere(Notice.class, condition -> condition.addEqual("SUBJECT", book.getId()));
            if (notices.isEmpty()) {
                builder.openTag("div", "class", "rabbitz_confirm").localizedText("label.there_are_no_notices").openTag("/div");
                // Returning here skips the notice_panel wrapper entirely for an empty result.
                return;
            }
            builder.openTag("div", "class", "notice_panel", "data-subject", book.getId());
            for (Notice notice : notices) {
                builder.openTag("div",
                        "data-id", notice.getId(),
                        "data-creator", Users.getEscapedNameById(notice.getCreator()),
                        "data-updater", Users.getEscapedNameById(notice.getUpdater()),
                        "data-create-time", AppUtils.formatDateTime(notice.getCreateTimeInMillis()),
                        "data-update-time", AppUtils.formatDateTime(notice.getUpdateTimeInMillis()));
                String description = notice.getDescription();
                if (description != null) {
                    builder.openTag("p");
                    // The flag turns true after the first non-blank line is written, and from then
                    // on each further non-blank line gets a br before it. For example, "a\n\nb"
                    // renders as a<br>b, and the blank line is dropped.
                    boolean firstLine = false;
                    for (String line : description.split("\n")) {
                        if (StringUtils.isNotBlank(line)) {
                            if (firstLine) {
                                builder.emptyTag("br");
                            } else {
                                firstLine = true;
                            }
                            builder.appendEscapedHtml(line);
                        }
                    }
                    builder.openTag("/p");
                }
                if (hasOwnerAccess) {
                    builder.openTag("p", "class", "notice_tool");
                    // The update link puts the book id and the notice id in its hash path, while
                    // the remove link has only its class and href "#".
                    builder.openTag("a", "class", "link update", "href", "#/r/notice/update/" + book.getId() + "/" + notice.getId()).localizedText("label.update").openTag("/a");
                    builder.openTag("a", "class", "link remove", "href", "#").localizedText("label.remove").openTag("/a");
                    builder.openTag("/p");
                }
                builder.openTag("/div");
            }
            builder.openTag("/div");
        });
    }
}
