/*
 * Supplies the four background repeat choices as label/value pairs in a fixed order; each value s
 * is paired with the message key "label." + s, so repeat_x gets "label.repeat_x". A new list is
 * built on every call.
 */
package com.zensario.theme;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 배경 반복 값을 그룹으로 리스팅하여 제공하는 기능이다.
 * <ul>
 * <li>no_repeat</li>
 * <li>repeat_x</li>
 * <li>repeat_y</li>
 * <li>repeat</li>
 * </ul>
 */
public class BackgroundImageRepeatGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List<LocalizedText> getItems() {
        String[] REPEAT_VALUES = {"no_repeat", "repeat_x", "repeat_y", "repeat"};

        List<LocalizedText> group = new ArrayList<>();
        for (String s : REPEAT_VALUES) {
            group.add(new LabelValue("label." + s, s));
        }

        return group;
    }
}
