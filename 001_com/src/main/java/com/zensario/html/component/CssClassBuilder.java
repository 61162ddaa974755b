/*
 * Collects CSS class names into a set, so duplicates collapse, and joins them with spaces;
 * callbacks passed to the constructor or to with() add names in a fluent style.
 */
package com.zensario.html.component;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public final class CssClassBuilder {
	
	private Set<String> classes = new HashSet<>();
	
	public CssClassBuilder() {
		
	}
	
	public CssClassBuilder(Consumer<CssClassBuilder> callback) {
		callback.accept(this);
	}
	
	public final CssClassBuilder with(Consumer<CssClassBuilder> callback) {
		callback.accept(this);
		return this;
	}
	
	public final void add(UI option) {
		add(option.toString().toLowerCase());
	}
	
	public final void add(String name) {
		this.classes.add(name);
	}
	
	@Override
	public final String toString() {
		// HashSet keeps no fixed order, and an empty set yields null rather than an empty string.
		if (this.classes.isEmpty()) {
			return null;
		}
		
		return String.join(" ", this.classes);
	}
}
