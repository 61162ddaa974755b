/*
 * Combines two separate jobs. Static factories turn a markup element into the BaseComponent whose
 * ComponentType CSS class matches its tag. Instances are label/value pairs exposed through
 * LocalizedText, with the label passed through translation and the value returned as given.
 */
package com.zensario.wp.component;

import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.wp.export.LayoutOptions;

import org.apache.commons.text.StringEscapeUtils;

public class LabelValue implements LocalizedText
{
  
  /**
   * Builds the component for the element's own tag and links it to the parent component. Returns
   * null for text elements.
   */
  public static BaseComponent createChild(final BaseComponent parentComponent, final Node2 element)
  {
    final BaseComponent component = createComponent(parentComponent.context, element.getTagName(), element);
    if( component != null )
    {
      component.setParent(parentComponent);
    }
    return component;
  }
  
  public static BaseComponent createComponent(final LayoutOptions context, final String ownTag, final Node2 element)
  {
    BaseComponent component = null;
    // The tag "text" yields null, which callers such as Tabs use to skip text nodes.
    if( "text".equals(ownTag) == false )
    {
      // The loop does not stop at a match, so when several types share a CSS class, the last one
      // in declaration order wins. A tag with no match falls back to UnknownComponent typed
      // UNKNOWN.
      for( final ComponentType type : ComponentType.values() )
      {
        if( type != ComponentType.UNKNOWN && ownTag.equals(type.getCssClass()) )
        {
          component = type.createComponent();
          component.setContext(context);
          component.setType(type);
          component.setElement(element);
        }
      }
      if( component == null )
      {
        component = new UnknownComponent(ownTag);
        component.setContext(context);
        component.setType(ComponentType.UNKNOWN);
        component.setElement(element);
      }
    }
    return component;
  }
  
  private String              label;
  private String              value;
  
  public LabelValue(final CharSequence label, final String value)
  {
    this.label = label.toString();
    this.value = value;
  }
  
  public LabelValue(final Enum<?> labelValue)
  {
    // The label key is "label." plus the lowercased constant text, and the value is the constant
    // text itself; for example, a constant HTML gives label.html and HTML.
    this("label." + labelValue.toString().toLowerCase(), labelValue.toString());
  }
  
  public LabelValue(final Integer label, final Integer value)
  {
    this(label.toString(), value.toString());
  }
  
  public LabelValue(final String label)
  {
    this(label, label);
  }
  
  public LabelValue(final String label, final Enum<?> value)
  {
    this(label, value.toString());
  }
  
  public LabelValue(final String label, final Integer value)
  {
    this(label, value.toString());
  }
  
  public LabelValue(final String label, final Long value)
  {
    this(label, value.toString());
  }

  public LabelValue(final String label, final String value)
  {
    this.label = label;
    this.value = value;
  }
  
  @Override
  public String getDescription()
  {
    return this.value;
  }
  
  @Override
  public String getText()
  {
    // The label is HTML-escaped first and then passed to I18n.translateCurrent, so keys containing
    // markup characters are looked up in escaped form.
    return I18n.translateCurrent(StringEscapeUtils.escapeHtml4(this.label));
  }
  
}
