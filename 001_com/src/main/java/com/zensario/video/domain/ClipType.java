/*
 * Kinds of clip; getName turns a constant into a display label through TextUtils.
 */
package com.zensario.video.domain;

import com.zensario.base.tool.text.TextUtils;

/**
 * Indication of clip type.
 *
 */
public enum ClipType {
    CLIP, MAIN_CLIP, GROUP, OTHER;

    public final String getName() {
        return TextUtils.toLabel(this);
    }
}
