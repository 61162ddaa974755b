package com.zensario.task.domain;

import com.zensario.base.tool.i18n.I18n;

public enum TodoType {

  PROOFREADING,

  USER,

  REVIEW_REQUEST,

  CHANGE_REQUEST;

  public final String i18n() {
    return this == USER ? I18n.translateCurrent("label.todo") : I18n.labelOf(this);
  }

}
