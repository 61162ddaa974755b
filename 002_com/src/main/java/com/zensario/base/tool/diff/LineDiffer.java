/*
 * Compares two texts line by line. Each non-blank line becomes a DiffLine, and DiffWalker with
 * LineDiffStrategy matches equal lines, inline-diffs similar ones, and marks the rest as inserted
 * or deleted. computeDiff parses both texts again on every call.
 */
package com.zensario.base.tool.diff;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LineDiffer implements Differ
{
	private String oldText;
	
	private String newText;

	private ChunkList oldChunks;
	
	private ChunkList newChunks;

	public LineDiffer(
		final String oldText, final String newText)
	{
		this.oldText = oldText;
		this.newText = newText;
	}

	@Override
	public final DiffResult computeDiff()
	{
		oldChunks = parseChunks( oldText );
		newChunks = parseChunks( newText );
		
		DiffWalker diffWalker = 
			new DiffWalker( oldChunks, newChunks, new LineDiffStrategy() );
		
		DiffResult diffResult = diffWalker.walk();
		return diffResult;
	}

	private static ChunkList parseChunks(
		final String text)
	{
		ChunkList chunks = new ChunkList();
		// Splits on "\n" only and drops blank lines, so changes to blank lines never show, and in
		// CRLF text each line keeps its trailing "\r".
		String[] lines = text.split( "\n" );
		for ( String line : Arrays.asList( lines ) )
		{
			if ( StringUtils.isNotBlank( line ) )
			{
				DiffLine diffLine = new DiffLine( line );
				chunks.addChunk( diffLine );
			}
		}
		return chunks;
	}
	
	LineDiffer()
	{
	}

	// Lines of at least four words count as similar when their first three
	// or their last two words match.
	static boolean areSimilar(
		final String oldLine, final String recentLine)
	{
		// The split is on single spaces, so double spaces produce empty words that count toward
		// the four. Example: "the quick brown fox" and "the quick brown cat" match on their first
		// three words, while "a b c" is never similar because it has only three words.
		List<String> oldWords = Arrays.asList( oldLine.split( " " ) );
		List<String> recentWords = Arrays.asList( recentLine.split( " " ) );
		if ( ( recentWords.size() < 4 ) || ( oldWords.size() < 4 ) )
		{
			return false;
		}
		else if (
			( recentWords.get( 0 ).equals( oldWords.get( 0 ) ) ) && 
			( recentWords.get( 1 ).equals( oldWords.get( 1 ) ) ) && 
			( recentWords.get( 2 ).equals( oldWords.get( 2 ) ) ) 
		)
		{
			return true;
		}
		else if (
			( recentWords.get( recentWords.size() - 1 ).equals( 
				oldWords.get( oldWords.size() - 1 ) ) ) && 
			( recentWords.get( recentWords.size() - 2 ).equals( 
				oldWords.get( oldWords.size() - 2 ) ) ) 
		)
		{
			return true;
		}
		else
			return false;
	}
}
