/*
 * Serves a visual page's revision history: revision counts over time, the revisions between two
 * timestamps, a read-only view of one revision, and restoring a revision over the current page.
 * The reading actions allow the writer or visual role with owner, collaborator or reviewer access.
 * Restore needs the visual role and owner or collaborator access, and runs in a transaction.
 */
package com.zensario.visual.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RequestController;
import com.zensario.base.domain.Role;
import com.zensario.base.RequestContext;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.base.tool.timeline.TimelineSection;
import com.zensario.book.html.RevisionCountListPanel;
import com.zensario.book.html.RevisionDetailListPanel;
import com.zensario.model.RevisionType;
import com.zensario.visual.domain.VisualPage;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/visual_page_revision")
public class VisualPageRevisionController extends RequestController {

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = VisualAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	public void getCountList() {
		String id = getPathSegment(2);
		VisualPage visualPage = VisualPage.findById(id);
		TimelineSection section = visualPage.getIntervalResultOfRevision();

		RevisionCountListPanel revisionCountListPanel = new RevisionCountListPanel(section, Long.valueOf(visualPage.getCreateTimeInMillis()));
		writeText(revisionCountListPanel.getText());
	}

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = VisualAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	public void getDetailList() {
		String id = getPathSegment(2);
		VisualPage visualPage = VisualPage.findById(id);
		// Segment 3 is the start time in milliseconds. Segment 4 is either the end time or the
		// literal current_time, which takes the clock now and flags the list as reaching the
		// latest revision. A non-numeric value throws NumberFormatException.
		Long from = Long.valueOf(getPathSegment(3));
		Long to;
		boolean latest = false;
		String s = getPathSegment(4);
		if ("current_time".equals(s)) {
			to = System.currentTimeMillis();
			latest = true;
		} else {
			to = Long.valueOf(s);
		}

		List versionAuthorRecordList = visualPage.getRevisionRecordsBetween(from, to);
		RevisionDetailListPanel revisionDetailListPanel = new RevisionDetailListPanel(versionAuthorRecordList, latest);
		writeText(revisionDetailListPanel.getText());
	}

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = VisualAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	public void view() {
		String id = getPathSegment(2);

		String dataAsString = getPathSegment(3);
		VisualPage visualPage = VisualPage.findById(id);
		// Without segment 3 the current page is shown. With it, the page is replaced by the
		// revision created at that millisecond time. If that yields null, no attributes are set
		// and the JSP is still forwarded to.
		if (StringUtils.isNotBlank(dataAsString)) {
			Long updateTimeInMillis = Long.valueOf(dataAsString);
			visualPage = (VisualPage) visualPage.getRevisionByCreateTime(updateTimeInMillis);
		}

		StringBuilder pageJson = new StringBuilder();
		if (visualPage != null) {
			// Built the same way as the page read action: content and layout are inserted as raw
			// JSON values, and the comma before layout appears only after content.
			pageJson.append("{");
			String content = visualPage.getContent();
			if (content != null) {
				pageJson.append("\"content\": " + content);
			}

			VisualPage layout = visualPage.getLayout();
			if (layout != null) {
				if (content != null) {
					pageJson.append(", ");
				}
				pageJson.append("\"layout\": " + layout.getContent());
				pageJson.append(", ");
				pageJson.append("\"layout_opacity\": " + visualPage.getLayoutOpacity());
			}
			pageJson.append("}");

			request.setAttribute("visual_page", visualPage);
			request.setAttribute("visual_page_json", pageJson.toString());
		}

		forward("/visual/visual_revision.jsp");
	}

	@AccessControl2(roles = { Role.VISUAL }, handler = VisualAccessHandler.class, tags = { "owner", "collaborator" })
	@Transactional
	public void restore() {
		// The revision type is set on the request context before the save below, so that save runs
		// with RESTORE as the context's revision type.
		RequestContext.setRevisionType(RevisionType.RESTORE);
		String visualPageId = getPathSegment(2);
		VisualPage page = VisualPage.findById(visualPageId);
		String dataAsString = getPathSegment(3);

		Long createTimeInMillis = Long.valueOf(dataAsString);
		VisualPage pageRevision = (VisualPage) page.getRevisionByCreateTime(createTimeInMillis);
		// Copying the current version onto the old revision makes it carry the stored page's
		// version when applyPreSaveAnnotation runs.
		pageRevision.setVersion(page.getVersion());
		pageRevision.applyPreSaveAnnotation();
	}
}
