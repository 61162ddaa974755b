/*
 * Picks alignment options by the handler's option string. "general", "image" and "visual" each get
 * a fixed subset, and any other value, null included, gets "inherit" plus all four alignments.
 * Labels are passed as message keys, not translated here.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;

import java.util.ArrayList;
import java.util.List;

public class TextAlignGroupModelHandler extends AbstractGroupModelHandler {

  @Override
  public final List getChildren() {
	var currentAlignGroup = new ArrayList<>();

    // "general" offers only left and justify.
    if ("general".equals(getOption())) {

      currentAlignGroup.add(new LabelOption("label.align_left", "left"));

      currentAlignGroup.add(new LabelOption("label.align_justify", "justify"));

    } else if ("image".equals(getOption())) {
      currentAlignGroup.add(new LabelOption("label.align_left", "left"));
      currentAlignGroup.add(new LabelOption("label.align_right", "right"));
      currentAlignGroup.add(new LabelOption("label.align_center", "center"));
    } else if ("visual".equals(getOption())) {
      currentAlignGroup.add(new LabelOption("label.align_justify", "justify"));
      currentAlignGroup.add(new LabelOption("label.align_left", "left"));
      currentAlignGroup.add(new LabelOption("label.align_right", "right"));
      currentAlignGroup.add(new LabelOption("label.align_center", "center"));
    } else {

      // The fallback alone offers "inherit", first in the list.
      currentAlignGroup.add(new LabelOption("label.inherit", "inherit"));
      currentAlignGroup.add(new LabelOption("label.align_left", "left"));
      currentAlignGroup.add(new LabelOption("label.align_right", "right"));
      currentAlignGroup.add(new LabelOption("label.align_center", "center"));
      currentAlignGroup.add(new LabelOption("label.align_justify", "justify"));
    }

    return currentAlignGroup;
  }
}
