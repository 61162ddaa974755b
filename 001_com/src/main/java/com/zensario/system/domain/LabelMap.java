/*
 * Stored model type adding nothing beyond its Model base.
 */
package com.zensario.system.domain;

import com.zensario.model.Model;

public class LabelMap extends Model {

    private final static long serialVersionUID = 6989836200039510486L;
}
