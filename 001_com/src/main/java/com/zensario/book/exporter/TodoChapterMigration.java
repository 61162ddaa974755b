package com.zensario.book.exporter;

import com.zensario.analytics.domain.BatchCollector;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Todo;
import com.zensario.task.domain.TodoType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public final class TodoChapterMigration {

    public final void migrate() {
        System.out.println("start_todo_chapter_id_configuration");
        try {
            Map<String, Todo> todoMap = new HashMap<>();
            ModelDao.forEachModel(Todo.class, condition -> {
                condition.addInTable("R_SUBJECT", "R_ID", "R_BOOK", (Condition) null);
                condition.addNull("R_CHAPTER_ID");
                condition.addNotNull("R_DESCRIPTION");
                condition.addNotEqual("R_TYPE", TodoType.USER);
            }, todo -> {
                String escapedId = todo.getPlainDescription();
                if (StringUtils.isNotBlank(escapedId)) {
                    todoMap.put(escapedId, todo);
                }
            });

            if (!todoMap.isEmpty()) {
                BatchCollector<String> batch = new BatchCollector<>();
                batch.add(todoMap.keySet());
                // Ids are looked up one batch at a time, each batch passed as an IN set on R_ID;
                // the default batch size of BatchCollector applies here.
                batch.forEachBatch(escapedIdList -> {
                    ModelDao.forEachModel(ChapterElement.class, condition -> {
                        condition.addInSet("R_ID", new HashSet<>(escapedIdList));
                    }, element -> {
                        String escapedId = element.getId();
                        if (todoMap.containsKey(escapedId)) {
                            // Only the in-memory attribute is set; nothing reaches the database
                            // until the UPDATE below.
                            todoMap.get(escapedId).setAttribute("R_CHAPTER_ID", element.getAttribute("R_CHAPTER_ID"));
                        }
                    });

                    System.out.print(".");
                });

                List<Todo> todoList = todoMap.values()
                        .stream()
                        .filter(todo -> StringUtils.isNotBlank(todo.getStringAttribute("R_CHAPTER_ID")))
                        .collect(Collectors.toList());

                if (!todoList.isEmpty()) {
                    BatchCollector<Todo> todoBatch = new BatchCollector<>();
                    todoBatch.add(todoList);
                    // Each batch runs in its own transaction, so a failed batch is rolled back and
                    // printed while the other batches still commit.
                    todoBatch.forEachBatch(500, batchList -> {
                        if (batchList.isEmpty()) {
                            return;
                        }

                        TransactionManager transactionManager = new TransactionManager();
                        try {
                            transactionManager.begin();

                            // The connection comes from DbHelper's transaction connection and is
                            // closed when this block ends, before the commit below.
                            try (Connection conn = DbHelper.getTransactionConnection()) {
                                PreparedStatement statement = conn
                                        .prepareStatement("UPDATE R_TODO SET R_CHAPTER_ID = ? WHERE R_ID = ?");
                                for (Todo todo : batchList) {
                                    statement.setString(1, todo.getStringAttribute("R_CHAPTER_ID"));
                                    statement.setString(2, todo.getId());
                                    statement.addBatch();
                                }
                                statement.executeBatch();
                            }

                            transactionManager.commit();
                            System.out.print(".");
                        } catch (Throwable e) {
                            e.printStackTrace();
                            transactionManager.rollback();
                        }
                    });
                }
            }
        } catch (Throwable e) {
            // Failures outside the per-batch handler, such as those in the reads, end the
            // migration with a printed stack trace; batches already committed stay committed.
            e.printStackTrace();
        }
        System.out.println("\nend_todo_chapter_id_configuration");
    }
}
