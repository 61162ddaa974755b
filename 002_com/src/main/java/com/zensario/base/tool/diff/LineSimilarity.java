/*
 * Tests whether two lines are alike by their words, split on single spaces. Both lines need at
 * least four words, and then matching first three words or matching last two words is enough.
 * Example: "w x c d" and "a b c d" pass on their last two words.
 */
package com.zensario.base.tool.diff;

import java.util.Arrays;
import java.util.List;

final class LineSimilarity
{
	static boolean areSimilar(
		final String oldLine, final String recentLine)
	{
		List oldWords = Arrays.asList( oldLine.split( " " ) );
		List recentWords = Arrays.asList( recentLine.split( " " ) );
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
		return false;
	}
}
