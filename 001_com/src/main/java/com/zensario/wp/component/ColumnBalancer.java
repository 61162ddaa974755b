/*
 * Spreads chapter parts over a view's columns. With several parts, it enumerates every way to cut
 * the ordered parts into consecutive groups, one group per column, and keeps the cut whose chapter
 * counts deviate least. A single part is split by its own toColumns instead.
 */
package com.zensario.wp.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ColumnBalancer
{
  final List<ChapterColumn> balance(ViewType view, final List<ChapterPart> parts)
  {
    if (parts.size() > 1)
    {
      int size;

      // There are never more columns than parts, so each column gets at least one part.
      size = Math.min(view.size(), parts.size());

      PartitionNode root;
      List<PartitionNode> leafNodes;
      double totalChapterCount;
      PartitionNode bestNode;
      double bestScore;

      root = new PartitionNode(this);
      root.split(parts, size);

      leafNodes = new ArrayList<>();
      root.collectLeaves(leafNodes);

      totalChapterCount = parts
          .stream()
          .mapToDouble(part -> part.getChapters().size())
          .sum();

      bestNode = null;
      bestScore = Double.MAX_VALUE;

      for (PartitionNode leafNode : leafNodes)
      {
        double score;

        score = leafNode.computeDeviation(totalChapterCount);

        // The strict comparison keeps the earliest leaf when scores are equal.
        if (score < bestScore)
        {
          bestScore = score;
          bestNode = leafNode;
        }
      }

      PartitionNode intermediary;
      ChapterColumn column;
      List<ChapterColumn> columns;

      columns = new ArrayList<>();
      intermediary = bestNode;

      // Walks from the chosen leaf up to, but not including, the root. Each node's parts are
      // inserted at the front, so the columns come out in the original order.
      while ((intermediary != null) && (intermediary != root))
      {
        column = new ChapterColumn();
        columns.add(0, column);

        intermediary.parts.forEach(column::addPart);
        intermediary = intermediary.parent;
      }

      return columns;
    }

    if (parts.isEmpty())
    {
      return Collections.emptyList();
    }

    return parts.get(0).toColumns(view);
  }
}
