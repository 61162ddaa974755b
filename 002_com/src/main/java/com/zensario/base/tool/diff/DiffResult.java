/*
 * Builds two separate HTML texts, one for the old side and one for the new, which the walker and
 * the strategies append to one entry at a time.
 */
package com.zensario.base.tool.diff;

public final class DiffResult
{
	private StringBuilder oldBuilder;
	
	private StringBuilder newBuilder;
	
	public DiffResult()
	{
		this.oldBuilder = new StringBuilder();
		this.newBuilder = new StringBuilder();
	}
	
	public final String getNewText()
	{
		return newBuilder.toString();
	}
	
	public final String getOldText()
	{
		return oldBuilder.toString();
	}
	
	final void appendOld(
		final CharSequence content)
	{
		// A newline goes before every entry except the first, so appending "a" and then "b" yields
		// "a\nb". An empty first entry leaves the builder empty, so the next entry gets no
		// separator.
		if ( oldBuilder.length() > 0 )
			oldBuilder.append( "\n" );
		oldBuilder.append( content );
	}

	final void appendNew(
		final CharSequence content)
	{
		if ( newBuilder.length() > 0 )
			newBuilder.append( "\n" );
		newBuilder.append( content );
	}
}
