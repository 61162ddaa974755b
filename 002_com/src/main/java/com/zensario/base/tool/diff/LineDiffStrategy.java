/*
 * Pairs DiffLine chunks for DiffWalker. LineDiffer.areSimilar judges similarity on the line text,
 * and a similar pair is written on each side as the escaped marker followed by the inline-diffed
 * text.
 */
package com.zensario.base.tool.diff;

import org.apache.commons.lang3.StringEscapeUtils;

final class LineDiffStrategy implements ChunkDiffStrategy
{
	@Override
	public final boolean isSimilar(
		final DiffChunk oldChunk, final DiffChunk recentChunk)
	{
		// The casts require the walker to hold only DiffLine chunks; any other chunk type throws
		// ClassCastException.
		DiffLine oldLine = (DiffLine)oldChunk;
		DiffLine recentLine = (DiffLine)recentChunk;
		boolean result = 
			LineDiffer.areSimilar( oldLine.getText(), recentLine.getText() );
		return result;
	}

	@Override
	public final void diffInto(
		final DiffResult diffResult,
		final DiffChunk oldChunk, 
		final DiffChunk recentChunk)
	{
		DiffLine oldLine = (DiffLine)oldChunk;
		DiffLine recentLine = (DiffLine)recentChunk;
		DiffPair diffPair = 
			InlineDiffs.diffEscaped( oldLine.getText(), recentLine.getText() );
		diffResult.appendOld( 
			StringEscapeUtils.escapeHtml4( oldLine.markerPrefix() ) + diffPair.getOldSide() );
		diffResult.appendNew( 
			StringEscapeUtils.escapeHtml4( recentLine.markerPrefix() ) + diffPair.getNewSide() );
	}
}
