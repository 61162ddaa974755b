/*
 * Holds one access rule: the model, control type and accessor it applies to, and whether access is
 * allowed.
 */
package com.zensario.api.domain;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.model.Model;

final class AccessRule {

    Model model;

    AccessControlType controlType;

    AccessorType accessor;

    boolean allowed;
}
