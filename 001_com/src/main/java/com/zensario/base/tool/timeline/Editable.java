/*
 * Supplies the edit time in milliseconds that timeline sorting and grouping use.
 */
package com.zensario.base.tool.timeline;

public interface Editable {
    long getEditedTimeInMills();
}
