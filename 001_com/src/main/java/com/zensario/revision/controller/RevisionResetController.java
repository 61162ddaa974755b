/*
 * Renders the admin page for resetting revisions and starts a rebuild of all revision data as a
 * progress task. load draws the page header with a reset link and a start-up script, and resetAll
 * launches the task. Both methods are limited to the ADMIN role.
 */
package com.zensario.revision.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.controller.ProgressController;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIScript;
import com.zensario.revision.batch.RevisionRebuildTask;

@Route(path = "/revision_reset")
public class RevisionResetController extends ProgressController  {

	@Override
	@AccessControl2(roles = Role.ADMIN)
	public void load(){
		// The header carries one plain link named reset_all_revision. The script line below
		// creates the client-side object that drives this page.
		write(new UIApplicationHeader("label.revision").configure(h -> h.addLinkPlain("reset_all_revision")));
		write(new UIScript("new DocResetRevision();"));
	}

	@AccessControl2(roles = Role.ADMIN)
	public void resetAll() {
		// The progress task is keyed by the third path segment (index 2), so the request path must
		// carry that segment.
		startProgress(getPathSegment(2), new RevisionRebuildTask());

	}


}
