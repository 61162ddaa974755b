/*
 * Unchecked error that validateLinks throws when a linked chain fails its checks.
 */
package com.zensario.model;

public final class LinkCycleException extends RuntimeException {

    private static final long serialVersionUID = 125300231398222850L;

}
