/*
 * Wraps the diff_match_patch engine to produce character-level HTML diffs of two strings and to
 * judge how far two strings differ. All calls share one engine instance that uses a
 * StandardBreakScorer.
 */
package com.zensario.base.tool.diff;

import java.util.Iterator;
import java.util.LinkedList;

import name.fraser.neil.plaintext.StandardBreakScorer;
import name.fraser.neil.plaintext.diff_match_patch;

import org.apache.commons.lang3.StringEscapeUtils;

final class InlineDiffs
{
	private static diff_match_patch engine = new diff_match_patch(new StandardBreakScorer());
	
	static DiffPair diffEscaped(
		final String oldLine, final String recentLine)
	{
		// diff_cleanupSemantic merges small scattered edits into larger ones, so the highlighted
		// spans follow readable runs of text rather than single characters.
		LinkedList diffs = 
			engine.diff_main( oldLine, recentLine );
		engine.diff_cleanupSemantic( diffs );
		
		StringBuilder oldFragment = new StringBuilder();
		StringBuilder newFragment = new StringBuilder();
		for ( 
			Iterator i = 
				((LinkedList<diff_match_patch.Diff>)diffs).iterator(); 
			i.hasNext(); )
		{
			diff_match_patch.Diff tempDiff = 
				(diff_match_patch.Diff)i.next();
			
			// Each token is escaped before it is wrapped, so only the span tags written here are
			// live markup. Insertions go only to the new fragment, deletions only to the old, and
			// equal text goes to both.
			String nextToken = StringEscapeUtils.escapeHtml4( tempDiff.text );
			switch ( tempDiff.operation )
			{
				case INSERT: 
				{
					newFragment.append( wrapInserted( nextToken ) );
					break;
				}
				case DELETE:
				{
					oldFragment.append( wrapDeleted( nextToken ) );
					break;
				}
				case EQUAL:
				{
					newFragment.append( nextToken );
					oldFragment.append( nextToken );
					break;
				}
			}
		}
		return 
			new DiffPair( oldFragment, newFragment );
	}
	
	/**
	 * Example: "a&lt;b" becomes "<span class='added'>a&lt;b</span>". Every caller shown escapes
	 * the text first.
	 */
	static CharSequence wrapInserted(
		final String text)
	{
		StringBuilder b = new StringBuilder();
		b.append( "<span class='added'>" );
		b.append( text );
		b.append( "</span>" );
		return b;
	}
	
	static CharSequence wrapDeleted(
		final String text)
	{
		StringBuilder b = new StringBuilder();
		b.append( "<span class='deleted'>" );
		b.append( text );
		b.append( "</span>" );
		return b;
	}

	/**
	 * Inserted plus deleted characters, as a percentage of both lengths, must not exceed 100 -
	 * threshold.
	 */
	static boolean isSimilar(
		final String oldLine, final String recentLine, final int threshold)
	{
		LinkedList<diff_match_patch.Diff> diffs = engine.diff_main( oldLine, recentLine );
		engine.diff_cleanupSemantic( diffs );
		double changed = 0;
		for ( diff_match_patch.Diff diff : diffs )
		{
			if ( diff.operation != diff_match_patch.Operation.EQUAL )
			{
				changed += diff.text.length();
			}
		}
		// Example: strings of length 4 and 4 with 2 changed characters give 2 / 8 * 100 = 25,
		// which passes for threshold 70 because 25 ≤ 30. Two empty strings give 0 / 0, which is
		// NaN, so the result is false.
		return ( changed / ( oldLine.length() + recentLine.length() ) ) * 100 <= 100 - threshold;
	}
}
