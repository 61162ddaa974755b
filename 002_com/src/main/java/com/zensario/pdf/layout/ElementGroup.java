package com.zensario.pdf.layout;

import com.zensario.pdf.block.RowMetrics;
import com.zensario.pdf.syntax.pages.Page;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Template for classes that contain a group of elements having ruler-like metrics
 */
abstract class ElementGroup extends RowMetrics {

    /**
     * Stores the individual cells within this group
     */
    private List elements;

    /**
     * Constructor
     */
    public ElementGroup() {
        this.elements = new ArrayList();
    }

    /**
     * Adds a cell to this group
     */
    public void addElement(Element element) {
        this.elements.add(element);
    }

    /**
     * Inserts an element before the given cell location
     */
    public void insertElement(Element element, int index) {
        this.elements.add(index, element);
    }

    /**
     * Gets all cells in this block
     */
    public List getElements() {
        // Returns the group's own list, so adding to or removing from it changes the group.
        return this.elements;
    }

    /**
     * Gets the left-most position for the block
     */
    @Override
    public float getLeft() {
        // Needs at least one element; an empty group throws IndexOutOfBoundsException here, as do
        // getFirst and getFirstWidth.
        return ((Element) this.elements.get(0)).getLeft();
    }

    /**
     * Gets the first object in the block
     */
    @Override
    public Page getFirst() {
        return ((Element) this.elements.get(0)).getFirst();
    }

    /**
     * Gets the left-most point of block
     */
    @Override
    public float getFirstWidth() {
        return ((Element) this.elements.get(0)).getFirstWidth();
    }

    /**
     * Gets the last object in the block
     */
    @Override
    public Page getLast() {
        Page last = null;
        Element element;
        for (Iterator iterator = this.elements.iterator(); iterator.hasNext(); ) {
            element = (Element) iterator.next();
            // Col-span elements never decide the last page. Of the rest, the last page with the
            // highest checkObjectNumber wins, and on a tie the earlier element keeps it. The
            // result is null when every element spans columns.
            if (element.hasColSpan())
                continue;
            if (last == null) {
                last = element.getLast();
                continue;
            }
            if (element.getLast() != null && last.checkObjectNumber() < element.getLast().checkObjectNumber())
                last = element.getLast();
        }

        return last;
    }

    /**
     * Gets the right-most point of the block
     */
    @Override
    public float getLastWidth() {
        // Starts at 0 so that any positive object number takes over on first sight.
        int objectNumber = 0;
        // An empty group, or one where every element spans columns, returns this starting value.
        float width = 2147483647f;
        for (Iterator iterator = this.elements.iterator(); iterator.hasNext(); ) {
            Element element = (Element) iterator.next();
            if (element.hasColSpan())
                continue;
            if (element.getLast() == null) {
                width = Math.min(width, element.getLastWidth());
                continue;
            }
            // The width comes from the elements whose last page has the highest object number,
            // taking the smallest on a tie. Example: (obj 5, 300), (obj 7, 200), (obj 7, 150)
            // gives 150. An element with no last page can only lower the width, and a later higher
            // object number resets it.
            int objectNum = element.getLast().checkObjectNumber();
            if (objectNum > objectNumber) {
                objectNumber = objectNum;
                width = element.getLastWidth();
            } else if (objectNum == objectNumber) {
                width = Math.min(width, element.getLastWidth());
            }
        }

        return width;
    }
}
