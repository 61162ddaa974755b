/*
 * Stands in for an unrecognised component, rendering only an error that names its description.
 */
package com.zensario.wp.component;

public final class UnknownComponent extends BaseComponent {

	private String description;

	public UnknownComponent(String description) {
		this.description = description;
	}

	@Override
	public final void renderBody() {
		// A description "foo" yields "unknown component(foo)"; null prints as "null".
		this.renderError(String.format("unknown component(%s)", this.description));
	}

}
