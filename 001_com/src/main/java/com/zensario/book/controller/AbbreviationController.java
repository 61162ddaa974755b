/*
 * Serves the editor screens for abbreviation glossaries and the actions behind them. The load view
 * writes three panels: the abbreviations, the terms of the selected abbreviation, and every
 * abbreviation term. It also writes a glossary.Abbreviation script that receives the selected id.
 * Which abbreviation is selected is kept in the user preference "abbreviation_selected": create
 * and change write it and load reads it. The other actions take the abbreviation id from path
 * segment 2 and, for term links, the term id from segment 3. They create, edit or delete
 * abbreviations, or add and delete GlossaryTerm rows that link a term to an abbreviation.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.glossary.Abbreviation;
import com.zensario.book.glossary.GlossaryTerm;
import com.zensario.book.glossary.Term;
import com.zensario.book.glossary.TermType;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIContainer;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIList;
import com.zensario.html.component.UIListItem;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/abbreviation")
public class AbbreviationController extends RequestController {
    
    @Override
    @AccessControl2(roles = Role.EDITOR)
    public void load() {
        
        write(new UIApplicationHeader("label.abbreviation", "spellcheck").configure(header -> {
            
            header.addLinkTo("create_abbreviation", "/abbreviation/create");
            header.addLinkTo("create_abbreviation_term", "/abbreviation_term/create");
        }));
        
        List<Abbreviation> abbreviations = Abbreviation.findAll();
        
        Abbreviation abbreviation = null;
        
        String selectedId;
        
        // The id is assigned inside the condition. The preference is blank for a user who has
        // never selected an abbreviation, and in that case no lookup is made.
        if (StringUtils.isNotBlank(selectedId = getUser().getPreference("abbreviation_selected"))) {
            
            abbreviation = Abbreviation.findById(selectedId);
        }
        
        // This falls back to the first abbreviation when no preference is stored or the stored id
        // no longer resolves. If there are no abbreviations at all, the value stays null and the
        // panels render with nothing selected.
        if (abbreviation == null) {
            
            if (!abbreviations.isEmpty()) {
                
                abbreviation = abbreviations.get(0);
            }
        }
        
        // The lambdas below need an effectively final variable, and abbreviation is reassigned
        // above, so it is copied here before being captured.
        Abbreviation abbreviation1 = abbreviation;
        
        // The terms are loaded once and used for both term panels, so both lists have the same
        // items in the same order.
        List<Term> allTerms = Abbreviation.getAllTerms();
        
        write(new UIContainer("abbreviation_container").configure(container -> {
            
            if (abbreviation1 != null) {
                
                // The attribute is left out entirely when there is no selection, rather than being
                // set to an empty value.
                container.setAttribute("data-selected", abbreviation1.getId());
            }
            
            container.addComponent(
                new UIList(UI.PANEL, UI.UN_CHECKABLE, UI.XX_LARGE).configure(panel -> {
                    
                    panel.setTitle("label.abbreviations");
                    
                    panel.configureContextMenu(menu -> {
                        menu.addItemChecked("update_abbreviation", false);
                        menu.addItemChecked("remove", false);
                    });
                    
                    for (Abbreviation abbreviation4 : abbreviations) {
                        
                        UIListItem listItem = new UIListItem(abbreviation4.getName(), abbreviation4.getId());
                        
                        if (abbreviation1 != null) {
                            
                            // The match is by id because the selected abbreviation may come from a
                            // separate findById call and not from this list.
                            if (abbreviation1.getId().equals(abbreviation4.getId())) {
                                
                                listItem.addOptions(UI.SELECTED);
                            }
                        }
                        
                        panel.addItem(listItem);
                    }
                })
            );
            
            container.addComponent(
                new UIList(UI.PANEL, UI.UN_CHECKABLE, UI.XX_LARGE).configure(list -> {
                    
                    list.setTitle("label.terms_in_abbreviation");
                    
                    list.configureContextMenu(menu -> menu.addItemChecked("remove_term_from_abbreviation", false));
                    
                    for (Term term : allTerms) {
                        
                        UIListItem listItem = createTermListItem(term);
                        
                        // Non-member terms are hidden rather than left out, so every term still
                        // has an item in this panel. With no selection, every term is hidden.
                        if (abbreviation1 == null || !abbreviation1.containsTerm(term)) {
                            
                            listItem.addOptions(UI.HIDE);
                        }
                        
                        list.addItem(listItem);
                    }
                })
            );
            
            container.addComponent(
                new UIList(UI.PANEL, UI.UN_CHECKABLE, UI.XX_LARGE).configure(list -> {
                    
                    list.setTitle("label.all_abbreviation_terms");
                    
                    list.configureContextMenu(menu -> {
                        menu.addItemChecked("add_term_to_abbreviation", false);
                        menu.addItemChecked("update", false);
                        menu.addItemChecked("remove", false);
                    });
                    
                    for (Term term : allTerms) {
                        
                        UIListItem listItem = createTermListItem(term);
                        
                        if (abbreviation1 != null) {
                            
                            // The full list marks the selected abbreviation's members as
                            // ALREADY_ADDED instead of hiding them.
                            if (abbreviation1.containsTerm(term)) {
                                
                                listItem.addOptions(UI.ALREADY_ADDED);
                            }
                        }
                        
                        list.addItem(listItem);
                    }
                })
            );
        }));
        
        // With no selection the script receives an empty string as the id.
        write(new UIScript(String.format("new glossary.Abbreviation('%s');", abbreviation1 == null ? "" : abbreviation1.getId())));
    }
    
    /**
     * Builds the label as "name(description)" from the term's JSON and uses the term id as the
     * item value. For example, name "HTML" with description "HyperText Markup Language" gives
     * "HTML(HyperText Markup Language)".
     */
    private static UIListItem createTermListItem(Term term) {
        
        JsonObject json;
        return new UIListItem(String.format("%s(%s)", (json = term.getJson()).getString("name"), json.getString("description")), term.getId());
    }
    
    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void create() {
        
        // A POST binds the "abbreviation" form fields, forces the type to ABBREVIATION and saves.
        // A GET renders an empty form instead.
        if (isPost()) {
            
            Abbreviation abbreviation = bindBean(Abbreviation.class, "abbreviation");
            abbreviation.setType(TermType.ABBREVIATION);
            abbreviation.save();
            
            // Stores the new abbreviation as the selection, so the page reached through the
            // redirect shows it.
            getUser().setPreference("abbreviation_selected", abbreviation.getId());
            addSendToHeader("/r/abbreviation");
            return;
        }
        
        renderForm(new Abbreviation());
    }
    
    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void update() {
        
        // An unknown id ends the request without writing anything.
        Abbreviation abbreviation = Abbreviation.findById(getPathSegment(2));
        
        if (abbreviation == null) {
            
            return;
        }
        
        if (isPost()) {
            
            // Only name and description are copied from the post, so the type set at creation is
            // kept.
            abbreviation.setName(getParameter("abbreviation[name]"));
            abbreviation.setDescription(getParameter("abbreviation[description]"));
            abbreviation.save();
            addSendToHeader("/r/abbreviation");
            return;
        }
        
        renderForm(abbreviation);
    }
    
    private void renderForm(Abbreviation abbreviation) {
        
        // New and existing abbreviations share this form. Persistence decides the header label and
        // whether the script gets an id.
        boolean isNew = !abbreviation.isPersistent();
        
        write(new UIApplicationHeader((isNew ? "label.create_abbreviation" : "label.update_abbreviation"), UI.SIMPLE).configure(header -> header.addLinkTo("back", "/abbreviation")));
        
        write(new UIForm("abbreviation", abbreviation).configure(form -> {
            
            form.addFieldset("label.basics", fieldset -> {
                
                fieldset.addField("name", UI.REQUIRED, UI.ESCAPE);
                fieldset.addDefaultTextArea("description", UI.ESCAPE);
            });
            
            form.addSaveButton();
            form.addCancelLink("/abbreviation");
        }));
        
        write(new UIScript(String.format("new glossary.AbbreviationForm('%s');", isNew ? "" : abbreviation.getId())));
    }
    
    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void remove() {
        
        Abbreviation abbreviation;
        
        // An unknown id is ignored and nothing is written in response.
        if ((abbreviation = Abbreviation.findById(getPathSegment(2))) != null) {
            
            abbreviation.delete();
        }
    }
    
    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void addTermToAbbreviation() {
        
        Abbreviation abbreviation = Abbreviation.findById(getPathSegment(2));
        
        if (abbreviation != null) {
            
            Term term = ModelDao.findById(Term.class, getPathSegment(3));
            
            if (term != null) {
                
                // A link row is inserted only when both the abbreviation and the term resolve.
                new GlossaryTerm(abbreviation.getId(), term.getId()).insert();
            }
        }
    }
    
    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void removeTermFromAbbreviation() {
        
        Abbreviation abbreviation = Abbreviation.findById(getPathSegment(2));
        
        if (abbreviation != null) {
            
            Term term = ModelDao.findById(Term.class, getPathSegment(3));
            
            if (term != null) {
                
                // Matching on both the abbreviation id and the term id removes just this one link,
                // leaving the term's links to other abbreviations in place.
                ModelDao.deleteWhere(GlossaryTerm.class, Condition.fromPairs(new String[]{"R_GLOSSARY_ID", abbreviation.getId(), "R_TERM_ID", term.getId()}));
            }
        }
    }
    
    @AccessControl2(roles = Role.EDITOR)
    public void change() {
        
        Abbreviation abbreviation = Abbreviation.findById(getPathSegment(2));
        
        if (abbreviation != null) {
            
            // Selecting an abbreviation also saves it as the preference. The response maps each
            // member term id to true, for example {"t1":true,"t2":true}. An unknown id writes
            // nothing and leaves the preference unchanged.
            getUser().setPreference("abbreviation_selected", abbreviation.getId());
            
            writeJsonObject(json -> {
                
                for (Term term : abbreviation.getTerms()) {
                    
                    json.putBoolean(term.getId(), true);
                }
            });
        }
    }
}
