/*
 * Groups an entity class's fields by which of three field annotations they carry: Association,
 * ManyRelation and ForeignKey. Each such field is wrapped in an EntityDao. forClass builds a
 * GroupModel by scanning the class's declared fields, and bindingsOf and the describe methods read
 * its per-annotation lists. describeColumns and describeAll turn each binding into the table name
 * of its target class, plus the converted join name when the binding has a foreign key.
 */
package com.zensario.model;

import com.zensario.util.AppEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupModel {

	/**
	 * Looked up by entity class in forClass; clearCache empties it.
	 */
	private static Map       cache = new HashMap();
	private HashMap bindings;

	/**
	 * ファクトリーメソッド
	 * @param clazz
	 * @return クラスに対応するGroupModelを戻す。
	 */
	private static GroupModel forClass(Class clazz) {
		GroupModel entityDao = (GroupModel)cache.get(clazz);
		if (entityDao == null) {
			entityDao = new GroupModel();
			// A field carrying more than one of the three annotations gets a separate EntityDao in
			// each matching list.
			for (Field field : clazz.getDeclaredFields()) {
				if (field.isAnnotationPresent(Association.class))
					entityDao.addBinding(Association.class, new EntityDao(field));
				if (field.isAnnotationPresent(ManyRelation.class))
					entityDao.addBinding(ManyRelation.class, new EntityDao(field));
				if (field.isAnnotationPresent(ForeignKey.class))
					entityDao.addBinding(ForeignKey.class, new EntityDao(field));
			}
		}
		return entityDao;
	}

	/**
	 * クラスに対応するカラム情報を戻す。
	 * @param clazz
	 * @return カラム名
	 */
	private static List describeColumns(Class clazz) {
		GroupModel entityDao = forClass(clazz);
		// Groups are visited in HashMap iteration order rather than a fixed order; within a group,
		// bindings keep the order in which fields were added.
		Set classes = entityDao.bindings.keySet();
		List columns = new ArrayList();
		for (Object _class : classes) {
			List bindings = (List)entityDao.bindings.get(_class);
			for (EntityDao binding : (List<EntityDao>)bindings) {
				String tableName = AppEnvironment.NameConverter.tableNameOf(binding.getTargetClass());
				columns.add(tableName);
				if (binding.hasForeignKey())
					columns.add(AppEnvironment.NameConverter.convertTableName(binding.getJoinName()));
			}
		}
		return columns;
	}

	/**
	 * アノテーション別のEntityDaoを戻す。
	 * @param clazz
	 * @param annotation
	 * @return 対応するEntityDaoオブジェクト
	 */
	public static List bindingsOf(Class clazz, Class annotation) {
		// Returns the stored list itself; an annotation class other than the three put by the
		// constructor gives null.
		return (List)forClass(clazz).bindings.get(annotation);
	}

	/**
	 * Entityクラスのキャッシュを破棄する。
	 */
	private static void clearCache() {
		cache.clear();
	}

	/**
	 * コンストラクタ
	 */
	private GroupModel() {
		// All three lists exist from construction, so addBinding and getBindingsOf never get null
		// for these keys.
		bindings = new HashMap();
		bindings.put(Association.class, new ArrayList());
		bindings.put(ManyRelation.class, new ArrayList());
		bindings.put(ForeignKey.class, new ArrayList());
	}

	/**
	 * @param annotation
	 * @param binding
	 */
	private void addBinding(Class annotation, EntityDao binding) {
		getBindingsOf(annotation).add(binding);
	}

	/**
	 * @return アノテーション別のEntityDaoを戻す。
	 */
	private List getBindingsOf(Class annotation) {
		return (List)bindings.get(annotation);
	}

	private List describeAll() {
		Set classes = bindings.keySet();
		List columns = new ArrayList();
		for (Object _class : classes) {
			List bindings = (List)this.bindings.get(_class);
			for (EntityDao binding : (List<EntityDao>)bindings) {
				String tableName = AppEnvironment.NameConverter.tableNameOf(binding.getTargetClass());
				columns.add(tableName);
				if (binding.hasForeignKey())
					columns.add(AppEnvironment.NameConverter.convertTableName(binding.getJoinName()));
			}
		}
		return columns;
	}

}
