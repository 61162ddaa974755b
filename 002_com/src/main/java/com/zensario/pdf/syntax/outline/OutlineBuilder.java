/*
 * Builds the PDF bookmark tree from entries given in document order. It remembers the latest item
 * at each level as the parent for the level below and as the previous sibling for the next item at
 * that level, and starting an item clears the lower levels. Each entry also goes into a per-level
 * list, which findEntry searches backwards to find the item in force on a page.
 */
package com.zensario.pdf.syntax.outline;

import com.zensario.pdf.PdfDocument;
import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.syntax.document.Document;
import com.zensario.pdf.syntax.pages.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the bookmark tree level by level.
 */
public final class OutlineBuilder {
    private Document writer;
    private OutlineItem root;
    private OutlineItem part;
    private OutlineItem chapter;
    private OutlineItem heading1;
    private OutlineItem heading2;
    private OutlineItem heading3;
    private OutlineItem heading4;
    private OutlineItem heading5;
    /**
     * Per-level lists in insertion order; parts, appendices and front, back and top-level chapters
     * are also copied into the CHAPTER list.
     */
    private Map levelLists;

    public OutlineBuilder(PdfDocument doc) {
        this.levelLists = new HashMap();
        this.writer = doc.getContentStream();
        this.root = writer.getOutlines();
    }

    public final void addEntry(String title, OutlineLevel level, Destination destination) { addEntry(title, level, destination, (String)null, (String)null); }

    public final void addEntry(String title, OutlineLevel level, Destination destination, String name, String uri) {
        title = PdfUtils.removeMarkIndex(title);
        List curList = levelList(level);

        switch (level)
        {
            case PART:
                // Parts sit under the root; the previous sibling is the last part or, with none
                // open, the last chapter, as top-level chapters and parts share one sibling chain.
                part = createItem(title, level, destination, root, part == null ? chapter : part);
                part.setName(name);
                part.setUri(uri);
                curList.add(part);
                levelList(OutlineLevel.CHAPTER).add(part);
                break;

            case APPENDIX_IN_PART:
                // Built as CHAPTER so createItem keeps part; the appendix nests in the open part,
                // then part is cleared so following chapters go to the root.
                chapter = createItem(title, OutlineLevel.CHAPTER, destination, part == null ? root : part, chapter);
                chapter.setName(name);
                chapter.setUri(uri);
                curList.add(chapter);
                levelList(OutlineLevel.CHAPTER).add(chapter);
                part = null;
                break;

            case APPENDIX:
                // The previous-sibling argument is read before createItem clears part, so the
                // appendix follows the open part if any, else the last chapter.
                chapter = createItem(title, level, destination, root, part == null ? chapter : part);
                chapter.setName(name);
                chapter.setUri(uri);
                curList.add(chapter);
                levelList(OutlineLevel.CHAPTER).add(chapter);
                part = null;
                break;

            case CHAPTER:
                // Nests in the open part, else the root; createItem clears only heading levels
                // here, so the part stays open.
                chapter = createItem(title, level, destination, part == null ? root : part, chapter);
                chapter.setName(name);
                chapter.setUri(uri);
                curList.add(chapter);
                break;

            case FRONT_MATTER:
            case BACK_MATTER:
            case CHAPTER_ALWAYS_TOP:
                // Built as CHAPTER items at the root that close any open part, yet also listed
                // under their own level.
                chapter = createItem(title, OutlineLevel.CHAPTER, destination, root, part == null ? chapter : part);
                chapter.setName(name);
                chapter.setUri(uri);
                part = null;
                curList.add(chapter);
                levelList(OutlineLevel.CHAPTER).add(chapter);
                part = null;
                break;

            case HEADING1:
                // With no open chapter createItem returns null, and that null is still appended to
                // the list; findEntry skips null entries. The same holds for deeper headings.
                heading1 = createItem(title, level, destination, chapter, heading1);
                curList.add(heading1);
                break;

            case HEADING2:
                heading2 = createItem(title, level, destination, heading1, heading2);
                curList.add(heading2);
                break;

            case HEADING3:
                heading3 = createItem(title, level, destination, heading2, heading3);
                curList.add(heading3);
                break;

            case HEADING4:
                heading4 = createItem(title, level, destination, heading3, heading4);
                curList.add(heading4);
                break;

            case HEADING5:
                heading5 = createItem(title, level, destination, heading4, heading5);
                curList.add(heading5);
                break;
        }
    }

    private OutlineItem getRoot() {
        return root;
    }

    private List levelList(OutlineLevel level) {
        List entryList = (List) levelLists.get(level);

        if (entryList == null) {
            entryList = new ArrayList();
            levelLists.put(level, entryList);
        }

        return entryList;
    }

    /**
     * Returns null without attaching anything when parent is null; the lower-level reset below
     * runs either way.
     */
    private OutlineItem createItem(String title, OutlineLevel level, Destination destination, OutlineItem parent, OutlineItem previous) {
        OutlineItem entry = null;

        if (parent != null) {
            entry = new OutlineItem(writer, title, previous, destination);
            parent.addChild(entry);
        }

        // reset lower level entries when a new heading or chapter is added
        switch (level) {
            // Cases fall through: each level clears every remembered level below it, e.g. HEADING2
            // clears heading3 to heading5, while APPENDIX clears part and the headings but keeps
            // chapter.
            case PART:
                chapter = null;
            case APPENDIX:
                part = null;
            case CHAPTER:
                heading1 = null;
            case HEADING1:
                heading2 = null;
            case HEADING2:
                heading3 = null;
            case HEADING3:
                heading4 = null;
            case HEADING4:
                heading5 = null;
        }

        return entry;
    }

    /**
     * Finds the outline item at the specified level, closest to but not more/greater than page number.
     */
    public final OutlineItem findEntry(Page page, OutlineLevel level) {
        List prevTargetList = levelList(level);
        Destination prevDest;
        OutlineItem prevEntry;
        int count, serialNum = page.checkObjectNumber();
        boolean rightLeftPage = page.isEven();

        // Scans from the newest entry back and stops at the first whose page number is not above
        // the target; pages [3,5,5,9] with target 6 skip 9 and stop at the second 5.
        for (count = prevTargetList.size(), prevEntry = null;	count > 0;	--count) {
            if ((prevEntry = (OutlineItem) prevTargetList.get(count - 1)) != null) {
                prevDest = prevEntry.getDestination();

                if (prevDest.getPageNumber() <= serialNum) {
                    // Only when isEven is true does it step further back over entries on that same
                    // page; in the example it returns the first 5 instead.
                    if (rightLeftPage && --count > 0) {
                        /* Take the earliest entry on that same page */
                        int sn = prevDest.getPageNumber();

                        for (;count > 0;	--count) {
                            OutlineItem candidate = (OutlineItem) prevTargetList.get(count - 1);

                            if (candidate == null) {
                                continue;
                            }

                            if (candidate.getDestination().getPageNumber() != sn) {
                                break;
                            }

                            prevEntry = candidate;
                        }
                    }

                    break;
                } else {
                    prevEntry = null;
                }
            }
        }

        // A HEADING1 is returned only if the latest chapter at or before the page starts no later
        // than the heading, so a heading from an earlier chapter is not reported.
        if (prevEntry != null && level == OutlineLevel.HEADING1) {
            OutlineItem prevEntry2 = findEntry(page, OutlineLevel.CHAPTER);

            if (prevEntry2 == null || prevEntry2.getDestination().getPageNumber() > prevEntry.getDestination().getPageNumber()) {
                prevEntry = null;
            }
        }

        return prevEntry;
    }
}
