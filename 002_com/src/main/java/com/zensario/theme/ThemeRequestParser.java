package com.zensario.theme;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

import com.zensario.util.AppUtils;

/**
 * Class for building a theme style from request parameters.
 */
public final class ThemeRequestParser
{

  /**
   * "substyle_" does not start with "style_", so the prefix checks in buildStyle never match the
   * same name.
   */
  private static final String SUBSTYLE_PREFIX = "substyle_";

  private static final String STYLE_PREFIX = "style_";

  private static final String TO_STYLE = "to_style";

  private Style style;

  private HttpServletRequest request;

  /**
   * Creates a new parser for the given style id.
   * 
   * @param id the style id to parse
   * @param request the request object to get parameters from
   */
  public ThemeRequestParser(String id, HttpServletRequest request)
  {
    style = UserStyleRegistry.isCustomStyle(id) ? new UserStyle(id) : new Style(id);
    this.request = request;
  }

  /**
   * Builds the element style from the request.
   * 
   * @return the style object
   */
  public final Style buildStyle()
  {
    // Parameters are handled in the request's enumeration order, so substyle children are added to
    // the style in that order.
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements();)
    {
      String name = (String) e.nextElement();

      if (name.startsWith(STYLE_PREFIX))
      {
        applyParameter(name);
      }
      else if (name.startsWith(SUBSTYLE_PREFIX))
      {
        applySubstyleParameter(name);
      }
      else if (name.equals(TO_STYLE))
      {
        // to_style holds serialized "style_x=v" pairs meant for the main style itself.
        applyStyleValue(name, style);
      }
    }

    // Heading styles always get part, chapter and appendix title children, read from fixed
    // parameter names rather than from the prefix loop.
    if (style.getType() == StyleType.HEADING)
    {
      Style titleStyle = new Style(StyleType.PART_TITLE);
      titleStyle.addProperty(new StyleProperty(PropertyType.NUMBERING_FORMAT, request
        .getParameter("part_numbering_format")));
      titleStyle
        .addProperty(new StyleProperty(PropertyType.LIST_STYLE_TYPE, request.getParameter("part_list_style_type")));
      style.addChild(titleStyle);

      titleStyle = new Style(StyleType.CHAPTER_TITLE);
      titleStyle.addProperty(new StyleProperty(PropertyType.NUMBERING_FORMAT, request
        .getParameter("chapter_numbering_format")));
      titleStyle.addProperty(new StyleProperty(PropertyType.LIST_STYLE_TYPE, request
        .getParameter("chapter_list_style_type")));
      style.addChild(titleStyle);

      titleStyle = new Style(StyleType.APPENDIX_TITLE);
      titleStyle.addProperty(new StyleProperty(PropertyType.NUMBERING_FORMAT, request
        .getParameter("appendix_numbering_format")));
      titleStyle.addProperty(new StyleProperty(PropertyType.LIST_STYLE_TYPE, request
        .getParameter("appendix_list_style_type")));
      style.addChild(titleStyle);
    }

    return style;
  }

  /**
   * Apply a parameter value to the style.
   * <p>
   * <strong>Note:</strong> Parameters will be treated as style properties.
   * </p>
   * <p>
   * Style properties always start with style_.
   * </p>
   * 
   * @param name The name of the parameter.
   */
  private void applyParameter(String name)
  {
    String value;

    // Background image x and y coordinates are written as one CSS-property.
    if (name.equals("style_background_position_y"))
    {
      if (request.getParameter("style_background_position_x") == null)
      {
        applyBackgroundPosition(style, null, request.getParameter("style_background_position_y"));
      }
      return;
    }
    else if (name.equals("style_background_position_x"))
    {
      applyBackgroundPosition(style, request.getParameter("style_background_position_x"), request
        .getParameter("style_background_position_y"));
      return;
    }
    else
    {
      // All values of a repeated parameter are used, not only the first.
      value = AppUtils.joinWithSpaces(request.getParameterValues(name));
    }

    // toPropertyName throws IllegalArgumentException for a name that matches no PropertyType
    // constant.
    style.setProperty(toPropertyName(name), value);
  }

  /**
   * Applies a parameter value to a substyle.
   * 
   * @param name the name of the parameter
   */
  private void applySubstyleParameter(String name)
  {
    // The part after "substyle_" names the target style: either a custom style id or, upper-cased,
    // an StyleType constant, which valueOf rejects otherwise.
    String mainStyleType = name.substring(SUBSTYLE_PREFIX.length());
    Style mainStyle;
    if (UserStyleRegistry.isCustomStyle(mainStyleType))
    {
      mainStyle = new UserStyle(mainStyleType);
    }
    else
    {
      mainStyle = new Style(StyleType.valueOf(mainStyleType.toUpperCase()));
    }

    applyStyleValue(name, mainStyle);
  }

  /**
   * Applies the style values serialized in the given request parameter.
   * 
   * @param id the name of the parameter holding the serialized style values
   * @param target the target style to apply the values to
   */
  private void applyStyleValue(String id, Style target)
  {
    // Expects "style_color=red&style_font_size=12px"; only the first value of the parameter is
    // read.
    String[] pairs = request.getParameter(id).split("&");
    String backgroundX = null, backgroundY = null;

    for (String pair : pairs)
    {
      if (!pair.startsWith(STYLE_PREFIX))
      {
        continue;
      }
      // "style_color=" splits to one part and "a=b=c" to three; both are skipped.
      String[] keyValue = pair.split("=");
      if (keyValue.length != 2)
      {
        continue;
      }

      if (keyValue[0].equals("style_background_position_x"))
      {
        backgroundX = keyValue[1];
      }
      else if (keyValue[0].equals("style_background_position_y"))
      {
        backgroundY = keyValue[1];
      }
      else
      {
        PropertyType property = toPropertyName(keyValue[0]);
        // The first value for a property wins, except text-decoration, which accumulates:
        // "underline" then "overline" gives "underline overline".
        if (!target.hasProperty(property))
        {
          target.setProperty(property, keyValue[1]);
        }
        else if (property == PropertyType.TEXT_DECORATION)
        {
          StyleProperty currentValue = target.getProperty(property);
          currentValue.setValue(currentValue.getValue() + " " + keyValue[1]);
        }
      }
    }

    // x and y are collected across all pairs and combined once, so their order in the string does
    // not matter.
    applyBackgroundPosition(target, backgroundX, backgroundY);

    if (target != style)
    {
      style.addChild(target);
    }
  }

  /**
   * Converts the given request parameter name to the corresponding CSS property.
   * 
   * @param name the request parameter to convert
   * @return the CSS property
   */
  private static PropertyType toPropertyName(final String name)
  {
    // "style_font_size" becomes FONT_SIZE; unknown names throw IllegalArgumentException.
    return PropertyType.valueOf(name.substring(STYLE_PREFIX.length()).toUpperCase());
  }

  /**
   * Sets the background-position-style.
   * 
   * @param target The target style.
   * @param backgroundX The background image x coordinate.
   * @param backgroundY The background image y coordinate.
   */
  private static void applyBackgroundPosition(Style target, String backgroundX, String backgroundY)
  {
    // Written only if either part is non-empty: x "10px", y "20px" gives "10px 20px"; x alone
    // gives "10px " with a trailing space.
    if (StringUtils.isNotEmpty(backgroundX) || StringUtils.isNotEmpty(backgroundY))
    {
      String value = "";
      if (backgroundX != null)
      {
        value += backgroundX + " ";
      }
      if (backgroundY != null)
      {
        value += backgroundY;
      }

      target.setProperty(PropertyType.BACKGROUND_POSITION, value);
    }
  }

}
