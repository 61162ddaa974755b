/*
 * Names the one- to five-column layouts and parses view names into them.
 */
package com.zensario.wp.component;

import org.apache.commons.lang3.StringUtils;

/**
 * Layout view types.
 */
public enum ViewType
{
  COLUMN1,
  COLUMN2,
  COLUMN3,
  COLUMN4,
  COLUMN5;

  public static ViewType getColumn(String name)
  {
    ViewType viewType;

    // Blank names, and names not starting with COLUMN, give COLUMN1. Matching ignores case. An
    // unmatched name such as COLUMN9 prints the exception and also gives COLUMN1.
    if (StringUtils.isBlank(name))
    {
      viewType = ViewType.COLUMN1;
    }
    else
    {
      name = name.toUpperCase();

      if (!name.startsWith("COLUMN"))
      {
        viewType = ViewType.COLUMN1;
      }
      else
      {
        try
        {
          viewType = ViewType.valueOf(name);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
          viewType = ViewType.COLUMN1;
        }
      }
    }

    return viewType;
  }

  /**
   * Retrieves column count.
   */
  public final int size()
  {
    // The digits after the six-letter COLUMN prefix are the column count, so COLUMN4 gives 4.
    return Integer.parseInt(toString().substring(6));
  }
}
