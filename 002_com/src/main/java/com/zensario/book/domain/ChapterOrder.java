/*
 * Answers ordering questions about the elements of a single chapter, as listed by
 * Chapter.getElements. Element ids are compared with equals, and an empty id stands for the start
 * or end of the list. isAdjacentWithNeighbors also records whether two elements still have their
 * expected neighbors in a flag that isNeighborsMatched returns. The flag is only ever set to true,
 * so it keeps its value for later calls on the same instance.
 */
package com.zensario.book.domain;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;

public final class ChapterOrder
{
  private Chapter chapter;
  private boolean neighborsMatched;

  private ChapterOrder(HttpServletRequest request)
  {
    this(request.getParameter("chapter_id"));
  }
  public ChapterOrder(String chapterId)
  {
    // A missing chapter leaves chapter null, and every query method dereferences it, so the id
    // must exist.
    this((Chapter) EntityDao.findFirstById(Chapter.class, chapterId));
  }
  public ChapterOrder(Chapter chapter)
  {
    this.chapter = chapter;
  }

  /**
   * Returns true when the first id is met before the second, including when both share an id, and
   * false when neither occurs.
   */
  public final boolean isBefore(ChapterElement firstElement, ChapterElement secondElement)
  {
    if (firstElement == null || secondElement == null)
      return false;

    List chapterElements = chapter.getElements();

    ChapterElement element;
    for (Iterator i = chapterElements.iterator(); i.hasNext(); )
    {
      element = (ChapterElement) i.next();

      if (element.getId().equals(firstElement.getId()))
        return true;
      else if (element.getId().equals(secondElement.getId()))
        return false;
    }

    return false;
  }
  public final boolean isAdjacent(String previousElementId, String nextElementId)
  {
    List chapterElements = chapter.getElements();
    // Two empty ids ask whether the chapter has no elements; one empty id tests the first or last
    // element, e.g. empty and e1 is true only when e1 comes first.
    if (StringUtils.isEmpty(previousElementId) && StringUtils.isEmpty(nextElementId))
      return chapterElements.isEmpty();

    if (chapterElements.isEmpty())
      return false;
    if (StringUtils.isEmpty(previousElementId))
      return nextElementId.equals(((ChapterElement) chapterElements.get(0)).getId());
    if (StringUtils.isEmpty(nextElementId))
      return previousElementId.equals(((ChapterElement) chapterElements.get(chapterElements.size() - 1)).getId());

    // Checks each consecutive pair, index 0 with 1 up to size-2 with size-1.
    for (int i = 0; i < -1 + chapterElements.size(); i++)
      if (previousElementId.equals(((ChapterElement) chapterElements.get(i)).getId()) && nextElementId.equals(((ChapterElement) chapterElements.get(i + 1)).getId()))
        return true;

    return false;
  }
  public final boolean isAdjacentWithNeighbors(ChapterElement previousElement, ChapterElement nextElement, String neighborPreviousElementId, String neighborNextElementId)
  {
    List chapterElements = chapter.getElements();
    if (StringUtils.isEmpty(neighborPreviousElementId) && StringUtils.isEmpty(neighborNextElementId))
      return chapterElements.isEmpty();

    if (chapterElements.isEmpty())
      return false;

    String nextIdOfPrevious = null;
    String previousIdOfNext = null;

    // nextIdOfPrevious gets the id just before previousElement, and previousIdOfNext the id just
    // after nextElement; either stays null at a list edge or when the element is absent.
    for (int i = 0; i < chapterElements.size(); i++)
    {
      VersionedModel chapterElement = (VersionedModel) chapterElements.get(i);
      if (previousElement.getId().equals(chapterElement.getId()) && i > 0)
        nextIdOfPrevious = ((ChapterElement) chapterElements.get(i - 1)).getId();
      if (nextElement.getId().equals(chapterElement.getId()) && i < chapterElements.size() - 1)
      {
        previousIdOfNext = ((ChapterElement) chapterElements.get(i + 1)).getId();
        break;
      }
    }

    // A null neighbor id matches only an element at the list edge; an empty string does not, since
    // equals is used here rather than isEmpty.
    if (((nextIdOfPrevious == null) && (neighborPreviousElementId == null)) || ((nextIdOfPrevious != null) && (nextIdOfPrevious.equals(neighborPreviousElementId))))
    {
      if (((previousIdOfNext == null) && (neighborNextElementId == null)) || ((previousIdOfNext != null) && (previousIdOfNext.equals(neighborNextElementId))))
      {
        this.neighborsMatched = true;
      }
    }
    
    // The result depends only on the neighbor ids, as in isAdjacent. Example with a,b,c,d:
    // previous b, next c, neighbors a and d set the flag, yet this returns false since a is not
    // directly before d.
    if (StringUtils.isEmpty(neighborPreviousElementId))
      return neighborNextElementId.equals(((ChapterElement) chapterElements.get(0)).getId());
    if (StringUtils.isEmpty(neighborNextElementId))
      return neighborPreviousElementId.equals(((ChapterElement) chapterElements.get(chapterElements.size() - 1)).getId());

    for (int i = 0; i < chapterElements.size() - 1; i++)
      if (neighborPreviousElementId.equals(((ChapterElement) chapterElements.get(i)).getId()) && neighborNextElementId.equals(((ChapterElement) chapterElements.get(i + 1)).getId()))
        return true;

    return false;
  }
  public final boolean isNeighborsMatched() {
    return this.neighborsMatched;
  }
}
