/*
 * Reuses TagController's tag steps for the tag details view. update goes through finishUpdate but
 * sends the client back to the details page. remove deletes the tag through deletePublishing and,
 * unlike the parent, writes no tag table into the response.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.annotation.NoTransaction;

@Route(path = "/tag_details")
public class TagDetailsController extends TagController {
    @Override
    @NoTransaction
    @LicensedMethod(value = "book")
    @AccessControl2(roles = Role.WRITER,
            handler = PublishingAccessHandler.class,
            tags = "owner")
    public void update() {
        finishUpdate("/r/tag/view_details/");
    }

    @Override
    @NoTransaction
    @AccessControl2(roles = Role.WRITER,
            handler = PublishingAccessHandler.class,
            tags = "owner")
    public void remove() {
        deletePublishing();
    }
}
