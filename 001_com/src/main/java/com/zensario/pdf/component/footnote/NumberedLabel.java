/*
 * Footnote label that pairs a text with its number. It also holds a random hex token that names
 * the label's link destination.
 */
package com.zensario.pdf.component.footnote;

import com.zensario.pdf.value.AbstractValue;
import com.zensario.util.AppUtils;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public final class NumberedLabel extends AbstractValue 
{
  //~ Instance fields ----------------------------------------------------------

	// generated id, used as the name of the footnote's link destination
	
  private String labelText = AppUtils.randomHexToken();
  private String number;

  //~ Constructors -------------------------------------------------------------

  public NumberedLabel(String text, String number)
  {
    super(text);
    this.number = number;
  }

  //~ Methods ------------------------------------------------------------------

  public final String getLabelText()
 {
  return this.labelText;
 }

  @ Override public final String formatLabel()
 {
  // A purely numeric number gains a trailing period, so "3" with the text "See note" formats as
  // "3. See note". After that the number is no longer numeric, so later calls add no second
  // period.
  if (StringUtils.isNumeric(this.number)) this.number += ".";
  return String.format(Locale.ENGLISH, "%s %s", this.number, super.formatLabel());
 }
}
