package com.zensario.model;

/**
 * Object loading behaviour. Defines whether referenced objects get loaded eagerly or lazily.
 */
public enum FetchType {

 /** Loads related objects immediately. */
	EAGER,
	
 /** Loads related objects on demand. */
	LAZY
}
