/*
 * One line of a line diff, held as a leading marker plus its text. Equality and hashing use the
 * text alone, so two lines that differ only in their marker still match in DiffWalker. Rendering
 * escapes both the marker and the text for HTML.
 */
package com.zensario.base.tool.diff;

import org.apache.commons.lang3.StringEscapeUtils;

final class DiffLine implements DiffChunk
{
	private String prefix;
	
	private String text;
	
	// Splits the line at its first space into a leading marker and the text.
	DiffLine(final String line)
	{		
		// Example: "- foo bar" gives prefix "-" and text "foo bar". With no space, indexOf returns
		// -1, so the prefix is empty and the text is the whole line.
		int firstSpace = line.indexOf( " " );
		prefix = firstSpace < 0 ? "" : line.substring( 0, firstSpace );
		text = line.substring( firstSpace + 1, line.length() );
	}
	
	final String getText()
	{
		return text;
	}

	@Override
	public final CharSequence fullText()
	{
		StringBuilder b = new StringBuilder();
		b.append( markerPrefix() );
		b.append( text );
		return b.toString();
	}

	@Override
	public final CharSequence renderFor(
		final DiffOperation operation)
	{
		StringBuilder b = new StringBuilder();
		b.append( StringEscapeUtils.escapeHtml4( markerPrefix() ) );
		if ( operation == DiffOperation.INSERT )
		{
			b.append( InlineDiffs.wrapInserted( StringEscapeUtils.escapeHtml4( text ) ) );
		}
		else if ( operation == DiffOperation.DELETE )
		{
			b.append( InlineDiffs.wrapDeleted( StringEscapeUtils.escapeHtml4( text ) ) );
		}
		return b;
	}

	/**
	 * Always appends one space after the marker, so a line parsed without any space, such as
	 * "foo", renders with a leading space.
	 */
	final String markerPrefix()
	{
		StringBuilder b = new StringBuilder();
		b.append( prefix );
		b.append( " " );
		return b.toString();
	}

	@Override
	public final boolean equals(
		final Object other)
	{
		if ( ! ( other instanceof DiffLine ) )
			return false;

		// The prefix is ignored here, which matches hashCode hashing only the text.
		if ( text.equals( ((DiffLine)other).text ) )
			return true;
		else
			return false;
	}

	@Override
	public final int hashCode()
	{
		return text.hashCode();
	}

	@Override
	public final String toString()
	{
		return fullText().toString();
	}
}
