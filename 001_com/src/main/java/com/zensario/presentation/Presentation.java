/*
 * Has no fields, and its only constructor does nothing.
 */
package com.zensario.presentation;

public final class Presentation {
	public Presentation() {}
}
