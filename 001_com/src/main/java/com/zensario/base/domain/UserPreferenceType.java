/*
 * Names four user preference kinds as enum constants.
 */
package com.zensario.base.domain;

public enum UserPreferenceType {
    DASHBOARD_MODE, PROJECT_SORT_KEY, TASK_MODE, TASK_FILTER;
}
