/*
 * Manages keywords and their assignment to keyword groups. load renders three lists side by side:
 * groups, keywords of the selected group, and all keywords. The selected group comes from the user
 * preference "keyword_group_selected", which change and KeywordGroupController write. create,
 * update and remove pass keywords to the KeywordSearchIndex singleton rather than saving them
 * here. assign and unassign edit group membership.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.Keyword;
import com.zensario.book.domain.KeywordGroup;
import com.zensario.book.domain.KeywordSearchIndex;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIContainer;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIList;
import com.zensario.html.component.UIListItem;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/keyword")
public class KeywordController extends RequestController {

    @Override
    public void load() {
        write(new UIApplicationHeader("label.search_keyword", "search").configure(h -> {
            h.addLinkTo("create_keyword_group", "/keyword_group/create");
            h.addLinkTo("create_keyword", "/keyword/create");
        }));

        List<Keyword> keywords = Keyword.findAllByName();
        // The preference holds a group id, as stored by change, and is passed to findById; a blank
        // value leaves no group selected.
        String selectedGroupName = getUser().getPreference("keyword_group_selected");

        KeywordGroup keywordGroup = null;

        if (StringUtils.isNotBlank(selectedGroupName)) {
            keywordGroup = KeywordGroup.findById(selectedGroupName);
        }

        // Copied into a final variable so the list lambdas below can capture it.
        final KeywordGroup selectedGroup = keywordGroup;

        write(new UIContainer("keyword_container").configure(c -> {
            if (selectedGroup != null) {
                c.setAttribute("data-selected", selectedGroup.getId());
            }

            c.addComponent(new UIList(UI.PANEL, UI.UN_CHECKABLE, UI.XX_LARGE).configure(klist -> {
                klist.setTitle("label.keyword_group");
                klist.configureContextMenu(m -> {
                    m.addItemChecked("update", false);
                    m.addItemChecked("remove", false);
                });

                KeywordGroup.findAllByName().forEach(kg -> {
                    UIListItem listItem = new UIListItem(kg.getName(), kg.getId());

                    // Groups are matched by id, so only the item whose id equals the selected
                    // group's id is marked.
                    if ((selectedGroup != null) && selectedGroup.getId().equals(kg.getId())) {
                        listItem.addOptions(UI.SELECTED);
                    }

                    klist.addItem(listItem);
                });
            }));
            c.addComponent(new UIList(UI.PANEL, UI.UN_CHECKABLE, UI.XX_LARGE).configure(klist -> {
                klist.setTitle("label.assigned_keywords");
                klist.configureContextMenu(m -> {
                    m.addItemChecked("remove", false);
                });

                keywords.forEach(keyword -> {
                    UIListItem listItem = new UIListItem(keyword.getName(), keyword.getId());

                    // Every keyword is written to the assigned list; those outside the selected
                    // group get HIDE. With no group selected, every item is hidden.
                    if (selectedGroup == null || !selectedGroup.containsKeyword(keyword)) {
                        listItem.addOptions(UI.HIDE);
                    }

                    klist.addItem(listItem);
                });
            }));
            c.addComponent(new UIList(UI.PANEL, UI.UN_CHECKABLE, UI.XX_LARGE).configure(klist -> {
                klist.setTitle("label.all_keywords");
                klist.configureContextMenu(m -> {
                    m.addItemChecked("add", false);
                    m.addItemChecked("update", false);
                    m.addItemChecked("remove", false);
                });

                keywords.forEach(kw -> {
                    UIListItem listItem = new UIListItem(kw.getName(), kw.getId());

                    // Members of the selected group stay in the all-keywords list but are marked
                    // as already added.
                    if ((selectedGroup != null) && selectedGroup.containsKeyword(kw)) {
                        listItem.addOptions(UI.ALREADY_ADDED);
                    }

                    klist.addItem(listItem);
                });
            }));
        }));
        write(new UIScript("new keyword.KeywordManager();"));
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void create() {
        if (isPost()) {
            // Name and description come from bindBean, while the alternative keywords are read
            // from their own parameter. The keyword goes only to the search index's addKeyword; no
            // save call is made here.
            Keyword keyword = bindBean(Keyword.class, "keyword");

            keyword.setAlternativeKeywords(getParameter("keyword[alternative_keyword]"));
            KeywordSearchIndex.getInstance().addKeyword(keyword);
            // Sends the client to the keyword page after a successful POST; a GET renders an empty
            // form instead.
            addSendToHeader("/r/keyword");

        } else {
            renderKeywordForm(new Keyword());
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void update() {
        Keyword keyword = Keyword.findById(getPathSegment(2));

        // The lookup runs before the GET/POST split, so an unknown id gives not-found for both the
        // form and the submit.
        if (keyword == null) {
            sendNotFound();
            return;
        }

        if (isPost()) {
            keyword.setName(getParameter("keyword[name]"));
            keyword.setDescription(getParameter("keyword[description]"));
            keyword.setAlternativeKeywords(getParameter("keyword[alternative_keyword]"));
            KeywordSearchIndex.getInstance().updateKeyword(keyword);
            addSendToHeader("/r/keyword");

        } else {
            renderKeywordForm(keyword);
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void remove() {
        // Removal is accepted only by POST; any other method gets bad-request before the id is
        // looked up.
        if (!isPost()) {
            sendBadRequest();
            return;
        }

        Keyword keyword = Keyword.findById(getPathSegment(2));

        if (keyword == null) {
            sendNotFound();
            return;
        }

        KeywordSearchIndex.getInstance().removeKeyword(keyword);
    }

    private void renderKeywordForm(Keyword keyword) {
        // A keyword that is not persistent is treated as new; this choice sets both the header
        // title and the id given to the script.
        boolean isNewRecord = !keyword.isPersistent();
        String titleId = isNewRecord ? "label.create_keyword" : "label.update_keyword";

        write(new UIApplicationHeader(titleId, UI.SIMPLE).configure(h -> {
            h.addLinkTo("back", "/keyword");
        }));
        write(new UIForm("keyword", keyword).configure(form -> {
            form.addFieldset("label.basics", f -> {
                f.addField("name", UI.REQUIRED, UI.ESCAPE);
                f.addDefaultTextArea("description", UI.ESCAPE);
            });

            form.addFieldset("label.alternative_keyword", f -> {
                f.addTextArea("alternative_keyword", "label.alternative_keyword", keyword.getAlternativeText(), UI.ESCAPE);
            });

            form.addSaveButton();
            form.addCancelLink("/keyword");
        }));
        // New records pass an empty string, so the client script receives no id.
        write(new UIScript(String.format("new keyword.KeywordForm('%s');", isNewRecord ? "" : keyword.getId())));
    }

    @AccessControl2(roles = Role.EDITOR)
    public void change() {
        KeywordGroup keywordGroup = KeywordGroup.findById(getPathSegment(2));

        if (keywordGroup == null) {
            sendNotFound();
            return;
        }

        // The preference is saved before the response, so the next load opens on this group.
        getUser().setPreference("keyword_group_selected", keywordGroup.getId());
        writeJsonObject(json -> {
            JsonObject obj = keywordGroup.getJson();

            // For keywords [{"id":"a"},{"id":"b"}], the result is {"a":true,"b":true}. A group
            // JSON without a "keywords" key yields an empty object.
            if (obj.hasKey("keywords")) {
                JsonArray keywords = obj.getArray("keywords");
                keywords.getItems().forEach(item -> {
                    json.putBoolean(((JsonObject) item).getString("id"), true);
                });
            }
        });
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void assign() {
        KeywordGroup keywordGroup = KeywordGroup.findById(getPathSegment(2));

        if (keywordGroup == null) {
            sendNotFound();
            return;
        }

        Keyword keyword = Keyword.findById(getPathSegment(3));

        if (keyword == null) {
            sendNotFound();
            return;
        }

        // Saves only when membership changes, so assigning a keyword that is already in the group
        // writes nothing; unassign below checks the same way.
        if (!keywordGroup.containsKeyword(keyword)) {
            keywordGroup.addKeyword(keyword);
            keywordGroup.save();
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void unassign() {
        KeywordGroup keywordGroup = KeywordGroup.findById(getPathSegment(2));

        if (keywordGroup == null) {
            sendNotFound();
            return;
        }

        Keyword keyword = Keyword.findById(getPathSegment(3));

        if (keyword == null) {
            sendNotFound();
            return;
        }

        if (keywordGroup.containsKeyword(keyword)) {
            keywordGroup.removeKeyword(keyword);
            keywordGroup.save();
        }
    }

    public void debug() {
        writeJsonObject(json -> {
            // Returns whatever getIndex yields under the key "debug".
            json.put("debug", KeywordSearchIndex.getInstance().getIndex());
        });
    }
}
