/*
 * Lists the web-part kinds and maps each one to its CSS class and to a component instance. BOX and
 * DOC are marked as containers, which must name a document.
 */
package com.zensario.wp.component;

/**
 * Supported web-parts.
 */
public enum ComponentType
{
  ACTION(),
  BANNER,
  BOX,
  DOC,
  HTML,
  LIST,
  OPTION,
  PANEL,
  TAB,
  TEXT(),
  UNKNOWN();

  private String cssClass;

  ComponentType()
  {
    // Each constant's class is r- plus its lowercase name; for example, TAB gives r-tab.
    this.cssClass = String.format("r-%s", toString().toLowerCase());
  }

  final String getCssClass()
  {
    return cssClass;
  }

  final boolean isContainer()
  {
    return (BOX == this) || (DOC == this);
  }

  /**
   * UNKNOWN falls to the default and yields null. Several kinds map to differently named classes,
   * such as TEXT to Card and PANEL to Group.
   */
  final BaseComponent createComponent()
  {
    BaseComponent component;

    switch (this)
    {
      case ACTION:
        component = new ActionComponent();
        break;
      case BANNER:
        component = new BannerComponent();
        break;
      case BOX:
        component = new BoxComponent();
        break;
      case DOC:
        component = new DocPanelList();
        break;
      case HTML:
        component = new PlainText();
        break;
      case LIST:
        component = new ItemList();
        break;
      case OPTION:
        component = new MetaTag();
        break;
      case PANEL:
        component = new Group();
        break;
      case TAB:
        component = new Tabs();
        break;
      case TEXT:
        component = new Card();
        break;
      default:
        component = null;
        break;
    }

    return component;
  }
}
