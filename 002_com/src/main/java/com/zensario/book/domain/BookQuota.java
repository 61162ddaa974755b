/*
 * Decides whether the current user may create one more book or visual. Outside service mode and
 * for admins it always allows creation. Otherwise it counts the user's Book rows by creator and
 * type against a limit of 3 for books or 1 for visuals, unless the user's Account supplies other
 * limits.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.Account;
import com.zensario.base.domain.User;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;
import com.zensario.util.AppEnvironment;

public final class BookQuota {

   private String type;
   private int bookLimit = 3;
   private int visualLimit = 1;

   public BookQuota() {
      this("book");
   }

   public BookQuota(ElementType2 bookType) {
      type = bookType.toString().toLowerCase();
   }

   public BookQuota(String type) {
      this.type = type;
   }

   public final int getBookLimit() {
      return bookLimit;
   }

   public final int getVisualLimit() {
      return visualLimit;
   }

   /**
    * Account limits replace the fields only when the by_account preference is "true", so the
    * getters show them only after this call. For example, 3 existing non-visual books against a
    * limit of 3 gives 3 < 3, which is false.
    */
   public final boolean canCreate() {
      if (!AppEnvironment.isServiceMode()) {
         return true;
      }
      User user = RequestContext.getUser();
      if (user.isAdmin()) {
         return true;
      }
      else if ("true".equals(user.getPreference("by_account"))) {
         Account account = EntityDao.findFirstById(Account.class, user.getId());
         if (account != null) {
            bookLimit = account.getNumberOfBook();
            visualLimit = account.getNumberOfVisual();
         }
      }
      WhereCondition condition = new WhereCondition();
      condition.equalTo("CREATOR", user.getUserid());
      if ("visual".equals(type)) {
         condition.equalTo("TYPE", ElementType2.VISUAL);
         return EntityDao.countWhere(Book.class, condition) < visualLimit;
      }
      else {
         condition.notEqualTo("TYPE", ElementType2.VISUAL);
         return EntityDao.countWhere(Book.class, condition) < bookLimit;
      }
   }
}
