/*
 * Contract for resolving a user id to its User.
 */
package com.zensario.base.domain;

public interface UserFinder {

    User findUserById(String userid);

}
