/*
 * Renders an icon gallery for editors and writers. It shows a filter box, then one heading for
 * each subdirectory of web/resource/image/svg under the application home. Under each heading comes
 * one span per file, named after that icon.
 */
package com.zensario.wp.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.util.AppUtils;

import java.io.File;
import java.util.Arrays;

@Route(path = "/web_page_icon")
public class WebPageIconController extends RequestController {
  @Override
  @AccessControl2(roles = { Role.EDITOR, Role.WRITER })
  public void load() {
    // When segment 2 is overlay, the page header is left out and only the gallery is written.
    if (!"overlay".equals(getPathSegment(2))) {
      write(new UIApplicationHeader("label.icon").configure((x) -> x.addLinkWithLabel("material_design", "Material Design Icons",
        "https://material.io/resources/icons/", new UI[] { UI.NEW_WINDOW })));
    }

    write(new UIAny().configure2((x) -> {
      x.openTag("div");

      x.openTag("p", "id", "icon_filter", "data-icon", "search").openTag("input", "type", "text").openTag("/p");

      File[] iconDirList;
      // File arrays sort by path name, so groups appear in alphabetical order. The icon names
      // inside each group are sorted the same way.
      Arrays.sort(iconDirList = new File(AppUtils.getAppHome(), "web/resource/image/svg").listFiles());

      for (File iconDir : iconDirList) {
        // Plain files at the top level are skipped, so only folders become groups.
        if (!iconDir.isDirectory()) {
          continue;
        }

        x.openTag("h2").appendText(iconDir.getName()).openTag("/h2");
        x.openTag("p");

        String[] fileList;
        Arrays.sort(fileList = iconDir.list());

        for (String svgFile : fileList) {
          // replace removes .svg wherever it occurs, so home.svg becomes home.
          String iconName = svgFile.replace(".svg", "");
          x.openTag("span", "data-icon", iconName, "title", iconName).openTag("/span");
        }

        x.openTag("/p");
      }

      x.openTag("/div");
    }));
  }
}
