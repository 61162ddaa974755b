/*
 * User states; only ACTIVE lets User.checkPassword accept a password.
 */
package com.zensario.base.domain;

public enum UserStatus {

    ACTIVE, INACTIVE
}
