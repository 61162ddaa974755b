package com.zensario.wp.html;

import com.zensario.base.web.html.ListSelectionPanel;
import com.zensario.book.page.WebPage;

import java.util.Set;

/**
 * Component to render a list selection panel for web pages.
 */
public class UIPageSelectionPanel extends ListSelectionPanel {

  private Set<String> selectedIds;

  /**
   * Construct an instance.
   */
  public UIPageSelectionPanel(String name, Set<String> selectedIds) {
    super(name, false);
    this.selectedIds = selectedIds;
  }

  @Override
  public String getText() {
    for (WebPage p : WebPage.getPages()) {
      addOption(p.getId(), p.getName(), selectedIds.contains(p.getId()));
    }
    return super.getText();
  }
}
