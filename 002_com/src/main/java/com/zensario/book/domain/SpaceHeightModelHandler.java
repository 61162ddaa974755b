/*
 * Offers an empty choice followed by 48 heights from 30 to 500 in steps of 10, each used as both
 * label and value.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;

import java.util.ArrayList;
import java.util.List;

public class SpaceHeightModelHandler extends AbstractGroupModelHandler {

  @Override
  public final List getChildren() {

    var items = new ArrayList<>();
    items.add(createItem("", ""));

    var i = 0;
    while (i < 48) {
      var valueStr = Integer.toString(30 + (i * 10));
      items.add(createItem(valueStr, valueStr));
      i++;
    }

    return items;
  }
}
