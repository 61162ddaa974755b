package com.zensario.base.tool.diff;

/**
 * Contract for comparing two texts into a DiffResult that holds an old rendering and a new
 * rendering.
 */
public interface Differ
{
	public DiffResult computeDiff();
}
