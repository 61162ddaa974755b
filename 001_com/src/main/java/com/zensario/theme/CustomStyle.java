package com.zensario.theme;

/**
 * Class CustomStyle for storing user styles other than predefined types.
 */
public final class CustomStyle extends Style {

  /**
   * The user-given name is returned as both the type name and the tag name, while the base type is
   * always USER_STYLE.
   */
  private String text;

  /**
   * Create custom user style with the given type name.
   *
   * @param styleName style type name
   */
  public CustomStyle(String styleName) {
    super(StyleType.USER_STYLE);
    this.text = styleName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String getTypeName() {
    return this.text;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String getTagName() {
    return this.text;
  }
}
