package com.zensario.model.annotation;

import com.zensario.model.Model;

/**
 * Callback that receives one Model entity per call.
 */
public interface ModelVisitor {
    void visit(Model entity);
}
