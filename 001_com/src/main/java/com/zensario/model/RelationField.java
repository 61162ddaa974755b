/*
 * Wraps a reflected Field and derives relation details from whichever of the HasMany, HasOne or
 * BelongsTo annotations it carries: the related class, the key column, the cascade action and the
 * link table name. Each getter checks the annotations in a fixed order and throws a
 * RuntimeException that names the field when none that it handles is present.
 */
package com.zensario.model;

import java.lang.reflect.Field;

import com.zensario.util.AppUtils;

/**
 * Field wrapper class for relation field.
 */
public final class RelationField {
	private Field field;

	public RelationField(Field field) {
		this.field = field;
	}

	public final Field getField() {
		return this.field;
	}

	@SuppressWarnings("unchecked")
	public final <M extends Model> Class<M> getTargetClass() {
		// In this getter the first match wins, so HasMany is read before HasOne, which is read
		// before BelongsTo.
		if (isForeignKey()) {
			return (Class<M>) this.field.getAnnotation(HasMany.class).relatedModel();
		}
		if (isOneToMany()) {
			return (Class<M>) this.field.getAnnotation(HasOne.class).relatedModel();
		}
		if (isManyToMany()) {
			return (Class<M>) this.field.getAnnotation(BelongsTo.class).relatedModel();
		}
		throw new RuntimeException(this.field.getName() + " does not support this type annotation.");
	}

	/**
	 * A key name of "DEFAULT" is replaced by a derived name: for HasMany, the declaring class's
	 * constant name plus "_ID"; for HasOne, the related class's constant name plus "_ID". A field
	 * carrying only BelongsTo returns null, and HasOne overrides HasMany if a field carries both.
	 */
	public final String getColumnName() {
		String column = null;
		if (isForeignKey()) {
			column = this.field.getAnnotation(HasMany.class).keyName();
			if (column.equals("DEFAULT")) {
				column = new StringBuilder()
						.append(AppUtils.webHelper.constantName(this.field.getDeclaringClass()))
						.append("_ID")
						.toString();
			}
		}
		if (isOneToMany()) {
			column = this.field.getAnnotation(HasOne.class).keyName();
			if (column.equals("DEFAULT")) {
				column = new StringBuilder()
						.append(AppUtils.webHelper.constantName(getTargetClass()))
						.append("_ID")
						.toString();
			}
		}
		return column;
	}

	private boolean isOneToMany() {
		return this.field.isAnnotationPresent(HasOne.class);
	}

	private boolean isForeignKey() {
		return this.field.isAnnotationPresent(HasMany.class);
	}

	private boolean isManyToMany() {
		return this.field.isAnnotationPresent(BelongsTo.class);
	}

	public final CascadeAction getCascadeType() {
		if (isForeignKey()) {
			return this.field.getAnnotation(HasMany.class).cascadeType();
		}
		throw new RuntimeException(this.field.getName() + " does not support this type annotation.");
	}

	public final String getLinkTableName() {
		if (isManyToMany()) {
			boolean required = this.field.getAnnotation(BelongsTo.class).required();
			String tableName;
			// required decides the name order: true gives DECLARING_TARGET, and false gives
			// TARGET_DECLARING, with both parts as constant names.
			if (required) {
				tableName = new StringBuilder()
						.append(AppUtils.webHelper.constantName(this.field.getDeclaringClass()))
						.append("_")
						.append(AppUtils.webHelper.constantName(getTargetClass()))
						.toString();
			} else {
				tableName = new StringBuilder()
						.append(AppUtils.webHelper.constantName(getTargetClass()))
						.append("_")
						.append(AppUtils.webHelper.constantName(this.field.getDeclaringClass()))
						.toString();

			}
			return tableName;
		}
		throw new RuntimeException(this.field.getName() + " does not support this type annotation.");
	}
}
