/*
 * Admin pages for managing Api records: a table listing, a view page, create and update forms, and
 * removal. It also has JSON endpoints that change or read the Api's JSON attributes. view writes
 * the basic fields, empty list containers for documents and client IPs, and a script call that
 * gets the Api's id and type. setAttribute adds or removes values in the JSON arrays, and
 * getDocuments and getClientIps read those arrays back. Every action requires the ADMIN role.
 */
package com.zensario.api.controller;

import com.zensario.api.domain.Api;
import com.zensario.api.domain.ApiType;
import com.zensario.api.html.UIApiTable;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentTarget;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.util.AppUtils;

@Route(path = "/api_manager")
public class ApiManagerController extends RequestController {

    @Override
    @AccessControl2(roles = Role.ADMIN)
    public void load() {
        // application header
        write(new UIApplicationHeader("label.api", "api").configure(header -> {
            // Only the create link is added here. Each table entry comes from UIApiTable.
            header.addLinkTo("create_api", "/api_manager/create");
        }));

        // table
        write(new UIApiTable());
    }

    @AccessControl2(roles = Role.ADMIN)
    public void view() {
        Api api = Api.findByName(getPathSegment(2));
        if (api == null) {
            sendNotFound();
            return;
        }

        // application header
        write(new UIApplicationHeader(api.getName(), "api", UI.ESCAPE).configure(header -> {
            header.addLinkTo("back", "/api_manager");
            header.addLinkTo("update_api", "/api_manager/update/" + api.getId());
            // A plain link with no target, unlike the others.
            header.addLinkPlain("remove");
        }));

        // basics: url, name, type, caller, description
        write(new UIFieldset(I18n.translateCurrent("label.basics")).configure(fieldset -> {
            
            fieldset.addHtmlField("url", html -> {
                // Shows the public call URL built from the Api's id under the context path.
                html.openTag("b")
                .appendText(AppUtils.toContextUrl("/r/api/" + api.getId()))
                .openTag("/b");
            });
            
            fieldset.addPlainField("name", api.getName());
            
            fieldset.addEnumField("type", api.getType());
            
            User callUser = api.getCallUser();
            // The caller field is left out when the stored caller no longer resolves to a user.
            if (callUser != null) {
                fieldset.addPlainField("caller", callUser.getName());
            }
            
            fieldset.addPlainField("description", api.getDescription());
            
        }));

        // document panels
        ApiType apiType = api.getType();
        // Document panels appear only for the two document types. The output-type switches appear
        // only for BUILD_DOC and show whether the "type" JSON value holds "pdf" or "html".
        if ((apiType == ApiType.BUILD_DOC) || (apiType == ApiType.DOC)) {
            // type
            if (apiType == ApiType.BUILD_DOC) {
                write(new UIFieldset("build_doc_type_panel", I18n.translateCurrent("label.type")).configure(fieldset -> {
                    fieldset.addSwitchLabelField("pdf", "label.pdf", api.hasJsonValue("type", "pdf"));
                    fieldset.addSwitchLabelField("html", "label.html", api.hasJsonValue("type", "html"));
                }));
            }
            
            // documents
            write(new UIFieldset("build_doc_documents_panel", "label.document").configure(fieldset -> {
                fieldset.addLinkTo("select_book", "#");
                fieldset.addContent(html -> {
                    html.openTag("dl").openTag("/dl");
                });
            }));
        }

        // client ip
        write(new UIFieldset("client_ip_panel", I18n.translateCurrent("label.client_ip")).configure(fieldset -> {
            fieldset.addLinkTo("add", "#");
            fieldset.addContent(html -> {
                html.openTag("dl").openTag("/dl");
            });
        }));
        
        // javascript
        write(new UIScript("new ApiManager('%s', '%s');", api.getId(), api.getType()));
    }

    @AccessControl2(roles = Role.ADMIN)
    @NoTransaction
    public void create() {
        if (isPost()) {
            // Binds the request parameters with the "api" prefix into a new Api, saves it, and
            // sends the client to the new view page through a header instead of rendering.
            Api api = bindBean(Api.class, "api");
            api.save();
            addSendToHeader("/r/api_manager/view/" + api.getId());
            return;
        }
        
        // render new create form
        renderForm(new Api());
    }

    @AccessControl2(roles = Role.ADMIN)
    @NoTransaction
    public void update() {
        Api api = Api.findByName(getPathSegment(2));
        if (api == null) {
            sendNotFound();
            return;
        }
        if (isPost()) {
            // Only name, caller and description are updated. The type stays fixed once saved,
            // matching the read-only type field in renderForm.
            api.setName(getParameter("api[name]"));
            api.setCaller(getParameter("api[caller]"));
            api.setDescription(getParameter("api[description]"));
            api.save();
            addSendToHeader("/r/api_manager/view/" + api.getId());
            return;
        }
        
        // render update form
        renderForm(api);
    }

