/*
 * Serves the revision history of one visual page: a count timeline, the revision records in a time
 * span, a read-only view of one revision, and restoring an old revision. Every handler loads the
 * page from path segment 2, and later segments carry times in milliseconds. The three read
 * handlers admit the owner, collaborator and reviewer tags through VisualAccessHandler with the
 * WRITER or VISUAL role. Restore admits only owner and collaborator with the VISUAL role and runs
 * without a transaction.
 */
package com.zensario.visual.controller;

import com.zensario.base.RequestContext;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.timeline.TimelineSection;
import com.zensario.book.html.RevisionCountListPanel;
import com.zensario.book.html.RevisionDetailListPanel;
import com.zensario.model.RevisionType;
import com.zensario.visual.domain.VisualPage;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/visual_page_revision")
public class VisualPageRevisionController extends RequestController {

    @AccessControl2(tags={"owner", "collaborator", "reviewer"},handler=VisualAccessHandler.class,roles={Role.WRITER, Role.VISUAL})
    public void getCountList() {
        VisualPage page = VisualPage.findById(getPathSegment(2));
        TimelineSection history = page.getIntervalResultOfRevision();
        // Passes the history together with the page's creation time in milliseconds to the count
        // panel, and writes the panel's text as the response.
        writeText(new RevisionCountListPanel(history,Long.valueOf(page.getCreateTimeInMillis())).getText());
    }

    @AccessControl2(tags={"owner", "collaborator", "reviewer"},handler=VisualAccessHandler.class,roles={Role.WRITER, Role.VISUAL})
    public void getDetailList() {
        VisualPage page = VisualPage.findById(getPathSegment(2));
        // Segment 3 is the start time in milliseconds; a non-numeric value makes Long.valueOf
        // throw NumberFormatException.
        Long start = Long.valueOf(getPathSegment(3));
        Long end = null;
        boolean isTotal = false;
        String endPart = getPathSegment(4);
        // The literal end segment current_time means up to now and marks the list as a total. Any
        // other end is parsed as milliseconds: start 1000 and end 2000 read the records between
        // those times, with isTotal false.
        if("current_time".equals(endPart)) {
            end = System.currentTimeMillis();
            isTotal = true;
        } else {
            end = Long.valueOf(endPart);
        }
        List records = page.getRevisionRecordsBetween(start,end);
        writeText(new RevisionDetailListPanel(records,isTotal).getText());
    }

    @AccessControl2(tags={"owner", "collaborator", "reviewer"},handler=VisualAccessHandler.class,roles={Role.WRITER, Role.VISUAL})
    public void view() {
        String pageId = getPathSegment(2);
        String revisionTime = getPathSegment(3);
        VisualPage page = VisualPage.findById(pageId);
        // With no time in segment 3 the current page is shown; with one, the page is replaced by
        // its state at that time, cast back to VisualPage.
        if (StringUtils.isNotBlank(revisionTime)) {
            page = ((VisualPage)page.getRevisionAtTime(Long.valueOf(revisionTime)));
        }
        StringBuilder builder = new StringBuilder();
        // If no page or revision is found, neither request attribute is set, but the same JSP is
        // still forwarded to.
        if (page != null) {
            // Builds the JSON object by hand: content and the layout's content are appended
            // verbatim, so they must already be JSON text. The comma before layout is written only
            // when content was, so a null content with a layout gives {"layout": ...,
            // "layout_opacity": 1.0}.
            builder.append("{");
            String content = page.getContent();
            if (content != null) {
                builder.append("\"content\": ").append(content);
            }
            VisualPage layout = page.getLayout();
            if (layout != null) {
                if (content != null) {
                    builder.append(", ");
                }
                builder.append("\"layout\": ").append(layout.getContent());
                builder.append(", ");
                builder.append("\"layout_opacity\": ").append(page.getLayoutOpacity());
            }
            builder.append("}");
            request.setAttribute("visual_page",page);
            request.setAttribute("visual_page_json",builder.toString());
        }
        forward("/visual/visual_revision.jsp");
    }

    @NoTransaction
    @AccessControl2(tags={"owner", "collaborator"},handler=VisualAccessHandler.class,roles={Role.VISUAL})
    public void restore() {
        // Marks the request context with the RESTORE revision type before anything in this request
        // is saved.
        RequestContext.setRevisionType(RevisionType.RESTORE);
        VisualPage current = VisualPage.findById(getPathSegment(2));
        VisualPage revision = ((VisualPage)current.getRevisionAtTime(Long.valueOf(getPathSegment(3))));
        // Copies the current version number onto the old revision, so it is saved against the
        // page's present version rather than the one it had at that time; applyCreateHook then
        // saves it and stamps the book.
        revision.setVersion(current.getVersion());
        revision.applyCreateHook();
    }
}
