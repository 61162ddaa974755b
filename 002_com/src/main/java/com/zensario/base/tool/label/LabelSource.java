/*
 * Supplies a raw label string that LabelItem.matches splits and compares.
 */
package com.zensario.base.tool.label;

public interface LabelSource {

	public String getLabels();
}
