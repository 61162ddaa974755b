/*
 * Lists projects of one type sorted by name, keeping only those the user can access. For every
 * type except template directories, an in-memory "root" entry is put first; it is not saved here.
 */
package com.zensario.system.domain;

import com.zensario.base.domain.User;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.project.Project;
import com.zensario.project.ProjectType;

import java.util.List;
import java.util.stream.Collectors;

/**
 * プロジェクト一覧取得
 * 
 */
public final class ProjectLister {
  public static List<Project> listProjects(final User user, final ProjectType type) {
    var projects = ModelDao.findAllSorted(Project.class, key -> key.addEqual("TYPE", type), new SortOrder("NAME"))
        .stream()
        .filter(p -> p.isAccessibleBy(user))
        .collect(Collectors.toList());
    // テンプレートディレクトリ以外の場合は、ルートをリストの先頭に加える
    if (type != ProjectType.TEMPLATE_DIRECTORY) {
      var root = new Project();
      root.setId("root");
      root.setName("/root");
      projects.add(0, root);
    }
    return projects;
  }
}
