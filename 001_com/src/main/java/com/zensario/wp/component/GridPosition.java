/*
 * Reads an element's column and row layout options into a grid start and span. A start of 0 means
 * no position was given, and spans default to 1.
 */
package com.zensario.wp.component;

import com.zensario.base.tool.text.html.Node2;
import com.zensario.wp.export.LayoutOptions;

import org.apache.commons.lang3.StringUtils;

final class GridPosition
{
  int column;
  int columnSpan;
  int row;
  int rowSpan;

  GridPosition(LayoutOptions context, Node2 element)
  {
    String text;

    columnSpan = 1;
    rowSpan = 1;

    if (StringUtils.isNotBlank(text = context.getOption(element, "column")))
    {
      // A value like 2-4 gives column 2 with span 3, and a single number gives that column with
      // span 1. Anything else leaves the defaults; for example, -3 splits into an empty first
      // piece and is ignored.
      String[] nums = text.split("-");

      if (nums.length == 1)
      {
        if (StringUtils.isNumeric(nums[0]))
        {
          column = Integer.parseInt(nums[0]);
        }
      }
      else if ((nums.length == 2) && StringUtils.isNumeric(nums[0]) && StringUtils.isNumeric(nums[1]))
      {
        column = Integer.parseInt(nums[0]);
        // A reversed range such as 4-2 yields span -1, which render treats as a single column.
        columnSpan = Integer.parseInt(nums[1]) - column + 1;
      }
    }

    if (StringUtils.isNotBlank(text = context.getOption(element, "row")))
    {
      String[] nums = text.split("-");

      if (nums.length == 1)
      {
        if (StringUtils.isNumeric(nums[0]))
        {
          row = Integer.parseInt(nums[0]);
        }
      }
      else if ((nums.length == 2) && StringUtils.isNumeric(nums[0]) && StringUtils.isNumeric(nums[1]))
      {
        row = Integer.parseInt(nums[0]);
        rowSpan = Integer.parseInt(nums[1]) - row + 1;
      }
    }
  }
}
