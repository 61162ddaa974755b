package com.zensario.theme;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 지원되는 로캘 목록으로 라벨과 값을 그룹으로 리스팅하여 제공하는 기능이다.
 * <ul>
 * <li>한국어 / ko</li>
 * <li>영어 / en</li>
 * </ul>
 */
public class LocaleGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List<LocalizedText> getItems() {
        // Unlike the other handlers, labels are translated here with the current locale. Values
        // are Locale codes, so ko and en.
        List<LocalizedText> group = new ArrayList<>();
        group.add(new LabelValue(I18n.translateCurrent("label.ko"), Locale.KOREAN.toString()));
        group.add(new LabelValue(I18n.translateCurrent("label.en"), Locale.ENGLISH.toString()));
        return group;
    }
}
