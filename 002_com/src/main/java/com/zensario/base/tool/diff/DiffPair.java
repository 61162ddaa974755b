/*
 * Carries the old-side and new-side HTML fragments of one inline diff back to the caller, which
 * places each fragment into its own output.
 */
package com.zensario.base.tool.diff;

final class DiffPair
{
	private CharSequence oldSide;
	
	private CharSequence newSide;
	
	DiffPair(
		final CharSequence oldSide, final CharSequence newSide)
	{
		this.oldSide = oldSide;
		this.newSide = newSide;
	}
	
	final CharSequence getOldSide()
	{
		return oldSide;
	}
	
	final CharSequence getNewSide()
	{
		return newSide;
	}
}
