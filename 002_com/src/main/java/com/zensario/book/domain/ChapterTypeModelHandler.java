/*
 * Builds the option list for choosing a chapter type: three ChapterPart headings, front matter,
 * text and back matter, each followed by the types listed under it. The result is a new list of
 * twenty entries on every call, seventeen of them types.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.base.domain.LocalizedLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler for chapter types
 */
public class ChapterTypeModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getChildren() {
        List types = new ArrayList();

        types.add(new LocalizedLabel(ChapterPart.FRONT_MATTER));
        types.add(new LabelOption(ChapterType.TITLE));
        types.add(new LabelOption(ChapterType.FOREWORD));
        types.add(new LabelOption(ChapterType.TOC));
        types.add(new LabelOption(ChapterType.LIST_OF_FIGURES));
        types.add(new LabelOption(ChapterType.LIST_OF_TABLES));
        types.add(new LabelOption(ChapterType.LIST_OF_CODES));
        types.add(new LabelOption(ChapterType.PREFACE));
        types.add(new LabelOption(ChapterType.ACKNOWLEDGMENTS));
        types.add(new LabelOption(ChapterType.FRONT_CHAPTER));

        types.add(new LocalizedLabel(ChapterPart.TEXT));
        types.add(new LabelOption(ChapterType.CHAPTER));
        types.add(new LabelOption(ChapterType.PART));

        types.add(new LocalizedLabel(ChapterPart.BACK_MATTER));
        types.add(new LabelOption(ChapterType.APPENDIX));
        types.add(new LabelOption(ChapterType.GLOSSARY));
        types.add(new LabelOption(ChapterType.BIBLIOPGRAPHY));
        types.add(new LabelOption(ChapterType.INDEX));
        types.add(new LabelOption(ChapterType.BACK_CHAPTER));
        return types;
    }

}
