/*
 * Holds a titled rule whose JSON condition is tested against a RuleContext's variables. The
 * condition has an "op" of && or || and a "rules" array. Each array entry names an "operator", an
 * "operand1" variable that is looked up in the context, and a literal "operand2".
 */
package com.zensario.rule;

import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;

public final class Rule {
	private String title;
	private String id;
	private JsonObject condition;
	
	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setCondition(JsonObject condition) {
		this.condition = condition;
	}

	/**
	 * With no condition every context matches; an op other than && or || never matches.
	 */
	public final boolean matches(RuleContext context) {
		if(condition == null) return true;
		
		Operator op = Operator.get(condition.getString("op"));
		
		// For &&, an == entry fails when the variable is missing or differs, a != entry fails only
		// on equality, and entries with other operators are ignored; an empty array matches.
		// Example: alias "help" checked against == "help" passes.
		if(op == Operator.AND) {
			JsonArray items = condition.getArray("rules");
			
			for (JsonNode node : items.getItems()) {
				JsonObject rule = (JsonObject) node;
				
				Operator operator = Operator.get(rule.getString("operator"));
				String operand1 = context.get(rule.getString("operand1"));
				String operand2 = rule.getString("operand2");
				
				if(operator == Operator.EQUALS) {
					if(operand1 != null && operand1.equals(operand2)) continue;
					
					return false;
				} else if(operator == Operator.NOT_EQUALS) {
					if(operand1 != null && operand1.equals(operand2)) return false;
				}
			}
			
			return true;
		} else if(op == Operator.OR) {
			JsonArray items = condition.getArray("rules");
			
			for (JsonNode node : items.getItems()) {
				JsonObject rule = (JsonObject) node;
				
				Operator operator = Operator.get(rule.getString("operator"));
				String operand1 = context.get(rule.getString("operand1"));
				String operand2 = rule.getString("operand2");
				
				if(operator == Operator.EQUALS) {
					if(operand1 != null && operand1.equals(operand2)) return true;
				} else if(operator == Operator.NOT_EQUALS) {
					if(operand1 != null && !operand1.equals(operand2)) return true; 
				}
			}
			
			return false;
		}
		
		return false;
	}
}
