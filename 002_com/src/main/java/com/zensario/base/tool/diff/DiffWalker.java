/*
 * Walks two chunk lists in step and fills a DiffResult. Equal chunks are copied, escaped, to both
 * sides, and chunks that the strategy calls similar get an inline diff. For any other pair, it
 * realigns the lists by deleting old chunks or inserting new ones until the two sides match again.
 * Once one list is used up, the rest of the other is rendered as inserted or deleted. The two
 * sides are built independently, so their entries need not line up one to one.
 */
package com.zensario.base.tool.diff;

import org.apache.commons.lang3.StringEscapeUtils;

final class DiffWalker
{
	private ChunkList oldChunks;
	
	private ChunkList newChunks;
	
	private ChunkDiffStrategy strategy;
	
	DiffWalker(
		final ChunkList oldChunks,
		final ChunkList newChunks,
		final ChunkDiffStrategy strategy)
	{
		this.oldChunks = oldChunks;
		this.newChunks = newChunks;
		this.strategy = strategy;
	}
	
	final DiffResult walk()
	{
		DiffResult result = new DiffResult();

		// An empty list counts as processed from the start, so two empty lists return an empty
		// result without entering the loop.
		boolean isOldProcessed = (oldChunks.size() == 0);
		boolean isNewProcessed = (newChunks.size() == 0);
		
		DiffChunk oldChunk = null;
		DiffChunk newChunk = null;
		
		int oldIndex = 0;
		int newIndex = 0;
		
		while ( ! isOldProcessed || ! isNewProcessed )
		{
			if ( ! isOldProcessed && ! isNewProcessed )
			{
				newChunk = newChunks.chunkAt( newIndex );
				oldChunk = oldChunks.chunkAt( oldIndex );

				if ( newChunk.equals( oldChunk ) )
				{
					result.appendNew( 
						StringEscapeUtils.escapeHtml4( newChunk.fullText().toString() ) );
					result.appendOld( 
						StringEscapeUtils.escapeHtml4( oldChunk.fullText().toString() ) );
					
					++oldIndex;
					++newIndex;
				}
				else if ( this.strategy.isSimilar( oldChunk, newChunk ) )
				{
					this.strategy.diffInto( result, oldChunk, newChunk );
					
					++oldIndex;
					++newIndex;
				}
				else
				{
					// Skip ahead on whichever side the other chunk reappears;
					// otherwise flush both remaining sides.
					if ( appearsAhead( newChunk, SearchSide.OLD, oldIndex ) )
					{
						// This do-while ends because appearsAhead found a chunk equal to newChunk
						// after oldIndex. Example: with old [A, B, C] and new [C], A and B are
						// rendered as deleted, the loop stops at C, and the next pass copies C to
						// both sides.
						do
						{
							result.appendOld( oldChunk.renderFor( DiffOperation.DELETE ) );
							++oldIndex;
							oldChunk = oldChunks.chunkAt( oldIndex );
						}
						while ( ! newChunk.equals( oldChunk ) );
					}
					else if ( appearsAhead( oldChunk, SearchSide.RECENT, newIndex ) )
					{
						do
						{
							result.appendNew( newChunk.renderFor( DiffOperation.INSERT ) );
							++newIndex;
							newChunk = newChunks.chunkAt( newIndex );
						}
						while ( ! oldChunk.equals( newChunk ) );						
					}
					else
					{
						// Neither chunk reappears on the other side, so both remaining sides are
						// flushed; this brings both indexes to their list sizes and ends the outer
						// loop.
						while ( newIndex < newChunks.size() )
						{
							DiffChunk whatever = newChunks.chunkAt( newIndex );
							result.appendNew( whatever.renderFor( DiffOperation.INSERT ) );
							++newIndex;
						}
				
						while ( oldIndex < oldChunks.size() )
						{
							DiffChunk whatever = oldChunks.chunkAt( oldIndex );
							result.appendOld( whatever.renderFor( DiffOperation.DELETE ) );
							++oldIndex;
						}
					}
				}
			}
			else if ( isOldProcessed )
			{
				newChunk = newChunks.chunkAt( newIndex );
				result.appendNew( newChunk.renderFor( DiffOperation.INSERT ) );
				++newIndex;
			}
			else if ( isNewProcessed )
			{
				oldChunk = oldChunks.chunkAt( oldIndex );
				result.appendOld( oldChunk.renderFor( DiffOperation.DELETE ) );
				++oldIndex;	
			}
			
			// Each branch stops its index exactly at the list size, so these equality checks are
			// enough to end the loop.
			isOldProcessed = ( oldIndex == oldChunks.size() );
			isNewProcessed = ( newIndex == newChunks.size() );
		}
		
		return result;
	}

	private boolean appearsAhead(
		final DiffChunk chunkTest, 
		final SearchSide searchSide, 
		final int index)
	{
		ChunkList searchList;
		boolean foundAhead = false;
		if ( searchSide == SearchSide.OLD )
		{
			searchList = oldChunks;
		}
		else
		{
			searchList = newChunks;
		}
		
		// Starts one past index because the chunk at index was just compared and found unequal.
		for ( int i = index + 1; i < searchList.size(); ++i )
		{
			DiffChunk next = searchList.chunkAt( i );
			if ( chunkTest.equals( next ) )
			{
				foundAhead = true;
				break;
			}
		}
		return foundAhead;
	}
}
