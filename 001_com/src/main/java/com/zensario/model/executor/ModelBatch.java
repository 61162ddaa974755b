package com.zensario.model.executor;

import com.zensario.model.Condition;
import com.zensario.model.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * The ModelBatch class.
 */
public final class ModelBatch {
	/** The statements. */
	private List<SqlBuilder> statements = new ArrayList<>();
	/**
	 * Execute.
	 */
	public final void execute() {
		// Statements run in the order they were added.
		NavigationNode.executeAll(statements);
	}
	/**
	 * Adds the statement.
	 *
	 * @param buildExpression the expression
	 */
	public final void addStatement(Consumer<SqlBuilder> buildExpression) {
		// The builder is listed before the expression fills it, so it keeps its place in call
		// order.
		SqlBuilder builder = new SqlBuilder();
		statements.add(builder);
		buildExpression.accept(builder);
	}
	/**
	 * Adds the statement.
	 *
	 * @param model the model
	 */
	public final void addModel(Model model) {
		statements.add(QueryRunner.select(model));
	}
	/**
	 * Adds the statement.
	 *
	 * @param modelClass the model class
	 * @param filter the filter
	 */
	public final void addQuery(Class<? extends Model> modelClass, Consumer<Condition> filter) {
		Condition condition = new Condition();
		filter.accept(condition);
		statements.add(QueryRunner.selectWhere(modelClass, condition));
	}
	/**
	 * Execute with progress.
	 *
	 * @param callback the callback
	 */
	public final void executeWithProgress(BiConsumer<Integer, Integer> callback) {
		int executionCounter = 0;
		for (SqlBuilder statement : statements) {
			SqlExecutor.executeUpdate(statement);
			// The counter is zero-based: three statements give callbacks (0, 3), (1, 3) and (2,
			// 3).
			callback.accept(executionCounter++, statements.size());
		}
	}
}
