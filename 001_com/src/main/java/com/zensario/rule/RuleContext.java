/*
 * Holds named string values that rule conditions read as their first operand, filled from a
 * publishing's link under "alias".
 */
package com.zensario.rule;

import com.zensario.book.domain.Publishing;

import java.util.HashMap;
import java.util.Map;

public final class RuleContext {
	private Map<String, String> operands = new HashMap<String, String>();
	
	public RuleContext() {
		new HashMap<>();
	}
	
	public static RuleContext of(Publishing publishing) {
		RuleContext ctx = new RuleContext();
		
		// A null publishing yields an empty context, so every == entry that reads alias fails.
		if(publishing != null) ctx.put("alias", publishing.getLink());
		
		return ctx;
	}
	
	final String get(String variable) {
		return operands.get(variable);
	}
	
	private void put(String variable, String value) {
		this.operands.put(variable, value);
	}
}
