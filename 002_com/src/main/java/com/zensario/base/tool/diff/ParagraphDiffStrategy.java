/*
 * Pairs and diffs ParagraphDiffChunk values for DiffWalker. Two paragraphs count as similar when
 * their headers match, their joined bodies match, or their bodies pass LineDiffer.areSimilar. A
 * similar pair is written as two entries per side: first the inline-diffed header, then the body.
 * The body's lines are paired by position and joined with the same "\n+ " separators that the
 * chunk uses.
 */
package com.zensario.base.tool.diff;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

final class ParagraphDiffStrategy implements ChunkDiffStrategy
{
	@Override
	public final boolean isSimilar(
		final DiffChunk oldChunk, final DiffChunk recentChunk)
	{
		ParagraphDiffChunk oldParagraph = (ParagraphDiffChunk)oldChunk;
		ParagraphDiffChunk recentParagraph = (ParagraphDiffChunk)recentChunk;
		
		if (
			StringUtils.equals( 
				oldParagraph.getHeader(), 
				recentParagraph.getHeader() )
		)
		{
			return true;
		}
		else
		{
			String oldBody = oldParagraph.joinContinuation();
			String recentBody = recentParagraph.joinContinuation();
			if ( StringUtils.equals( oldBody, recentBody ) )
			{
				return true;
			}
			else
			{
				// The joined body still holds its "\n+ " separators, so words are counted across
				// them: "a\n+ b" splits on spaces into "a\n+" and "b".
				return LineDiffer.areSimilar( oldBody, recentBody );
			}
		}
	}

	@Override
	public final void diffInto(
		final DiffResult result,
		final DiffChunk oldChunk, 
		final DiffChunk recentChunk)
	{
		ParagraphDiffChunk oldParagraph = (ParagraphDiffChunk)oldChunk;
		ParagraphDiffChunk recentParagraph = (ParagraphDiffChunk)recentChunk;
		// The header and the body each go through DiffResult's append, so a newline separates them
		// on both sides.
		diffHeaders( result, oldParagraph, recentParagraph );
		diffBodies( result, oldParagraph, recentParagraph );
	}
	
	private static void diffHeaders(
		final DiffResult result,
		final ParagraphDiffChunk oldChunk, 
		final ParagraphDiffChunk recentChunk)
	{
		DiffPair diffPair = 
			InlineDiffs.diffEscaped( 
				oldChunk.getHeader(), 
				recentChunk.getHeader() );
		result.appendOld( diffPair.getOldSide() );
		result.appendNew( diffPair.getNewSide() );		
	}

	private void diffBodies(
		final DiffResult result,
		final ParagraphDiffChunk oldChunk, 
		final ParagraphDiffChunk recentChunk)
	{
		List oldLines = splitContinuation( oldChunk );
		List recentLines = splitContinuation( recentChunk );
		
		StringBuilder oldLinesBuilder = new StringBuilder();
		StringBuilder recentLinesBuilder = new StringBuilder();
		
		// splitContinuation always returns at least one entry, an empty string when a paragraph
		// has no lines, so neither side starts out processed.
		boolean isOldProcessed = ( oldLines.size() == 0 );
		boolean isRecentProcessed = ( recentLines.size() == 0 );
		
		int oldIndex = 0;
		int recentIndex = 0;
		
		while ( ! isOldProcessed || ! isRecentProcessed )
		{
			if ( ! isOldProcessed && ! isRecentProcessed )
			{
				String oldLine = (String)oldLines.get( oldIndex );
				String recentLine = (String)recentLines.get( recentIndex );
				if ( oldLine.equals( recentLine ) )
				{
					appendSegment( oldLinesBuilder, StringEscapeUtils.escapeHtml4( oldLine ) );
					appendSegment( recentLinesBuilder, StringEscapeUtils.escapeHtml4( recentLine ) );
					++oldIndex;
					++recentIndex;
				}
				else
				{
					// Lines are paired purely by position. Example: with old [a, b, c] and new [a,
					// x], "a" is copied to both sides, "b" is diffed inline against "x", and "c"
					// is wrapped as deleted.
					DiffPair diffPair = InlineDiffs.diffEscaped( oldLine, recentLine );
					
					appendSegment( oldLinesBuilder, diffPair.getOldSide() );
					appendSegment( recentLinesBuilder, diffPair.getNewSide() );

					++oldIndex;
					++recentIndex;
				}
			}
			else if ( isOldProcessed )
			{
				// Extra lines on the longer side are wrapped whole, as inserted here or as deleted
				// below.
				String recentLine = (String)recentLines.get( recentIndex );
				appendSegment( 
					recentLinesBuilder, 
					InlineDiffs.wrapInserted( StringEscapeUtils.escapeHtml4( recentLine ) ) );
				++recentIndex;
			}
			else if ( isRecentProcessed )
			{
				String oldLine = (String)oldLines.get( oldIndex );
				appendSegment( 
					oldLinesBuilder, 
					InlineDiffs.wrapDeleted( StringEscapeUtils.escapeHtml4( oldLine ) ) );				
				++oldIndex;	
			}
			
			isOldProcessed = ( oldIndex == oldLines.size() );
			isRecentProcessed = ( recentIndex == recentLines.size() );		
		}
		
		result.appendOld( oldLinesBuilder );
		result.appendNew( recentLinesBuilder );
	}

	private static List splitContinuation(
		final ParagraphDiffChunk chunk)
	{
		List lines = new ArrayList();
		
		int startIndex = 0;
		int newLineIndex = 0;
		int continuationIndex = 0;
		String oldLine = chunk.joinContinuation();
		while ( true )
		{
			// Example: "a\n+ b" yields "a" and "b"; adding 3 skips the three-character separator.
			// With no separator left, the rest of the string, possibly empty, becomes the last
			// entry.
			continuationIndex = oldLine.indexOf( "\n+ ", startIndex );
			if ( continuationIndex == -1 )
			{
				lines.add( oldLine.substring( startIndex, oldLine.length() ) );
				break;
			}
			lines.add( oldLine.substring( startIndex, continuationIndex ) );
			startIndex = continuationIndex + 3;
		}
		return lines;
	}
	
	private static void appendSegment(
		final StringBuilder builder, final CharSequence segment)
	{
		// Mirrors joinContinuation: no separator goes before the first segment, and "\n+ " goes
		// before each later one.
		if ( builder.length() != 0 )
			builder.append( "\n+ " );
		builder.append( segment );
	}
}
