/*
 * Keeps one shared registry of rules keyed by id, seeded with two rules when the class loads, and
 * answers whether a rule id is satisfied. isAllowed reads the rule context from the thread's
 * current NumberingContext, while isAllowedFor takes a context as an argument.
 */
package com.zensario.rule;

import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.theme.numbering.NumberingContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RuleRegistry {
	private static final RuleRegistry INSTANCE;
	
	public static RuleRegistry getInstance() {
		return INSTANCE;
	}
	
	static {
		// Each seeded rule matches only when the context's alias equals its literal: help for
		// rule1 and abc for rule2.
		INSTANCE = new RuleRegistry();
		
		Rule rule = new Rule();
		
		rule.setTitle("규칙 1");
		rule.setId("rule1");
		
		JsonObject cond = new JsonObject("op", "&&");
		
		JsonArray items = new JsonArray();
		
		cond.put("rules", items);
		
		items.add(new JsonObject("operator", "==", "operand1", "alias", "operand2", "help"));

		rule.setCondition(cond);
		
		INSTANCE.register(rule);
		
		rule = new Rule();
		
		rule.setTitle("규칙 2");
		rule.setId("rule2");
		
		cond = new JsonObject("op", "&&");
		
		items = new JsonArray();
		
		cond.put("rules", items);
		
		items.add(new JsonObject("operator", "==", "operand1", "alias", "operand2", "abc"));

		rule.setCondition(cond);
		
		INSTANCE.register(rule);
	}

	private Map<String, Rule> rules = new HashMap<String, Rule>();
	
	/**
	 * Returns a new list each time, so callers may change it; order is not defined.
	 */
	public final List<Rule> getRules() {
		return new ArrayList<Rule>(this.rules.values());
	}
	
	/**
	 * A rule whose id is already present replaces the earlier one.
	 */
	private void register(Rule rule) {
		this.rules.put(rule.getId(), rule);
	}
	
	/**
	 * Returns true only when isAllowed reports false for the key's rule id.
	 */
	public final boolean isAllowedByKey(RuleKeyed keyed) {
		return isBlocked(keyed.getRuleId());
	}
	
	private boolean isBlocked(String ruleId) {
		if(isAllowed(ruleId)) return false;
		
		return true;
	}
	
	/**
	 * An unknown id, no current numbering context, or a context without a rule set all count as
	 * allowed.
	 */
	public final boolean isAllowed(String ruleId) {
		Rule rule = this.rules.get(ruleId);
		
		if(rule != null) {
			NumberingContext ctx = NumberingContext.current();
			
			if(ctx == null) return true;
			
			RuleContext rctx = ctx.getRuleSet();
			
			if(rctx == null) return true;
			
			return rule.matches(rctx);
		}
		
		return true;
	}
	
	/**
	 * A null context or an unknown id counts as allowed.
	 */
	public final boolean isAllowedFor(String ruleId, RuleContext ctx) {
		Rule rule = this.rules.get(ruleId);
		
		if(rule != null && ctx != null) {
			return rule.matches(ctx);
		}
		
		return true;
	}
}
