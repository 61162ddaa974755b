/*
 * Lists the table styles from StyleRegistry as name and key options, preceded by one empty option.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.theme.StyleRegistry;
import com.zensario.theme.UserStyleType;

import java.util.ArrayList;
import java.util.List;

public class TableTypeModelHandler extends AbstractGroupModelHandler {

  @Override
  public final List getChildren() {
	var items = new ArrayList<>();
    
    items.add(new LabelOption("", ""));
    
    // Unchecked cast: an element that is not a UserStyleType throws ClassCastException in the
    // loop.
    var types = (List<UserStyleType>) StyleRegistry.getTableStyles();
    for (UserStyleType type : types) {
      items.add(new LabelOption(type.getName(), type.getKey()));
    }
    return items;
  }
}
