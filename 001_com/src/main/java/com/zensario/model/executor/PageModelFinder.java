package com.zensario.model.executor;

import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.PageResult;
import com.zensario.model.SortOrder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

/**
 * PageModelFinder wraps paging result with model collection of the
 * current page if any.
 */
public final class PageModelFinder<M extends Model> extends ModelFinder<M> {

	// Model class
	private Class<M> modelClass;

	/**
	 * Page numbers are 1-based. A page number of 1 or less starts reading at the first row.
	 */
	private int pageNo;

	private int pageSize;

	private int totalCount;

	/**
	 * Creates a new PageModelFinder instance.
	 * @param modelClass Model class.
	 * @param pageNo Index number of page, starting from 1.
	 * @param pageSize Number per page.
	 */
	public PageModelFinder(Class<M> modelClass, int pageNo, int pageSize) {
		super(modelClass);
		this.modelClass = modelClass;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		// The total is counted once here, in a separate query, not when findPage runs.
		this.totalCount = ModelDao.countAll(modelClass);
	}

	/**
	 * Creates a new PageModelFinder instance.
	 * @param modelClass Model class
	 * @param condition Condition that the object model must meet.
	 * @param pageNo Index number of page, starting from 1.
	 * @param pageSize Number per page.
	 */
	public PageModelFinder(Class<M> modelClass, Condition condition, int pageNo, int pageSize) {
		super(modelClass, condition);
		this.modelClass = modelClass;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.totalCount = ModelDao.countWhere(modelClass, condition);
	}

	/**
	 * Creates a new PageModelFinder instance.
	 * @param modelClass Model class
	 * @param condition Condition that the object model must meet.
	 * @param order Sort order of result.
	 * @param pageNo Index number of page, starting from 1.
	 * @param pageSize Number per page.
	 */
	public PageModelFinder(Class<M> modelClass, Condition condition, SortOrder order, 
			int pageNo, int pageSize) {
		super(modelClass, condition, order);
		this.modelClass = modelClass;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.totalCount = ModelDao.countWhere(modelClass, condition);
	}

	/**
	 * Creates a new PageModelFinder instance.
	 * @param modelClass Model class
	 * @param order Sort order of model.
	 * @param pageNo Index number of page, starting from 1.
	 * @param pageSize Number per page.
	 */
	public PageModelFinder(Class<M> modelClass, SortOrder order, int pageNo, int pageSize) {
		super(modelClass, order);
		this.modelClass = modelClass;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.totalCount = ModelDao.countAll(modelClass);
	}

	/**
	 * Returns the models of the current page.
	 * @return Page result holding the models of the current page.
	 */
	public final PageResult<M> findPage() {
		Connection conn = null;
		PreparedStatement preSql = null;
		ResultSet rs = null;
		SqlBuilder selectSql = buildStatement();
		try {
			conn = DbHelper.getTransactionConnection();
			// Sets the cursor as scrollable and read-only
			preSql = conn.prepareStatement(selectSql.getSql(),
				ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			QueryRunner.bindParameters(preSql, selectSql);
			rs = preSql.executeQuery();
			PageResult<M> models = new PageResult<M>();
			models.setPageSize(pageSize);
			models.setCurrentPage(pageNo);
			models.setTotalCount(totalCount);
			// The offset is the number of rows to skip. For example, page 3 of size 10 skips 20
			// rows: absolute(20) parks the cursor on row 20, so next() reads rows 21 to 30. With
			// an offset of zero or less, absolute() is skipped and reading starts from the first
			// row.
			if (pageSize * (pageNo - 1) > 0) {
				rs.absolute(pageSize * (pageNo - 1));
			}
			for (int i = 0; i < pageSize; i++) {
				if (!rs.next()) {
					break;
				}
				models.add(readRow(rs, modelClass));
			}
			return models;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (DbHelper.isLoggingEnabled()) {
				DbHelper.log("PageModelFinder#find", selectSql);
			}
			DbHelper.close(conn, preSql, rs);
		}
	}

	@Override
	public final List find() {
		return this.findPage();
	}
}
