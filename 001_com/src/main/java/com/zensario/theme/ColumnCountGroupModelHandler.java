package com.zensario.theme;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 단의 개수를 그룹으로 리스팅하여 제공하는 기능이다.
 * <ul>
 * <li>1 열</li>
 * <li>2 열</li>
 * <li>3 열</li>
 * </ul>
 */
public class ColumnCountGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List<LocalizedText> getItems() {
        // Values are column counts as strings, 1 to 3. Labels are message keys, not translated
        // text.
        List<LocalizedText> group = new ArrayList<>();
        group.add(new LabelValue("label.column_1", "1"));
        group.add(new LabelValue("label.column_2", "2"));
        group.add(new LabelValue("label.column_3", "3"));
        return group;
    }
}
