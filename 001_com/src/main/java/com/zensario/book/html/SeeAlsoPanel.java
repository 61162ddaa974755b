/*
 * Renders a chapter's see-also entries as a nested HTML list in which group entries carry their
 * member entries. The constructor loads every entry for the chapter id and indexes members under
 * their group's id in two passes. getText then walks the loaded list in order, writing each group
 * with its members and each parentless non-group entry as a top-level item. The type filter
 * decides which non-group entries are actually written.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.SeeAlso;
import com.zensario.book.domain.SeeAlsoType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SeeAlsoPanel extends WebComponent {

    private List<SeeAlso> seeAlsoList;

    /**
     * Keys are group ids in list order, and each value holds that group's members in list order.
     */
    private Map<String, List<SeeAlso>> groupChildren = new LinkedHashMap<>();

    private boolean showDetails;
    private SeeAlsoType typeFilter;

    public SeeAlsoPanel(Chapter chapter) {
        this(chapter.getId(), false);
    }

    public SeeAlsoPanel(String chapterId, boolean showDetails) {
        this(chapterId, showDetails, null);
    }

    public SeeAlsoPanel(String chapterId, boolean showDetails, SeeAlsoType typeFilter) {
        seeAlsoList = SeeAlso.findByChapterId(chapterId);
        this.showDetails = showDetails;
        this.typeFilter = typeFilter;

        // Create group children lists
        for (SeeAlso item : seeAlsoList) {
            if (item.isGroup()) {
                // All groups are registered before any member is attached, because a member may
                // come before its group in the list.
                groupChildren.put(item.getId(), new ArrayList<>());
            }
        }

        // Populate group children lists
        for (SeeAlso item : seeAlsoList) {
            boolean isChild = !item.isGroup() &&
                    StringUtils.isNotBlank(item.getParentId());

            if (isChild) {
                List<SeeAlso> children = groupChildren.get(item.getParentId());

                // An entry whose parent id names no group in this list is attached nowhere.
                // getText does not write it as a top-level item either, so it does not appear.
                if (children != null) {
                    children.add(item);
                }
            }
        }
    }

    public final boolean hasSeeAlso() {
        return !seeAlsoList.isEmpty();
    }

    @Override
    public String getText() {
        // With details on, an empty list still yields an empty ul element.
        if (!showDetails && seeAlsoList.isEmpty()) {
            return "";
        }

        // Add tree of items
        HtmlBuilder html = new HtmlBuilder();
        html.openTag(new Object[]{"ul"});

        for (SeeAlso item : seeAlsoList) {
            if (item.isGroup()) {
                // Add group
                html.openTag(new Object[]{"li"});
                html.openTag(new Object[]{"p"})
                        .appendEscapedHtml(item.getLabel())
                        .openTag(new Object[]{"/p"});

                List<SeeAlso> children = groupChildren.get(item.getId());

                // Members are counted before the type filter runs, so a group whose members are
                // all filtered out still gets an empty nested list.
                if (!children.isEmpty()) {
                    html.openTag(new Object[]{"ul"});
                    children.forEach(child -> appendItem(child, html));
                    html.openTag(new Object[]{"/ul"});
                }

            } else if (StringUtils.isBlank(item.getParentId())) {
                // Add leaf node with no parent
                appendItem(item, html);
            }
        }
        html.openTag(new Object[]{"/ul"});

        return html.toString();
    }

    private void appendItem(SeeAlso item, HtmlBuilder sb) {
        // With no filter, every type except TASK is written; with a filter, only that exact type
        // is written. Example: a TASK filter writes only TASK entries and drops all others.
        if ((typeFilter == null && item.getType() != SeeAlsoType.TASK) || typeFilter == item.getType()) {
            sb.openTag(new Object[]{"li", "id", item.getId()});
            sb.openTag(new Object[]{"p"});
            item.render(sb, showDetails);
            sb.openTag(new Object[]{"/p"});
            sb.openTag(new Object[]{"/li"});
        }
    }
}
