package com.zensario.book.domain.navigation;

import com.zensario.rule.RuleKeyed;

abstract class KeyValueRule implements RuleKeyed {

    private String key;
    private String value;

    final String getKey() {
        return this.key;
    }

    /** The id of the chapter or element, the key it is stored under. */
    final String getId() {
        return this.key;
    }

    final void setKey(String key) {
        this.key = key;
    }

    /**
     * The rule id is the stored value, not the key.
     */
    @Override
    public final String getRuleId() {
        return this.value;
    }

    final void setValue(String value) {
        this.value = value;
    }

}
