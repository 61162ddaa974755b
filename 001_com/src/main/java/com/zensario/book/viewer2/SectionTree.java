/*
 * Holds a chapter's content as a tree of sections: the root has no heading element, and every
 * other node owns a heading element, the plain elements that follow it and its child sections.
 * addChild decides nesting from heading ranks, and addElement fills the current node. render
 * writes the node's heading and elements, then its children wrapped according to this node's
 * section view (accordion, opened accordion or tabs). A single NumberingContext is passed down the
 * recursion, so output order drives numbering.
 */
package com.zensario.book.viewer2;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.SectionView;
import com.zensario.book.html.FootnotePanel;
import com.zensario.html.component.CssClassBuilder;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

final class SectionTree {

    private ExportType exportType;
    /**
     * Nodes without a section_view property keep NONE, which renders children inline.
     */
    private SectionView sectionView = SectionView.NONE;
    private ChapterElement element;
    private List<ChapterElement> elements = new ArrayList<>();
    private List<SectionTree> children = new ArrayList<>();
    private SectionTree parent;
    private boolean noHeading;

    SectionTree(SectionView sectionView, boolean noHeading, ExportType exportType) {
        // noHeading forces NONE, so no accordion or tab wrappers are ever produced.
        this.sectionView = noHeading ? SectionView.NONE : sectionView;
        this.noHeading = noHeading;
        this.exportType = exportType;
    }

    private SectionTree(ChapterElement element, boolean noHeading, ExportType exportType) {
        this.element = element;
        if (noHeading) {
            sectionView = SectionView.NONE;
        } else {
            // The property must name a SectionView constant exactly; Enum.valueOf throws
            // IllegalArgumentException otherwise.
            String v = element.getProperty("section_view");
            if (StringUtils.isNotBlank(v)) {
                sectionView = SectionView.valueOf(v);
            }
        }
        this.noHeading = noHeading;
        this.exportType = exportType;
    }

    final SectionTree addChild(ChapterElement child) {
        SectionTree childTree = new SectionTree(child, noHeading, exportType);
        StyleType childRank = child.getStyleType();
        // Only HEADING2 after HEADING2 becomes a sibling. For example, adding H2 "b" to node H2
        // "a" attaches "b" to "a"'s parent, while an H3 added to "a" nests under it. The parent
        // check comes first, so the root, whose element is null, never reaches
        // element.getStyleType().
        if (parent != null && childRank == StyleType.HEADING2 && element.getStyleType() == StyleType.HEADING2) {
            // a sibling heading is added to the parent
            parent.children.add(childTree);
            childTree.parent = parent;

        } else {
            // otherwise nest it under this section
            children.add(childTree);
            childTree.parent = this;
        }
        // Returns the new node so the caller can add the following elements and headings to it.
        return childTree;
    }

    final SectionTree getRoot() {
        SectionTree root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root;
    }

    final void addElement(ChapterElement element) {
        elements.add(element);
    }

    final void render(HtmlBuilder out, Theme theme, NumberingContext n, boolean alternateFootnote) {
        // prevent double rendering heading in section view
        // of the parent.
        boolean sectionViewDisplay = (element != null && parent.sectionView != SectionView.NONE);
        // Under a parent with a section view, the heading is not written here because the parent
        // shows it as an accordion header or tab label. Under tabs, the numbering is still
        // advanced so later numbers stay in sequence.
        if (!sectionViewDisplay && element != null) {
            out.appendText(element.getExportText(theme, this.exportType));

        } else if (sectionViewDisplay && parent.sectionView == SectionView.TAB && element != null) {
            // advance the heading number for the tab component.
            new HeadingNumbering(theme.getStyleByType(element.getStyleType())).renderAdvancing();
        }

        boolean opened = false;
        for (ChapterElement element : elements) {
            StyleType otherRank = element.getStyleType();
            // An open step wrapper is closed before any heading, any STEP1, or any element marked
            // ignore_step_indent.
            if (opened && (otherRank.isHeading() || otherRank == StyleType.STEP1 || "true".equals(element.getProperty("ignore_step_indent")))) {
                opened = false;
                out.openTag("/div");
            }

            // Each element's id is set as the numbering source path before it is exported.
            n.setSourcePath(element.getId());

            // When alternateFootnote is set, a table's footnotes are numbered in alternate mode
            // and written in a FootnotePanel right after that table.
            boolean foot = alternateFootnote && otherRank == StyleType.TABLE;
            if (foot) {
                // table footnotes
                n.enterAlternateMode();
            }
            out.appendText(element.getExportText(theme, this.exportType));

            if (foot) {
                // table footnotes
                out.appendText(new FootnotePanel().getText());
                n.exitAlternateMode();
            }

            // Elements after a STEP1 go inside an r_step_section div until a closing condition
            // above or the end of the list.
            if (otherRank == StyleType.STEP1) {
                opened = true;
                out.openTag("div", "class", "r_step_section");
            }

        }
        // Closes a step wrapper still open after the last element.
        if (opened) {
            out.openTag("/div");
        }

        // render children
        int childIndex = 0;
        // Tab headers are written only when there are children, so children.get(0) below always
        // exists.
        boolean tabHeadered = sectionView == SectionView.TAB && !children.isEmpty();
        if (tabHeadered) {
            out.openTag("ul", "class", "r_tab_section_view", "data-selected", children.get(0).element.getContextId());
            for (SectionTree child : children) {
                // The first tab gets r_selected, matching the data-selected id on the ul. The
                // label is the heading content, appended without escaping.
                out.openTag("li", "id", child.element.getContextId(), "data-id", child.element.getContextId(), "data-tab-panel",
                        child.element.getContextId() + "_tab_panel", "class", (childIndex++ == 0 ? "r_selected" : null)).appendText(child.element.getContent()).openTag("/li");
            }
            out.openTag("/ul");

            out.openTag("div", "class", "r_tab_section_view_panels");
        }
        childIndex = 0;
        for (SectionTree child : children) {
            switch (sectionView) {
                case ACCORDION:
                case OPENED_ACCORDION:
                    // The accordion header comes from child.element.toHtml. The inner content div
                    // is hidden for ACCORDION and visible for OPENED_ACCORDION.
                    out.openTag("div", "class", new CssClassBuilder().with((cls) -> {
                        cls.add("r_accordion_section_view");
                        if (this.sectionView == SectionView.OPENED_ACCORDION) {
                            cls.add("r_opened");
                        }
                    })).appendText(child.element.toHtml(theme)).openTag("div", "style", (sectionView == SectionView.ACCORDION ? "display: none;" : null));
                    break;

                case TAB:
                    // Only the first tab panel starts visible.
                    out.openTag("div", "id", child.element.getContextId() + "_tab_panel", "data-tab-id", child.element.getContextId(), "class",
                            "r_tab_section_view_panel", "style", (childIndex++ > 0 ? "display: none;" : null));
                    break;
            }

            child.render(out, theme, n, alternateFootnote);

            // render pop
            switch (sectionView) {
                case ACCORDION:
                case OPENED_ACCORDION:
                    // Closes the inner content div and then the outer accordion div.
                    out.openTag("/div").openTag("/div");
                    break;
                case TAB:
                    // reset numbering children
                    n.resetChildren(child.element.getStyleType());
                    out.openTag("/div");
                    break;
            }

        }

        if (tabHeadered) {
            // Closes the r_tab_section_view_panels container opened before the loop.
            out.openTag("/div");
        }

    }
}
