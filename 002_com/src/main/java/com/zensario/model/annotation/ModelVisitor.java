package com.zensario.model.annotation;

import com.zensario.model.VersionedModel;

/**
 * Callback that receives one VersionedModel entity per call.
 */
public interface ModelVisitor {
    void visit(VersionedModel entity);
}
