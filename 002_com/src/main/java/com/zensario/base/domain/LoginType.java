/*
 * The two login kinds a UserToken records: RABBITZ and LDAP.
 */
package com.zensario.base.domain;

public enum LoginType {

    RABBITZ, LDAP;
}
