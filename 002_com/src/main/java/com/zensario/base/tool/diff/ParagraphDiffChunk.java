/*
 * A paragraph held as a header line plus continuation lines. fullText writes the header, then each
 * line on its own line, with "+ " before every line after the first; ParagraphDiffer parses this
 * same layout. Equality and hashing cover the header and all lines, so the walker treats only
 * identical paragraphs as equal.
 */
package com.zensario.base.tool.diff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringEscapeUtils;

final class ParagraphDiffChunk implements DiffChunk
{
	private static String CONTINUATION_PREFIX = "+ ";
	
	private String header;
	private List continuation;
	
	ParagraphDiffChunk(final String header)
	{
		this.continuation = new ArrayList();
		this.header = header;
	}
	
	final void addLine(
		final String line)
	{
		continuation.add( line );
	}
	
	final String getHeader()
	{
		return this.header;
	}
	
	/**
	 * Joins only the continuation lines, with no header and no leading newline: lines "a" and "b"
	 * give "a\n+ b", which ParagraphDiffStrategy splits back apart at each "\n+ ".
	 */
	final String joinContinuation()
	{
		StringBuilder b = new StringBuilder();
		for ( Iterator i = continuation.iterator(); i.hasNext(); )
		{
			if ( b.length() != 0 )
				b.append( "\n" ).append( CONTINUATION_PREFIX );
			String line = (String)i.next();
			b.append( line );
		}
		return b.toString();
	}
	
	@Override
	public final CharSequence renderFor(
		final DiffOperation operation)
	{
		StringBuilder b = new StringBuilder();
		// The header and each line are wrapped separately, so no span crosses a newline and the "+
		// " markers stay outside the highlighting.
		if ( operation == DiffOperation.INSERT )
			b.append( InlineDiffs.wrapInserted( StringEscapeUtils.escapeHtml4( header ) ) );
		else if ( operation == DiffOperation.DELETE )
			b.append( InlineDiffs.wrapDeleted( StringEscapeUtils.escapeHtml4( header ) ) );
			
		boolean isFirstLine = true;
		for ( Iterator i = continuation.iterator(); i.hasNext(); )
		{
			b.append( "\n" );
			if ( isFirstLine )
				isFirstLine = false;
			else
				b.append( CONTINUATION_PREFIX );
				
			String line = (String)i.next();
			if ( operation == DiffOperation.INSERT )
				b.append( InlineDiffs.wrapInserted( StringEscapeUtils.escapeHtml4( line ) ) );
			else if ( operation == DiffOperation.DELETE )
				b.append( InlineDiffs.wrapDeleted( StringEscapeUtils.escapeHtml4( line ) ) );
		}
		return b;
	}

	@Override
	public final CharSequence fullText()
	{
		StringBuilder b = new StringBuilder();
		// Example: header "H" with lines "a" and "b" gives "H\na\n+ b".
		b.append( header );
		boolean isFirstLine = true;
		for ( Iterator i = continuation.iterator(); i.hasNext(); )
		{
			b.append( "\n" );
			if ( isFirstLine )
				isFirstLine = false;
			else
				b.append( CONTINUATION_PREFIX );
			String line = (String)i.next();
			b.append( line );
		}
		return b;
	}

	@Override
	public final boolean equals(
		final Object other)
	{
		if ( ! ( other instanceof ParagraphDiffChunk ) )
			return false;

		ParagraphDiffChunk otherChunk = (ParagraphDiffChunk)other;
		// Objects.equals accepts a null header, and the line lists are compared element by element
		// in order.
		if ( Objects.equals( header, otherChunk.header ) && continuation.equals( otherChunk.continuation ) )
			return true;
		else
			return false;
	}

	@Override
	public final int hashCode()
	{
		// Equal chunks build equal strings here, which keeps hashCode consistent with equals.
		StringBuilder b = new StringBuilder();
		b.append( header );
		b.append( joinContinuation() );
		return b.toString().hashCode();
	}

	@Override
	public final String toString()
	{
		return fullText().toString();
	}
}
