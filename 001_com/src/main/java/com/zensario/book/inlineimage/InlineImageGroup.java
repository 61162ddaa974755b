/*
 * Represents a named set of inline images that can be published as a project or rendered as an
 * HTML fieldset with a legend, the image list and, when editable, up and down links.
 */
package com.zensario.book.inlineimage;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.User;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.InlineInputEditor;
import com.zensario.project.Project;
import com.zensario.project.ProjectAccessControls;
import com.zensario.project.ProjectType;

import java.util.ArrayList;
import java.util.List;

final class InlineImageGroup {

  private String name;
  private boolean editable;

  private List<InlineImage> images = new ArrayList<>();

  InlineImageGroup(String name, boolean editable) {
    this.name = name;
    this.editable = editable;
  }

  /**
   * An empty group creates nothing. Otherwise a new inline-image-directory project named after the
   * group is saved, access controls are initialized for each editor, project membership is granted
   * to all users, and only then are the images moved into it.
   */
  final void publish(List<User> editors) {
    if (images.isEmpty()) {
      return;
    }

    // Create a project
    Project project = new Project();
    project.setName(name);
    project.setType(ProjectType.INLINE_IMAGE_DIRECTORY);
    project.save();
    // Set editor to access control
    for (User editor : editors) {
      new ProjectAccessControls().initAccessControls(project, editor);
    }
    new AccessControl().grantToAccessorType(AccessControlType.PROJECT_MEMBER,
        project, AccessorType.ALL_USERS).save();
    // Moves to the project
    for (InlineImage image : images) {
      image.saveToProject(project);
    }
  }

  final void addImage(InlineImage image) {
    images.add(image);
  }

  final String toHtml() {
    return render(true);
  }

  /**
   * With rendersTitle true an empty group yields an empty string; with false it still renders the
   * fieldset and legend around an empty image list.
   */
  final String render(boolean rendersTitle) {
    if (rendersTitle && images.isEmpty()) {
      return "";
    }

    HtmlBuilder html = new HtmlBuilder();
    html.openTag("fieldset");
    html.openTag("legend");
    // Editable groups show the name in an inline input editor; read-only ones show it as escaped
    // text in a span.
    if (editable) {
      html.appendText(new InlineInputEditor("", name).toHtml());
    } else {
      html.openTag("span")
          .appendEscapedHtml(name)
          .openTag("/span");
    }
    html.openTag("/legend");

    html.openTag("div", "class", "inline_images");
    for (InlineImage image : images) {
      // Only editable groups mark the image wrappers draggable, and only they get the up and down
      // links below.
      html.openTag("div", "draggable", editable ? "true" : null);
      html.appendText(image.toHtml());
      html.openTag("/div");
    }
    html.openTag("/div");

    if (editable) {
      html.openTag("div", "class", "buttons");
      html.openTag("a", "href", "#", "class", "up")
          .localizedText("label.up")
          .openTag("/a");
      html.openTag("a", "href", "#", "class", "down")
          .localizedText("label.down")
          .openTag("/a");
      html.openTag("/div");
    }
    html.openTag("/fieldset");

    return html.toString();
  }
}
