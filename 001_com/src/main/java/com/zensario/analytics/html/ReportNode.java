/*
 * A tree node for a report: a project node holds child nodes, and a book node is a leaf that
 * counts marks. total() adds up the leaf counts from the node downwards, and parent links mark
 * which node is the root.
 */
package com.zensario.analytics.html;

import com.zensario.book.domain.Book;
import com.zensario.project.Project;

import java.util.ArrayList;
import java.util.List;

final class ReportNode {

    Book book;
    Project project;
    ReportNode parent;
    List<ReportNode> children;
    int count;

    ReportNode(Book book) {
        this.book = book;
    }

    ReportNode(Project project) {
        this.project = project;
        this.children = new ArrayList<>();
    }

    /**
     * A leaf returns its own count. A node with children returns only the sum of its children's
     * totals and ignores its own count. For example, a project over books counted 3 and 2 gives 5.
     */
    final int total() {
        if (hasChildren() == false) {
            return count;
        }
        return children.stream().mapToInt(n -> n.total()).sum();
    }

    final boolean hasChildren() {
        // Book nodes never get a child list, so children is null for them. A project with an empty
        // list also counts as a leaf and returns its own count.
        if (children == null || children.isEmpty()) {
            return false;
        }
        return true;
    }

    ReportNode addChild(Book book) {
        ReportNode child = new ReportNode(book);
        child.parent = this;
        children.add(child);
        return child;
    }

    ReportNode addChild(Project project) {
        ReportNode child = new ReportNode(project);
        child.parent = this;
        children.add(child);
        return child;
    }

    void mark() {
        count++;
    }

    void addCount(int amount) {
        count += amount;
    }

    String title() {
        // A project takes precedence. Otherwise the node was built from a book, which must be
        // non-null.
        if (project != null) {
            return project.getName();
        }
        return book.getTitle();
    }

    String id() {
        if (project != null) {
            return project.getId();
        }
        return book.getId();
    }

    // css-style type key, e.g. "project_type"
    String icon() {
        if (project != null) {
            return "project_type";
        }
        // The book type's name is lowercased and given the same suffix that project nodes use.
        return book.getType().toString().toLowerCase() + "_type";
    }

    boolean isRoot() {
        if (parent == null) {
            return true;
        }
        return false;
    }
}
