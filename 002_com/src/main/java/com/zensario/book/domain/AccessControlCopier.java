package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.model.ConditionGroup;
import com.zensario.model.ModelDao;
import com.zensario.model.LogicalOperator;
import com.zensario.model.Condition;

import java.util.Iterator;
import java.util.List;

/**
 * Moves the access controls of a source user to the current user.
 * Controls the current user already holds are deleted instead.
 */
public final class AccessControlCopier {

  /**
   * Moves access controls from the given user to the current user.
   *
   * @param user the source user whose access controls to move
   */
  public final void copyAccessControls(User user) {
    // The current user receives the moved controls.
    User comAdmin = RequestContext.getUser();

    // owner or project leader roles combined with the accessor condition
    ConditionGroup notCopyRoles = new ConditionGroup();

    // books owned, project role
    Condition roleCondition = new Condition(LogicalOperator.OR);
    roleCondition.equalTo("TYPE", AccessControlType.BOOK_OWNER);
    roleCondition.equalTo("TYPE", AccessControlType.PROJECT_LEADER);
    notCopyRoles.addCondition(roleCondition);

    // find accessor role
    Condition accessorCondition = new Condition();
    accessorCondition.equalTo("ACCESSOR", user.getId());
    notCopyRoles.addCondition(accessorCondition);
    // Only the accessor condition is queried, so every control of the source user is processed,
    // whatever its type.
    List controls = ModelDao.findAllWhere(AccessControl.class, accessorCondition);
    for (Iterator iter = controls.iterator(); iter.hasNext(); ) {
      AccessControl control = (AccessControl) iter.next();

      // look for the same control on the current user
      Condition sameControlCondition = new Condition();
      sameControlCondition.equalTo("TYPE", control.getType());
      sameControlCondition.equalTo("SUBJECT", control.getSubject());
      sameControlCondition.equalTo("ACCESSOR", comAdmin.getId());
      List sameControls = ModelDao.findAllWhere(AccessControl.class, sameControlCondition);
      // Without an equal type and subject on the current user, the control is updated with that
      // user's id and saved. Otherwise the source copy is deleted, so no control is held twice. If
      // the source is the current user, each control matches itself and is deleted.
      if (sameControls.size() == 0) {
        control.setValue(comAdmin.getId());
        control.save();
      } else {
        control.delete();
      }
    }
  }
}
