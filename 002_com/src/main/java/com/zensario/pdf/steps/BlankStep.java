package com.zensario.pdf.steps;

import com.zensario.pdf.value.AbstractValue;

/**
 * Represents an element that is not meant to be displayed in a step. 
 */
public final class BlankStep extends AbstractValue 
{
	public BlankStep() 
	{
		// An empty value, so the element takes a place in the step sequence but shows no text.
		super("");
    }

}
