/*
 * Reads the rows of a model class's link revision table that match a condition, and turns each
 * row's stored link revision text into a list of revision records. find runs the query from
 * buildStatement and passes each row to parseRows. parseRows picks out the columns it knows by
 * name and splits the text into one record per entry. All records parsed from one row share that
 * row's metadata. Any failure is rethrown unchecked, and DbHelper.close is called on the
 * connection, statement and result set in every case.
 */
package com.zensario.model.executor;

import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.Condition;
import com.zensario.model.LinkRevisionTask;
import com.zensario.model.LinkedModel;
import com.zensario.model.ModelDao;
import com.zensario.model.RevisionRecord;
import com.zensario.util.AppUtils;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public final class LinkRevisionFinder extends SqlRequest {
  /**
   * Model class whose link revision table is queried; the table name is resolved through webHelper
   * when the statement is built.
   */
  private Class<? extends LinkedModel> modelClass;
  private Condition condition;

  public LinkRevisionFinder(Class<? extends LinkedModel> modelClass, Condition condition) {
    this.modelClass = modelClass;
    this.condition = condition;
  }

  public final List<RevisionRecord> find() {
    Connection connection = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    SqlBuilder builder = buildStatement();

    try {
      connection = DbHelper.getTransactionConnection();
      ps = connection.prepareStatement(builder.getSql());
      // Fetch size is a driver hint for how many rows to pull per round trip, and the same
      // ModelDao.fetchSize is used by the other finders.
      ps.setFetchSize(ModelDao.fetchSize);

      QueryRunner.bindParameters(ps, builder);

      rs = ps.executeQuery();

      List<RevisionRecord> result = new ArrayList<>();

      while (rs.next()) {
        // One database row can expand into several records, so each row's records are appended
        // with addAll.
        result.addAll(parseRows(rs));
      }

      return result;

    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      // Logging sits in finally, so the statement is logged even when preparing or running it
      // fails.
      if (DbHelper.isLoggingEnabled()) {
        DbHelper.log("LinkRevisionFinder#find", builder);
      }

      DbHelper.close(connection, ps, rs);
    }
  }

  @Override
  protected final SqlBuilder buildStatement() {
    SqlBuilder builder = new SqlBuilder();
    String tableName = AppUtils.webHelper.getLinkRevisionTableName(modelClass);

    builder.append("SELECT *");

    builder.append("FROM")
    .append(tableName);

    builder.appendCondition(condition);

    return builder;
  }

  private List<RevisionRecord> parseRows(ResultSet rs) throws SQLException {
    String linkRevisionText = null;
    Timestamp timestamp = null;
    String revisionType = null;
    String creator = null;
    ResultSetMetaData metaData = rs.getMetaData();
    int columnCount = metaData.getColumnCount();

    // Columns are matched by name, so their position in the SELECT * result does not matter, and
    // columns with no matching name are ignored.
    for (int i = 1; i <= columnCount; i++) {
      String columnName = metaData.getColumnName(i);

      if (columnName.equals(AppUtils.webHelper.linkRevisionColumn)) {
        Object object = rs.getObject(i);

        // The revision column may come back as a Clob or as a String. A Clob is read whole,
        // starting at position 1 for its full length, which is cast to int.
        if (object instanceof Clob) {
          Clob clobObject = (Clob) object;
          linkRevisionText = clobObject.getSubString(1, (int) clobObject.length());
        } else {
          linkRevisionText = (String) object;
        }
      } else if (columnName.equals(AppUtils.webHelper.createTimeColumn)) {
        timestamp = rs.getTimestamp(i);
      } else if (columnName.equals(AppUtils.webHelper.revisionTypeColumn)) {
        revisionType = rs.getString(i);
      } else if (columnName.equals(AppUtils.webHelper.creatorColumn)) {
        creator = rs.getString(i);
      }
    }

    List<RevisionRecord> result = new ArrayList<>();

    // Each list-separated entry is one link, and its field-separated parts are read as link id,
    // previous id and next id in that order. For example, an entry holding a, null and b gives
    // linkId a, prevId null and nextId b, because the literal text null becomes a Java null.
    for (String content : linkRevisionText.split(LinkRevisionTask.listSeparator)) {
      RevisionRecord rr = new RevisionRecord();
      String[] fields = content.split(LinkRevisionTask.fieldSeparator);
      String linkId = fields[0].equals("null") ? null : fields[0];
      String prevId = fields[1].equals("null") ? null : fields[1];
      String nextId = fields[2].equals("null") ? null : fields[2];

      rr.setLinkId(linkId);
      rr.setPrevId(prevId);
      rr.setNextId(nextId);

      result.add(rr);
    }

    // Row-level values are applied only after every entry is parsed, so all records from one row
    // carry the same timestamp and metadata.
    for (RevisionRecord rr : result) {
      rr.setTimestamp(timestamp);
      rr.setAuthor(revisionType);
      rr.setNote(creator);
    }

    return result;
  }
}
