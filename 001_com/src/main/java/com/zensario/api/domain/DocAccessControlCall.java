/*
 * Changes a document's owner, collaborator and reviewer access through the API. execute checks
 * docId, that the book exists and that the API may use it. collectAccessControls then turns the
 * +owners, -owners, +collaborators, -collaborators, +reviewers and -reviewers parameter arrays
 * into AccessRule grants and revokes. Rules are applied only if no entry caused an error, so one
 * bad entry leaves all access unchanged.
 */
package com.zensario.api.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.json.JsonArray;
import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.ErrorType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DocAccessControlCall extends ApiCallBase {
   @Override
   public final void execute() {
      String docId = this.param("docId");
      if (StringUtils.isBlank(docId)) {
         this.addError(ErrorType.REQUIRED_PARAMETER_MISSING, "docId");
      } else {
         Book book = BookRepository.findBook(docId);
         if (book == null) {
            this.addError(ErrorType.DOC_NOT_EXIST);
         } else if (!this.api.canAccessDoc(docId)) {
            this.addError(ErrorType.API_HAS_NOT_DOC, "docId");
         } else {
            List<AccessRule> rules = new ArrayList();
            String[] collaboratorTypes = new String[]{"owners", "collaborators", "reviewers"};

            // Rules are collected and then applied in the order +owners, -owners, +collaborators
            // and so on. An entry listed in both +reviewers and -reviewers is therefore granted
            // first and then revoked.
            for(int i = 0; i < 3; ++i) {
               String collaboratorType = collaboratorTypes[i];
               this.collectAccessControls(rules, collaboratorType, true);
               this.collectAccessControls(rules, collaboratorType, false);
            }

            if (!this.hasErrors()) {
               rules.forEach((rule) -> {
                  if (rule.allowed) {
                     if (rule.model != null) {
                        // A grant is skipped when the control already exists, so repeating a call
                        // adds no duplicate rows.
                        if (!AccessControls.hasControl(book, rule.model, rule.controlType)) {
                           AccessControls.createControl(rule.controlType, book, rule.model);
                        }
                     } else if (rule.accessor != null && !AccessControls.hasControl(book.getId(), rule.accessor.toString(), rule.controlType)) {
                        AccessControl control = new AccessControl();
                        control.grantToAccessorType(rule.controlType, book, rule.accessor);
                        control.save();
                     }

                  } else if (rule.model != null) {
                     AccessControls.revokeControl(rule.controlType, book, rule.model);
                  } else if (rule.accessor != null) {
                     // A keyword accessor has no model, so its rows are deleted directly by type,
                     // document ID and accessor.
                     Condition condition = new Condition();
                     condition.addEqual("R_TYPE", rule.controlType);
                     condition.addEqual("R_SUBJECT", book.getId());
                     condition.addEqual("R_ACCESSOR", rule.accessor);
                     ModelDao.deleteWhere(AccessControl.class, condition);
                  }

               });
            }

         }
      }
   }

   private void collectAccessControls(List<AccessRule> rules, String collaboratorType, boolean allowed) {
      // A missing array means no change for that role and sign.
      JsonArray array = this.getArray((allowed ? "+" : "-") + collaboratorType);
      if (array != null) {
         String constant = "BOOK_";
         // "owners" -> "OWNER" 等，去掉结尾的 s
         String singular = collaboratorType.substring(0, collaboratorType.length() - 1);
         // The singular form is upper-cased and prefixed; for example, "reviewers" gives
         // "reviewer" and then BOOK_REVIEWER.
         AccessControlType controlType = AccessControlType.valueOf(constant + singular.toUpperCase());
         array.forEachObject((object) -> {
            // Each entry is an object with an id and a type of user, group or keyword. An entry
            // with any other type is skipped without an error.
            String type = object.getString("type");
            String idOrKeyword = object.getString("id");
            if ("user".equals(type)) {
               User user = Users.findByUserid(idOrKeyword);
               if (user != null) {
                  AccessRule rule = new AccessRule();
                  rule.allowed = allowed;
                  rule.controlType = controlType;
                  rule.model = user;
                  rules.add(rule);
               } else {
                  // An unknown user or group is recorded as an error with the given ID rather than
                  // thrown, so collection goes on and every problem is reported.
                  this.addError(ErrorType.USER_NOT_EXIST, idOrKeyword);
               }
            } else if ("group".equals(type)) {
               Group group = AppHelper.findGroupByGroupId(idOrKeyword);
               if (group != null) {
                  AccessRule rule = new AccessRule();
                  rule.allowed = allowed;
                  rule.controlType = controlType;
                  rule.model = group;
                  rules.add(rule);
               } else {
                  this.addError(ErrorType.GROUP_NOT_EXIST, idOrKeyword);
               }
            } else if ("keyword".equals(type)) {
               try {
                  AccessorType accessor = AccessorType.valueOf(idOrKeyword);
                  // ALL_USERS is accepted for collaborators and reviewers, but the pairing with
                  // owners is rejected in both the + and - arrays.
                  if (accessor == AccessorType.ALL_USERS && collaboratorType.equals("owners")) {
                     this.addError(ErrorType.INVALID_PARAMETER, "owners & " + idOrKeyword);
                  } else {
                     AccessRule rule = new AccessRule();
                     rule.allowed = allowed;
                     rule.controlType = controlType;
                     rule.accessor = accessor;
                     rules.add(rule);
                  }
               } catch (Exception e) {
                  this.addError(ErrorType.INVALID_PARAMETER, idOrKeyword);
               }

            }
         });
      }
   }
}
