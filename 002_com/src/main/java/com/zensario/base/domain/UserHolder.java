/*
 * Lets a type expose the User it carries.
 */
package com.zensario.base.domain;

public interface UserHolder {
	User getUser();
}
