/*
 * Base type for deferred drawing operations; each subclass does its drawing when execute is
 * called.
 */
package com.zensario.pdf.layout2;

public abstract class DrawCommand {

	public abstract void execute();
	
}
