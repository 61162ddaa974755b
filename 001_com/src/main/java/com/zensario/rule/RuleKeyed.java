/*
 * Exposes the id of the rule that governs the implementing object.
 */
package com.zensario.rule;

public interface RuleKeyed {

	public abstract String getRuleId();
}
