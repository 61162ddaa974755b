/*
 * Creates, edits and deletes abbreviation terms. A term's name and description are stored as keys
 * in the term's JSON rather than as separate properties. On POST, create and update both rebuild
 * that JSON from the "term[name]" and "term[description]" parameters through parseJsonBody, save,
 * and redirect to the abbreviation page; on GET they render the shared form. remove deletes the
 * term's GlossaryTerm rows before deleting the term itself.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.glossary.GlossaryTerm;
import com.zensario.book.glossary.Term;
import com.zensario.book.glossary.TermType;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

@Route(value = "/abbreviation_term")
public class AbbreviationTermController extends RequestController {
    
    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void create() {
        
        if (isPost()) {
            
            Term term = new Term();
            // New terms are always typed ABBREVIATION, whatever the form posts.
            term.setType(TermType.ABBREVIATION);
            term.setJson(parseJsonBody());
            term.save();
            addSendToHeader("/r/abbreviation");
            return;
        }
        
        renderForm(new Term());
    }
    
    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void update() {
        
        Term term = ModelDao.findById(Term.class, getPathSegment(2));
        
        // When the id does not resolve, the request redirects to the abbreviation page instead of
        // rendering a form.
        if (term == null) {
            
            addSendToHeader("/r/abbreviation");
            return;
        }
        
        if (isPost()) {
            
            // The JSON is rebuilt from the two parameters alone rather than merged into the
            // existing object.
            term.setJson(parseJsonBody());
            term.save();
            addSendToHeader("/r/abbreviation");
            return;
        }
        
        renderForm(term);
    }
    
    /**
     * Builds a two-key object {"name": ..., "description": ...} from the posted term fields. A
     * missing parameter is passed as whatever getParameter returns.
     */
    private JsonObject parseJsonBody() {
        
        JsonObject json = new JsonObject(
            "name", getParameter("term[name]"),
            "description", getParameter("term[description]"));
        
        return json;
    }
    
    private void renderForm(Term term) {
        
        boolean isNew = !term.isPersistent();
        
        write(
            new UIApplicationHeader(isNew ? "label.create_abbreviation_term" : "label.update_abbreviation_term", UI.SIMPLE).configure(
                header -> header.addLinkTo("back", "/abbreviation"))
        );
        
        write(new UIForm("term", term).configure(form -> {
            
            form.addFieldset("label.basics", fieldset -> {
                
                // A new term uses plain bound fields. An existing term has its values read from
                // its JSON and passed in explicitly, because name and description are JSON keys
                // and not bean properties.
                if (isNew) {
                    
                    fieldset.addField("name", UI.REQUIRED, UI.ESCAPE);
                    fieldset.addField("description", UI.REQUIRED, UI.ESCAPE);
                    
                    return;
                }
                
                JsonObject json = term.getJson();
                
                fieldset.addTextField("name", "label.name", json.getString("name"), UI.REQUIRED, UI.ESCAPE);
                fieldset.addTextField("description", "label.description", json.getString("description"), UI.REQUIRED, UI.ESCAPE);
            });
            
            // The "save_and_create_more" button is offered only when creating a term.
            if (!term.isPersistent()) {
                
                form.addButton("save_and_create_more");
            }
            
            form.addSaveButton();
            form.addCancelLink("/abbreviation");
        }));
        
        write(new UIScript(String.format("new glossary.AbbreviationTermForm('%s');", isNew ? "" : term.getId())));
    }
    
    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void remove() {
        
        Term term;
        
        if ((term = ModelDao.findById(Term.class, getPathSegment(2))) != null) {
            
            // Link rows are deleted first, so no GlossaryTerm row is left pointing at the deleted
            // term.
            ModelDao.deleteWhere(GlossaryTerm.class, Condition.fromPairs(new String[]{"TERM_ID", term.getId()}));
            term.delete();
        }
    }
}
