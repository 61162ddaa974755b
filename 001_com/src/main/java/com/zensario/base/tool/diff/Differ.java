/*
 * Entry point for differs: diff builds both HTML sides and returns them in one DiffResult.
 */
package com.zensario.base.tool.diff;

public interface Differ {
	DiffResult diff();
}
