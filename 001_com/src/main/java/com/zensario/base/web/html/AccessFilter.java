package com.zensario.base.web.html;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;

/**
 * User filters for group access builder.
 */
public abstract class AccessFilter {

    /**
     * Returns true if the given user accepted.
     */
    public abstract boolean accepts(User user, AccessControlType accessType);
}
