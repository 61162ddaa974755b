/*
 * Three states an application can be in: normal, suspended and not installed.
 */
package com.zensario.base;

public enum ApplicationStatus
{
    NORMAL, SUSPEND, NOT_INSTALLED
}
