/*
 * Counts hits for one document or category id, and toJson emits the id with its count.
 */
package com.zensario.analytics.domain;

import com.zensario.json.JsonObject;

final class SubjectUnit {
  private String id;
  private int count;
  
  SubjectUnit(String id) {
    this.id = id;
  }
  
  final void increment() {
    this.count += 1;
  }

  final JsonObject toJson() {
    JsonObject unit = new JsonObject();
    unit.put("id", this.id);
    unit.put("count", this.count);
    return unit;
  }

}
