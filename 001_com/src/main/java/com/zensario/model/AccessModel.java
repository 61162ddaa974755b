/*
 * Adds ownership checks to a model by asking AccessControls.hasAccess for OWNER, or for OWNER or
 * COLLABORATOR, granted to the user, their groups or ALL_USERS.
 */
package com.zensario.model;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;

public abstract class AccessModel extends Model {
	private static final long serialVersionUID = 6278214009044592487L;

	public final boolean isOwner(User user) {
		return AccessControls.hasAccess(this, user, AccessControlType.OWNER);
	}

	public final boolean isOwnerOrCollaborator(User user) {
		return AccessControls.hasAccess(this, user, AccessControlType.OWNER, AccessControlType.COLLABORATOR);
	}
}