    private void renderForm(final Api api) {
        // isPersistent separates a new Api from a stored one. It chooses the title, the back and
        // cancel links, whether the type is editable, and the id passed to the script.
        final String titleKey = api.isPersistent() ? "label.update_api" : "label.create_api";
        write(new UIApplicationHeader(titleKey, UI.SIMPLE).configure(header -> {
            if (api.isPersistent()) {
                header.addLinkTo("back", "/api_manager/view/" + api.getId());
            } else {
                header.addLinkTo("back", "/api_manager");
            }
        }));

        write(new UIForm("api", api).configure(form -> {
            
            form.addFieldset("label.basics", fieldset -> {
                fieldset.addField("name", UI.REQUIRED, UI.X_LARGE, UI.ESCAPE);
                if (api.isPersistent()) {
                    fieldset.addEnumField("type", api.getType());
                } else {
                    fieldset.addLabeledSelectField("type", titleKey, selection -> {
                        for (ApiType type : ApiType.values()) {
                            // BUILD_DOC is always offered. Every other type is offered only when
                            // isBookPlusActive is true.
                            if ((type == ApiType.BUILD_DOC) || AppUtils.isBookPlusActive()) {
                                selection.addOption(type, type.toString());
                            }
                        }
                    }, UI.REQUIRED);
                }
                // Only admin users are offered as callers, matching the admin check ApiController
                // applies when the call runs.
                fieldset.addLabeledSelectField("caller", api.getCaller(), selection -> {
                    for (User user : Users.getAll()) {
                        if (user.isAdmin()) {
                            selection.addOption(user.getId(), user.getName());
                        }
                    }
                }, UI.REQUIRED);
                fieldset.addDefaultTextArea("description", UI.ESCAPE);
            });
            
            form.addSaveButton();
            if (api.isPersistent()) {
                form.addCancelLink("/api_manager/view/" + api.getId());
            } else {
                form.addCancelLink("/api_manager");
            }
        }));

        // A new Api passes an empty id to the form script.
        write(new UIScript("new ApiManagerForm('%s');", api.isPersistent() ? api.getId() : ""));
    }
    
    @AccessControl2(roles = Role.ADMIN)
    @NoTransaction
    public void remove() {
        Api api = Api.findByName(getPathSegment(2));
        // An unknown name is ignored, and nothing is written to the response.
        if (api != null) {
            api.delete();
        }
    }

    @AccessControl2(roles = Role.ADMIN)
    @NoTransaction
    public void setAttribute() {
        Api api = Api.findByName(getPathSegment(2));
        if (api != null) {
            // Path segments 3 and 4 give the JSON key and value, and the flag in segment 5 chooses
            // add or remove.
            String key = getPathSegment(3);
            String value = getPathSegment(4);
            boolean isArray = isPathFlag(5);

            if (isArray) {
                // Add: the array under the key is fetched or created, and the value is appended
                // only if no element's toString equals it, so repeated calls add no duplicates.
                JsonArray array = api.getJson().getOrCreateArray(key, true);

                boolean contains = false;
                // iterate array
                for (JsonNode node : array.getItems()) {
                    if (value.equals(node.toString())) {
                        contains = true;
                        break;
                    }
                }

                if (contains == false) {
                    array.add(value);
                }
            } else {
                // Remove: a new array is built without the elements whose toString equals the
                // value and replaces the old one. For example, removing "b" from ["a","b"] leaves
                // ["a"]. A missing key changes nothing.
                JsonObject json = api.getJson();
                if (json.hasKey(key)) {
                    JsonArray array = new JsonArray();
                    for (JsonNode node : json.getArray(key).getItems()) {
                        if (value.equals(node.toString()) == false) {
                            array.add(node);
                        }
                    }

                    json.put(key, array);
                }
            }

            // Saved in both branches, even when the value was already present or absent.
            api.save();
        }
    }
    
    @AccessControl2(roles = Role.ADMIN)
    public void getDocuments() {
        Api api = Api.findByName(getPathSegment(2));
        if (api == null) {
            // Unlike view, an unknown name throws here instead of sending a not-found response.
            throw new IllegalArgumentException();
        }

        writeJsonArray(array -> {
            JsonArray forms = api.getJson().getArray("doc");

            // The published target always comes first, checked only if the Api may access it.
            array.addObject(data -> {
                data.put("id", DocumentTarget.PUBLISHED);
                data.put("title", I18n.translateCurrent("label.document_target_published"));
                data.putBoolean("checked", api.canAccessDoc(DocumentTarget.PUBLISHED.toString()));
            });

            // Each id in "doc" that still resolves to a book is listed as checked. Ids whose book
            // no longer exists are skipped.
            if (forms != null) {
                for (JsonNode node : forms.getItems()) {
                    final String id = node.toString();
                    Book book = BookRepository.findBook(id);
                    if (book != null) {
                        array.addObject(data -> {
                            data.put("id", id);
                            data.put("title", book.getEscapedTitle(EscapeMode.ESCAPE_MD));
                            // checked
                            data.putBoolean("checked", true);
                        });
                    }
                }
            }
        });
    }

    @AccessControl2(roles = Role.ADMIN)
    public void getClientIps() {
        Api api = Api.findByName(getPathSegment(2));
        if (api == null) {
            throw new IllegalArgumentException();
        }

        writeJsonArray(array -> {
            JsonArray clientIps = api.getJson().getArray("clientIp");
            // A missing "clientIp" array yields an empty JSON array.
            if (clientIps != null) {
                for (JsonNode node : clientIps.getItems()) {
                    array.add(node.toString());
                }
            }
        });
    }

}
