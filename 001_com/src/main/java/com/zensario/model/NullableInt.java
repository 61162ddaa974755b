package com.zensario.model;

public final class NullableInt {
	/**
	 * The value is only ever set from an int, so getValue never unboxes null.
	 */
	private Integer value;

	/**
	 *
	 * @param value integer value
	 */
	public NullableInt(int value) {
		this.value = value;
	}

	/**
	 * Get integer value.
	 * 
	 * @return value
	 */
	public final int getValue() {
		return this.value;
	}

	/**
	 * Always returns the text "null".
	 * 
	 * @return <code>"null"</code>
	 */
	@Override
	public final String toString() {
		return "null";
	}
}
