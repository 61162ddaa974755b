/*
 * Pairs an accessor type and a display label with an access control type, so a rule can be tested
 * against one accessor or several controls, rendered as an HTML span and sorted by label.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.text.HtmlBuilder;

public class AccessRule implements Comparable {
	
	private final AccessorType accessorType;
	private final String label;
	private final AccessControlType controlType;

	public AccessRule(AccessorType accessorType, String label, AccessControlType controlType){
		this.accessorType = accessorType;
		this.label = label;
		this.controlType = controlType;
	}

	public final boolean matchesAccessor(AccessorType accessorType){
		return this.accessorType == accessorType;
	}

	/**
	 * Returns true when any given type is identical to this rule's; called with no arguments it
	 * returns false.
	 */
	public final boolean matchesControl(AccessControlType... controlTypes){
		for(AccessControlType controlType : controlTypes){
			if(controlType == this.controlType){
				return true;
			}
		}
		
		return false;
	}

	public final String toHtml() {		
		return new HtmlBuilder()
			.openTag("span", "class", "accessor_" + accessorType.toString().toLowerCase())
				.appendEscapedHtml(label)
			.openTag("/span")
			.toString();
	}

	@Override
	public int compareTo(Object obj) {
		// Orders by case-sensitive String comparison of labels; the argument must be an AccessRule
		// or the cast throws.
		AccessRule right = (AccessRule) obj;
		AccessRule left = this;
		
		return left.label.compareTo(right.label);
	}
}
