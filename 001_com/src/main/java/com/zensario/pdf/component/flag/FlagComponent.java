/*
 * Wraps a single boolean as a value with an empty text; the flag is set in the constructor and
 * read back through getFlag.
 */
package com.zensario.pdf.component.flag;

import com.zensario.pdf.value.AbstractValue;

public final class FlagComponent extends AbstractValue 
{
  //~ Instance fields ----------------------------------------------------------
	
  private boolean flag;

  //~ Constructors -------------------------------------------------------------

  public FlagComponent(boolean flag) 
  {
    // The base value gets an empty string, so this component carries no text of its own.
    super("");
    this.flag = flag;
  }

  //~ Methods ------------------------------------------------------------------

  public final boolean getFlag()
 {
  return this.flag;
 }
}
