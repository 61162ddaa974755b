package com.zensario.base.tool.diff;

/**
 * A unit that the walker matches: its plain text, and its HTML rendering for one operation.
 */
interface DiffChunk
{
	public CharSequence fullText();
	
	public CharSequence renderFor(
		final DiffOperation operation);
}
