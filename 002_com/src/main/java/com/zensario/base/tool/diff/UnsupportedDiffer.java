/*
 * A Differ that never produces a result: every computeDiff call throws
 * UnsupportedOperationException.
 */
package com.zensario.base.tool.diff;

public final class UnsupportedDiffer implements Differ {
    @Override
    public final DiffResult computeDiff() {
        throw new UnsupportedOperationException("This is UnSupportTypeDiffer");
    }

}
