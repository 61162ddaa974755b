/*
 * Groups a model class's own declared fields by relation annotation and returns the HasMany,
 * HasOne or BelongsTo fields for the annotation asked for. getFields first looks in the static map
 * keyed by model class. On a miss it builds a new index by scanning getDeclaredFields, so fields
 * inherited from superclasses are not included.
 */
package com.zensario.model;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Index of sub-model fields
 *
 */
public final class FieldIndex {

  /**
   * A single static HashMap shared by every caller, keyed by model class.
   */
  private static Map<Class<? extends Model>, FieldIndex> cache  = new HashMap<>();

  private HashMap<Class<? extends Annotation>, List<RelationField>> fieldsByAnnotation = new HashMap<>();

  public static List<RelationField> getFields(
      Class<? extends Model> modelClass,
      Class<? extends Annotation> fieldAnnotation) {
    FieldIndex index = cache.get(modelClass);
    if (index == null) {
      index = new FieldIndex();
      // A field that carries several relation annotations is added to each matching list, each
      // time as a separate RelationField.
      for (Field field : modelClass.getDeclaredFields()) {
        if (field.isAnnotationPresent(HasMany.class)) {
          index.addField(HasMany.class, new RelationField(field));
        }
        if (field.isAnnotationPresent(HasOne.class)) {
          index.addField(HasOne.class, new RelationField(field));
        }
        if (field.isAnnotationPresent(BelongsTo.class)) {
          index.addField(BelongsTo.class, new RelationField(field));
        }
      }
    }
    // Returns null for any annotation other than the three relation types, because the constructor
    // creates lists only for those keys.
    return index.fieldsByAnnotation.get(fieldAnnotation);
  }

  private FieldIndex() {
    fieldsByAnnotation.put(HasMany.class, new ArrayList<RelationField>());
    fieldsByAnnotation.put(HasOne.class, new ArrayList<RelationField>());
    fieldsByAnnotation.put(BelongsTo.class, new ArrayList<RelationField>());
  }

  private void addField(Class<? extends Annotation> anno, RelationField relationField) {
    this.fieldsByAnnotation.get(anno).add(relationField);
  }

}
