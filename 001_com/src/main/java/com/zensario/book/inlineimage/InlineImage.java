/*
 * Holds one upload id and can either move that upload into a project or render it as an image tag.
 */
package com.zensario.book.inlineimage;

import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.model.ModelDao;
import com.zensario.project.Project;

final class InlineImage {

  private String id;

  InlineImage(String id) {
    this.id = id;
  }

  /**
   * An unknown id is ignored; otherwise the upload is retyped as an inline image and its
   * R_DIRECTORY_ID set to the project id.
   */
  final void saveToProject(Project project) {
    Upload upload = ModelDao.findById(Upload.class, id);
    if (upload == null) {
      return;
    }

    upload.setType(UploadType.INLINE_IMAGE);
    upload.setAttribute("R_DIRECTORY_ID", project.getId());
    upload.save();
  }

  final String toHtml() {
    // The id fills both placeholders, so u1 gives <img src="/r/image/get/u1" data-id="u1" />.
    return String.format("<img src=\"/r/image/get/%1$s\" data-id=\"%1$s\" />", id);
  }
}
