/*
 * Holds one revision entry for a timeline: its type, edit time in milliseconds, note and model.
 * The edit time is exposed through Editable.
 */
package com.zensario.model;

import com.zensario.base.tool.timeline.Editable;

public final class RevisionRecord2 implements Editable {

  private RevisionType revisionType;
  private long editedTime;
  private String note;
  private Model model;

  public final void setRevisionType(RevisionType revisionType) {
    this.revisionType = revisionType;
  }

  public final void setRevisionTypeByName(String revisionTypeName) {
    // Matches the name against each constant's toString. An unknown name leaves the current type
    // unchanged.
    for (RevisionType type : RevisionType.values()) {
      if (type.toString().equals(revisionTypeName)) {
        this.revisionType = type;
        break;
      }
    }
  }

  public final RevisionType getRevisionType() {
    return revisionType;
  }

  public final void setEditedTime(long editedTime) {
    this.editedTime = editedTime;
  }

  public final void setNote(String note) {
    this.note = note;
  }

  public final void setModel(Model model) {
    this.model = model;
  }

  public final Model getModel() {
    return this.model;
  }

  @Override
  public final long getEditedTimeInMills() {
    return this.editedTime;
  }

  public final String getRevisionLabel() {
    // Requires revisionType to have been set first.
    return revisionType.getLabel();
  }

  public final String getNote() {
    return note;
  }

}
