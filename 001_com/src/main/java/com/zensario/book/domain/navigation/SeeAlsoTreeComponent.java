/*
 * Builds a TreePanel of a book's items, choosing the source by book type. Topic documents list
 * their topic tree with nesting levels. Visual books list their non-group pages at level 0. Other
 * books walk the navigation nodes from the given root. itemFound records whether anything was
 * added, and getText returns an empty string when nothing was.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.web.html.TreePanel;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.DocumentTreeType;
import com.zensario.topic.domain.TopicNode;
import com.zensario.topic.domain.TopicTree;
import com.zensario.visual.domain.VisualPage;

import java.util.List;

public class SeeAlsoTreeComponent extends WebComponent {

    private TreePanel tree;
    private DocumentTreeType treeType;
    private NameFormatType nameFormat;
    private boolean itemFound;
    private boolean topLevelOnly;

    public SeeAlsoTreeComponent(DocumentTreeType treeType, ContainerNode rootNode, Book book, boolean topLevelOnly, NameFormatType nameFormat) {
        this.treeType = treeType;
        this.topLevelOnly = topLevelOnly;
        this.nameFormat = nameFormat;

        this.tree = new TreePanel("document", treeType.supportContextMenu());
        this.tree.setCssClass("");

        if (book.isTopicDocument()) {
            TopicTree nodes = new TopicTree(book);
            nodes.build();

            this.addTopics(nodes.getRoots(), 0);
        } else if (book.isVisual()) {
            for (VisualPage page : VisualPage.findByBook(book)) {
                if (!page.isGroup()) {
                    this.itemFound = true;
                    this.tree.addItem(page.getId(), page.getTitle(), 0);
                }
            }
        } else {
            // Articles start at level -1, so the root's direct children are walked but not listed,
            // and their children appear at level 0.
            this.addNodes(rootNode, book.isArticle() ? -1 : 0);
        }
    }

    /**
     * Adds the topics depth first, so children follow their parent one level deeper. Type TOPIC
     * gets the class topic, and any other type gets project_type.
     */
    private void addTopics(List<TopicNode> nodes, int level) {
        if (nodes.size() > 0) {
            for (int i = 0; i < nodes.size(); i++) {
                TopicNode topicNode = nodes.get(i);
                this.itemFound = true;

                String styleClass = topicNode.getType() == ChapterType.TOPIC ? "topic" : "project_type";
                this.tree.addItemWithValue(topicNode.getId(), topicNode.getTitle(), styleClass, level);

                this.addTopics(topicNode.getChildren(), level + 1);
            }
        }
    }

    public final boolean hasItems() {
        return this.itemFound;
    }

    @Override
    public String getText() {
        if (this.itemFound) {
            return this.tree.toString();
        } else {
            return "";
        }
    }

    /**
     * Nodes at a negative level are walked but not added. Each added node gets a kind from its
     * subclass, checked in order, and element when none matches. With topLevelOnly set, recursion
     * goes only into part or container nodes, so the children of other nodes are left out.
     */
    private void addNodes(Node rootNode, int level) {
        List<Node> items = NavigationTab.getItems(rootNode, this.treeType.supportAnyElementType());
        if (items.isEmpty()) {
            return;
        }

        for (Node node : items) {
            if (level >= 0) {
                this.itemFound = true;
                String kind = "element";
                if (node instanceof PartNode) {
                    kind = "part";
                } else if (node instanceof ChapterNode) {
                    kind = "chapter";
                } else if (node instanceof FigureNode) {
                    kind = "image";
                } else if (node instanceof TableNode) {
                    kind = "table";
                } else if (node instanceof CodeNode) {
                    kind = "code";
                }

                this.tree.addItemWithValue(node.getId(), node.getDisplayName(this.nameFormat), kind, level);
            }

            if (!this.topLevelOnly || (node instanceof PartNode) ||
                    (node instanceof ContainerNode)) {
                this.addNodes(node, level + 1);
            }
        }
    }

}
