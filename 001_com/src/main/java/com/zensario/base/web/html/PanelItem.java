/*
 * Holds one item's id, label, group type, description and selection flag.
 */
package com.zensario.base.web.html;

final class PanelItem {

    String id;
    String label;
    String groupType;
    String description;
    boolean selected;

    PanelItem(OrganizationListPanel panel) {
    }
}
