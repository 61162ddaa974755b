package com.zensario.base.tool.diff;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of DiffChunk values in the order they were added; chunkAt casts each one back and
 * throws for an index outside zero to size minus one.
 */
final class ChunkList
{
	private List chunks;

	ChunkList()
	{
		this.chunks = new ArrayList();
	}

	final int size()
	{
		return this.chunks.size();
	}
	
	final DiffChunk chunkAt(
		final int index)
	{
		return (DiffChunk)chunks.get( index );
	}
	
	final void addChunk(
		final DiffChunk chunk)
	{
		chunks.add( chunk );
	}
}
