/*
 * Redirects from a build-error id to the editor for the chapter element it names. Path segment 2
 * has the form Build_{ElementId}, and everything after the first underscore is the element id:
 * "Build_a1" gives "a1" and "Build_a_b" gives "a_b". A segment with no underscore is used whole.
 * An unknown element gets not-found; otherwise the editor URL uses the element's CHAPTER_ID, with
 * the element id as the fragment.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;

// Build_{ElementId}
@Route(value = "/document_build_error")
public class DocumentBuildErrorController extends RequestController
{
  @Override
  @AccessControl2(roles = Role.EDITOR)
  public void load()
  {
    String elementId = getPathSegment(2);
    if (elementId.contains("_")) {
      elementId = elementId.substring(elementId.indexOf("_") + 1);
    }
    ChapterElement element;
    if ((element = ModelDao.findById(ChapterElement.class, elementId)) == null) {
      sendNotFound();
      return;
    }
    sendRedirect(String.format("/r/editor/edit/%s#%s", element.getAttribute("CHAPTER_ID"), elementId));
  }
}
