/*
 * Supplies the chapter types that can be chosen, as one flat list grouped under front matter, text
 * and back matter headers.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelText;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class ChapterTypeModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List<LocalizedText> getItems() {
        // LabelText entries act as group headers, each followed by its LabelValue types. Front
        // matter order (FOREWORD before TOC) differs from the enum. The non-book types are not
        // offered.
        final List<LocalizedText> items = new ArrayList<LocalizedText>();
        items.add(new LabelText(ChapterDevision.FRONT_MATTER));
        // The front group holds exactly the nine kinds that `ChapterType.isFrontMatter` accepts.
        items.add(new LabelValue(ChapterType.TITLE));
        items.add(new LabelValue(ChapterType.FOREWORD));
        items.add(new LabelValue(ChapterType.TOC));

        items.add(new LabelValue(ChapterType.LIST_OF_FIGURES));
        items.add(new LabelValue(ChapterType.LIST_OF_TABLES));
        items.add(new LabelValue(ChapterType.LIST_OF_CODES));
        items.add(new LabelValue(ChapterType.PREFACE));
        items.add(new LabelValue(ChapterType.ACKNOWLEDGMENTS));
        items.add(new LabelValue(ChapterType.FRONT_CHAPTER));

        items.add(new LabelText(ChapterDevision.TEXT));
        // The text group offers only PART and CHAPTER, the two kinds for which
        // `ChapterType.isMain` is true.
        items.add(new LabelValue(ChapterType.PART));
        items.add(new LabelValue(ChapterType.CHAPTER));

        items.add(new LabelText(ChapterDevision.BACK_MATTER));
        // Back matter lists exactly the six kinds that `ChapterType.isBackMatter` accepts, in enum
        // order.
        items.add(new LabelValue(ChapterType.APPENDIX));
        items.add(new LabelValue(ChapterType.GLOSSARY));
        items.add(new LabelValue(ChapterType.ABBREVIATION));
        items.add(new LabelValue(ChapterType.BIBLIOPGRAPHY));
        items.add(new LabelValue(ChapterType.INDEX));
        items.add(new LabelValue(ChapterType.BACK_CHAPTER));
        return items;
    }
}
