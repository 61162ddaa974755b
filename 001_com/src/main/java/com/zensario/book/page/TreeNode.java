/*
 * Mutable tree node holding a value and an ordered list of children. The list starts empty, so
 * hasChildren is false until addChild runs. getChildren returns the live list itself, so changes
 * made through it alter the node.
 */
package com.zensario.book.page;

import java.util.ArrayList;
import java.util.List;

final class TreeNode<T>
{
    private T value;
    private List<TreeNode<T>> children;

    TreeNode (final T value)
    {
        this.children = new ArrayList<TreeNode<T>>();
        this.value = value;
    }

    final T getValue ()
    {
        return value;
    }

    final List<TreeNode<T>> getChildren ()
    {
        return children;
    }

    final void addChild (final TreeNode<T> child)
    {
        children.add(child);
    }

    final boolean hasChildren ()
    {
        return !children.isEmpty();
    }
}
