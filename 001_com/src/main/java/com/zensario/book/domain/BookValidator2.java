/*
 * Declares a validator contract: validate(), a validity flag, an integer rate and a list of
 * ErrorReport.
 */
package com.zensario.book.domain;

import com.zensario.theme.numbering.ErrorReport;

import java.util.List;

public interface BookValidator2 {
  public int getRate();

  public boolean isValid();

  public List<ErrorReport> getErrors();

  public void validate();
}
