/*
 * Holds one int fixed at construction, stored boxed and returned unboxed.
 */
package com.zensario.model;

public final class IntHolder {
    private Integer value;
    
	public IntHolder(int value) {
		this.value = value;
	}
	
	public final int getValue() {
		return value;
	}
}
