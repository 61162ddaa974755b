/*
 * Builds a tree of candidate column splits for ColumnBalancer. Each root-to-leaf path is one way
 * to cut the ordered parts into consecutive groups, and each node below the root holds one group.
 * computeDeviation scores a leaf by the spread of chapter counts along its path.
 */
package com.zensario.wp.component;

import java.util.ArrayList;
import java.util.List;

final class PartitionNode
{
  PartitionNode parent;
  List<ChapterPart> parts;
  private List<PartitionNode> children;
  private ColumnBalancer balancer;

  PartitionNode(ColumnBalancer balancer)
  {
    this.balancer = balancer;
    this.parts = new ArrayList<>();
    this.children = new ArrayList<>();
  }

  final void split(List<ChapterPart> parts, int numberOfColumns)
  {
    if ((numberOfColumns == 0) || parts.isEmpty())
    {
      return;
    }

    if (numberOfColumns == 1)
    {
      PartitionNode child;

      child = new PartitionNode(balancer);
      child.parent = this;
      child.parts = parts;
      this.children.add(child);
    }
    else
    {
      PartitionNode child;
      int toIdx;

      // Each child takes the first i+1 parts as its column and recurses on the rest with one
      // column fewer. Stopping at toIdx leaves at least one part for each remaining column.
      // Example: 4 parts into 2 columns gives children with 1, 2 and 3 parts, each with one leaf
      // holding the rest.
      toIdx = parts.size() - numberOfColumns + 1;

      for (int i = 0; i < toIdx; i++)
      {
        child = new PartitionNode(balancer);
        child.parent = this;
        this.children.add(child);
        // subList returns views of the caller's list, so the nodes share that list rather than
        // copying it.
        child.parts = parts.subList(0, i + 1);

        child.split(parts.subList(i + 1, parts.size()), numberOfColumns - 1);
      }
    }
  }

  final void collectLeaves(List<PartitionNode> leaves)
  {
    if (children.isEmpty())
    {
      leaves.add(this);
    }
    else
    {
      children.forEach(c -> c.collectLeaves(leaves));
    }
  }

  /**
   * Collects the chapter count of this node and of each of its ancestors.
   */
  private void collectSizes(List<Integer> sizes)
  {
    PartitionNode node;
    int chapterCount;

    // The root's parts list is empty, so the walk always ends by adding a 0.
    node = this;

    while (true)
    {
      chapterCount = 0;

      for (ChapterPart part : node.parts)
      {
        chapterCount += part.getChapters().size();
      }

      sizes.add(chapterCount);

      if (node.parent == null)
      {
        break;
      }

      node = node.parent;
    }
  }

  /**
   * Computes standard deviation.
   */
  final double computeDeviation(double totalChapters)
  {
    List<Integer> sizes;
    double average;
    double variance;

    sizes = new ArrayList<>();
    collectSizes(sizes);

    // Every full split has the same number of sizes and the same total, so the average is fixed
    // and the leaf with the most even column counts scores lowest. Example: counts 3,1,2,2 into
    // two columns give 3|5, 4|4 or 6|2, and 4|4 wins.
    average = totalChapters / sizes.size();
    variance = 0;

    for (int s : sizes)
    {
      variance += Math.pow(s - average, 2);
    }

    return Math.sqrt(variance / sizes.size());
  }
}
