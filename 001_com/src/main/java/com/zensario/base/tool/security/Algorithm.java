package com.zensario.base.tool.security;

/**
 * <pre>
 * Enum class for algorithms.
 * 
 * get() returns the standard algorithm name, so callers use
 * Algorithm.{some algorithm name}.get() to avoid direct
 * reference to hard coded algorithm string.
 * </pre>
 * 
 */
public enum Algorithm {

	DES, RSA, // Ciphers

	SHA_1, SHA_256; // Hash functions

	public final String get() {
		return super.toString().replaceAll("_", "-");
	}
}
