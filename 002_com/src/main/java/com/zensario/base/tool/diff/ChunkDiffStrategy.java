/*
 * Lets DiffWalker ask whether two unequal chunks belong together, and if so has their inline diff
 * written into the result.
 */
package com.zensario.base.tool.diff;

interface ChunkDiffStrategy
{
	public boolean isSimilar(
		final DiffChunk oldChunk, final DiffChunk newChunk);
	
	public void diffInto(
		final DiffResult result, 
		final DiffChunk oldChunk, final DiffChunk newChunk);
}
