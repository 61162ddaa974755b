package com.zensario.model;

/**
 * What happened to a model: created, updated or deleted.
 */
public enum ModelEventType {
  CREATE,
  UPDATE,
  DELETE
}
