/*
 * Serves template chapters to the editor. all lists templates grouped by the TEMPLATE_DIRECTORY
 * projects visible to the user. getElements returns the elements of one template. add and
 * addSelected copy elements into a target chapter through insertElements. Template access is
 * checked by isAccessibleTemplate, which scans the same project listing and type filter as all, so
 * a template is usable only if all would list it.
 */
package com.zensario.system.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.controller.EditorAccessHandler;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.json.JsonArray;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.project.Project;
import com.zensario.project.ProjectType;
import com.zensario.resource.directory.DirectoryService;
import com.zensario.system.domain.ProjectLister;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 模板控制器
 * /template
 */
@Route(path = "/template")
public class TemplateController extends RequestController {

    @AccessControl2(roles = Role.WRITER)
    public void all() {

        writeJsonArray(json -> {

            new ProjectLister();
            User user = getUser();

            // Each template directory visible to the user is queried for chapters of type
            // TEMPLATE, sorted by title.
            for (final Project project : ProjectLister.listProjects(user, ProjectType.TEMPLATE_DIRECTORY)) {

                final List<Chapter> templates = DirectoryService.listModels(
                    Chapter.class, project, new SortOrder("R_TITLE"), condition -> {
                        condition.addEqual("R_TYPE", ChapterType.TEMPLATE);
                    }
                );

                // Projects with no templates are left out. A typical result is
                // [{"id":"p1","name":"Forms","templates":[{"id":"c9","title":"Invoice"}]}].
                if (templates.isEmpty()) {
                    continue;
                }

                json.addObject(container -> {
                    container.put("id", project.getId());
                    container.put("name", project.getName());

                    container.putArray("templates", array -> {
                        templates.forEach(template -> array.addObject(item -> {
                            item.put("id", template.getId());
                            item.put("title", template.getTitle());
                        }));
                    });
                });
            }
        });
    }

    /**
     * /template/add/:target_id/:template_id
     *
     * 复制模板内容至指定章节
     */
    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    @NoTransaction
    public void add() {

        Chapter chapter;
        // A missing target, a missing template, or a template outside the user's template
        // directories raises IllegalArgumentException rather than answering 404.
        if ((chapter = Chapter.findChapter(getPathSegment(2))) == null) {
            throw new IllegalArgumentException();
        }

        Chapter template;
        if ((template = Chapter.findChapter(getPathSegment(3))) == null || !isAccessibleTemplate(getUser(), template)) {
            throw new IllegalArgumentException();
        }

        // Path segment 4 is the optional id of the element after which the copies are inserted.
        insertElements(getPathSegment(4), chapter, template.getElements());
    }

    /**
     * /template/add_selected/:target_id
     *
     * 复制章节元素至指定章节
     */
    @AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    @NoTransaction
    public void addSelected() {

        Chapter chapter;
        if ((chapter = Chapter.findChapter(getPathSegment(2))) == null) {
            throw new IllegalArgumentException();
        }

        List<ChapterElement> elements = new ArrayList<>();
        // The body is a JSON array of element ids. Unknown ids are skipped silently, and the
        // remaining elements keep the order of the body.
        getJsonArray().forEachString(id -> {
            ChapterElement element;
            if ((element = ModelDao.findById(ChapterElement.class, id)) != null) {
                elements.add(element);
            }
        });

        insertElements(getPathSegment(4), chapter, elements);
    }

    /**
     * insertElements finds the anchor element and its successor, then saves each copy between the
     * previous one and that successor, and writes the copies as a JSON array. With elements A,B,C
     * and anchor B, copies X and Y are saved as X (upstream B, downstream C) and Y (upstream X,
     * downstream C). If a non-blank anchor id is not found, both neighbours stay null.
     */
    private void insertElements(String upstreamId, Chapter chapter, List<ChapterElement> elements) {

        List<ChapterElement> chapterElements = chapter.getElements();
        ChapterElement upstream = null;
        ChapterElement downstream = null;

        if (StringUtils.isNotBlank(upstreamId)) {
            for (int i = 0; i < chapterElements.size(); i++) {
                ChapterElement element = chapterElements.get(i);
                if (element.getId().equals(upstreamId)) {
                    upstream = element;
                    if (i < chapterElements.size() - 1) {
                        downstream = chapterElements.get(i + 1);
                    }
                    break;
                }
            }
        } else {
            // With no anchor, the copies follow the last element. In an empty chapter they get no
            // neighbours at all.
            upstream = chapterElements.isEmpty() ? null : chapterElements.get(chapterElements.size() - 1);
        }

        JsonArray result = new JsonArray();
        for (ChapterElement element : elements) {

            ChapterElement copy = element.copyToChapter(chapter);
            copy.saveRevision(upstream == null ? null : upstream.getId(), downstream == null ? null : downstream.getId(), false);

            result.add(copy.applyPreSaveAnnotation());
            // Each copy becomes the upstream of the next copy, so the batch keeps its order.
            upstream = copy;
        }

        writeJson(result);
    }

    /**
     * /template/get_elements/:id
     *
     * 返回模板包含的所有元素。
     */
    @AccessControl2(roles = Role.WRITER)
    @NoTransaction
    public void getElements() {

        Chapter chapter;
        // The same template access rule as add applies here; a failure raises
        // IllegalArgumentException.
        if ((chapter = Chapter.findChapter(getPathSegment(2))) == null || !isAccessibleTemplate(getUser(), chapter)) {
            throw new IllegalArgumentException();
        }

        JsonArray result = new JsonArray();

        List<ChapterElement> elements = chapter.getElements();
        for (ChapterElement element : elements) {
            result.addObject(json -> {
                json.put("id", element.getId());
                // Each item pairs the element id with the output of applyPreSaveAnnotation.
                json.put("html", element.applyPreSaveAnnotation());
            });
        }

        writeJson(result);
    }

    /**
     * Scans every template in every listed directory and returns true on the first id match. The
     * cost grows with the total number of templates.
     */
    private boolean isAccessibleTemplate(User user, Chapter chapter) {
        for (final Project project : ProjectLister.listProjects(user, ProjectType.TEMPLATE_DIRECTORY)) {
            for (Chapter template : DirectoryService.listModels(Chapter.class, project,
                condition -> condition.addEqual("R_TYPE", ChapterType.TEMPLATE))) {
                if (template.getId().equals(chapter.getId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
