/*
 * Writes the categories whose SUBJECT is the given book as a <categories> block through the shared
 * BookExporter. Each category carries its name and model properties plus a nested <categoryMaps>
 * list of target and category ids, in the shape CategoryImporter reads back. Nothing is written
 * when the book has no categories, and write failures are rethrown as RuntimeException.
 */
package com.zensario.book.exporter;

import com.zensario.book.domain.Book;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Category;
import com.zensario.task.domain.CategoryMap;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

class CategoryExporter {
    private Logger logger = Logger.getLogger(CategoryExporter.class.getName());
    private BookExporter writer;

    CategoryExporter(BookExporter writer) {
        this.writer = writer;
    }

    final void exportCategories(Book book) {
        try {
            List categories;
            if (!(categories = ModelDao.findAllWhere(Category.class, Condition.fromPairs(new String[]{"SUBJECT", book.getId()}))).isEmpty()) {
                this.writer.writeRaw("<categories>");

                Iterator iterator;
                // The closing </category> sits in the loop's update step, so it is written after
                // each category's body.
                for(iterator = categories.iterator(); iterator.hasNext(); this.writer.writeRaw("</category>")) {
                    Category category;
                    this.writer.writeRaw("<category id=\"" + (category = (Category)iterator.next()).getId() + "\">");
                    this.writer.writeRaw("<properties>");
                    this.writer.writeProperty("name", category.getName());
                    this.writer.writeModelProperties(category);
                    this.writer.writeRaw("</properties>");
                    List maps;
                    // Maps are looked up per category by the exported category id, and the
                    // <categoryMaps> wrapper is left out when a category has none.
                    if (!(maps = ModelDao.findAllWhere(CategoryMap.class, Condition.fromPairs(new String[]{"CATEGORY_ID", category.getId()}))).isEmpty()) {
                        this.writer.writeRaw("<categoryMaps>");
                        Iterator mapIterator = maps.iterator();

                        while(mapIterator.hasNext()) {
                            CategoryMap map = (CategoryMap)mapIterator.next();
                            this.writer.writeRaw("<categoryMap id=\"" + map.getId() + "\">");
                            this.writer.writeRaw("<properties>");
                            // Both values are written as stored; on import, target is translated
                            // through the id mapping and category is replaced by the new category
                            // id.
                            this.writer.writeProperty("target", map.getAttribute("TARGET_ID"));
                            this.writer.writeProperty("category", map.getAttribute("CATEGORY_ID"));
                            this.writer.writeRaw("</properties>");
                            this.writer.writeRaw("</categoryMap>");
                        }

                        this.writer.writeRaw("</categoryMaps>");
                    }
                }

                this.writer.write("</categories>");
                this.logger.fine((new StringBuilder("category: ")).append(book.getTitle()).append(" ")
                        .append(book.getId()).append(" is exported.").toString());
            }

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
