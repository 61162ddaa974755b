/*
 * Keys of the rule entries in a filter's rules JSON.
 */
package com.zensario.task.domain;

public enum FilterRuleType {
    TASK_CHANNEL,
    TASK_DOCUMENT, TASK_TYPE, TASK_CATEGORY;
}
