/*
 * Supplies page-kind choices for a selector. With the form filter the values are WebPageType
 * constants for kinds that can be created; any other filter yields the template and its three
 * subpage kinds as lowercase strings.
 */
package com.zensario.book.page;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class WebPageTypeGroupModelHandler extends AbstractGroupModelHandler {

  @Override
  public final List<LocalizedText> getItems() {
    
    var bs = new ArrayList<LocalizedText>();
    if ("form".equals(getFilter())) {
      bs.add(new LabelValue("label.web_page", WebPageType.TEMPLATE));
      bs.add(new LabelValue("label.fragment", WebPageType.FRAGMENT));
      bs.add(new LabelValue("label.css", WebPageType.CSS));
      // Login and banner CSS are offered only while no page of that type exists. Without a book
      // license the lookups report none, so both options always appear.
      if (!WebPage.hasLoginCss())
        bs.add(new LabelValue("label.login_css", WebPageType.LOGIN_CSS));
      if (!WebPage.hasBannerCss())
        bs.add(new LabelValue("label.banner_css", WebPageType.BANNER_CSS));
      bs.add(new LabelValue("label.web_font", WebPageType.WEB_FONT));
    }
    else {
      bs.add(new LabelValue("label.template", "template"));
      bs.add(new LabelValue("label.dashboard", "dashboard"));
      bs.add(new LabelValue("label.content", "content"));
      bs.add(new LabelValue("label.search", "search"));
    }
    return bs;
  }
}
