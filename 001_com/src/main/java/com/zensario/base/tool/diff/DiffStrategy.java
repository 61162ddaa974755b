/*
 * Lets LineAligner ask whether two unequal lines should be paired, and write that pair's inline
 * diff.
 */
package com.zensario.base.tool.diff;

interface DiffStrategy {
	boolean matches(DiffLine oldLine, DiffLine newLine);

	void appendDiff(DiffResult result, DiffLine oldLine, DiffLine newLine);
}
