/*
 * Carries the profile fields returned by the OAuth provider as plain strings and can replace the
 * roles using the products on offer. toString renders all five fields as Attributes key-value
 * text.
 */
package com.zensario.base.tool.account;

import com.zensario.Product;
import com.zensario.base.domain.AccessChecker;
import com.zensario.base.tool.json.Attributes;
import com.zensario.util.AppEnvironment;

/**
 * External user information
 */
public final class UserInfo {
    private String id;
    private String email;
    private String name;
    /**
     * Multiple roles are stored in one string, separated by ";".
     */
    private String roles;
    private String groups;

    public final String getId() {return this.id;}
    public final void setId(String value) {this.id = value;}

    public final String getEmail() {return this.email;}
    public final void setEmail(String email) {this.email = email;}

    public final String getName() {return this.name;}
    public final void setName(String name) {this.name = name;}

    public final String getRoles() {return this.roles;}
    public final void setRoles(String roles) {this.roles = roles;}

    public final String getGroups() {return this.groups;}
    public final void setGroups(String groups) {this.groups = groups;}

    /**
     * A product counts only if the environment has it and AccessChecker reports it within its
     * limit. Both give "writer;visual" and neither gives "reader". Any roles set earlier are
     * overwritten.
     */
    public final void deriveRoles() {
        AccessChecker ak = new AccessChecker();
        boolean isWriter = AppEnvironment.hasBookProduct() && ak.isWithinLimit(Product.BOOK);
        boolean isVisual = AppEnvironment.hasVisualProduct() && ak.isWithinLimit(Product.VISUAL);

        if (isWriter && isVisual) {
            this.roles = "writer;visual";
        } else if (isWriter) {
            this.roles = "writer";
        } else if (isVisual) {
            this.roles = "visual";
        } else {
            this.roles = "reader";
        }
    }

    @Override
    public final String toString() {
        return new Attributes("id", this.id, "email", this.email, "name", this.name, "roles", this.roles, "groups", this.groups).toString();
    }
}
