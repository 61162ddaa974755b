/*
 * The view of a visual page that tree rendering needs: id, parent id, label and whether it is a
 * group.
 */
package com.zensario.visual.domain;

public interface VisualNode {

    public String getId();

    public String getParentId();

    public String getLabel();

    public boolean isGroup();
}
