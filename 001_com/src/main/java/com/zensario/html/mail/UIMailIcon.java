/*
 * Icon names that map to hosted white icon images.
 */
package com.zensario.html.mail;

public enum UIMailIcon
{
  ALARM,
  API,
  ATTACH_FILE,
  DASHBOARD,
  CODE,
  TABLE_VIEW,
  TAG,
  VIDEO_LABEL;

  public final String getWhite1x()
  {
    // The lowercase constant name fills the file name, e.g. ATTACH_FILE gives
    // baseline_attach_file_white_24dp.png.
    String name = toString().toLowerCase();
    return String.format("https://www.acme-mail.example/material_icons/white/1x/baseline_%s_white_24dp.png", name);
  }

  public final String getWhite2x()
  {
    String name = toString().toLowerCase();
    return String.format("https://www.acme-mail.example/material_icons/white/2x/baseline_%s_white_18dp.png", name);
  }
}
