package com.zensario.book.domain;

import com.zensario.base.tool.sql.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes R_CHAPTER_ELEMENT_L rows belonging to the chapter elements of a book, a chapter or a
 * publishing.
 */
public final class ChapterElementDeleter {
	public final void deleteByBook(Book book) {
		delete(book, null, null);
	}

	public final void deleteByPublishing(Publishing publishing) {
		delete(null, null, publishing);
	}

	public final void deleteByChapter(Chapter chapter) {
		delete(null, chapter, null);
	}

	/**
	 * Only one argument is meant to be non-null. Book wins over chapter, and chapter wins over
	 * publishing.
	 */
	private void delete(Book book, Chapter  chapter, Publishing publishing) {
		Connection conn = null;
		try {
			conn = DbHelper.getTransactionConnection();
			List<String> elementIds = null;
			if (book != null) {
				elementIds = findElementIdsByBook(conn, book.getId());
			} else if (chapter != null) {
				elementIds = findElementIdsByChapter(conn, chapter);
			} else if (publishing != null) {
				elementIds = findElementIdsByPublishing(conn, publishing.getId());
			}
			// Ids are deleted in batches so that each statement has at most 50 placeholders. For
			// example, 120 ids give batches of 50, 50 and 20.
			final int ids_per_sql = 50;
			for (int i = 0; i < elementIds.size(); i += ids_per_sql) {
				List<String> subList = elementIds.subList(i, Math.min(elementIds.size(), i + ids_per_sql));
				PreparedStatement st = conn.prepareStatement(buildDeleteSql(subList.size()));
				try {
					for (int j = 0; j < subList.size(); j++) {
						st.setString(j + 1, subList.get(j));
					}
					st.executeUpdate();
				} finally {
					DbHelper.close(st);
				}
			}
		} catch (SQLException e) {
			// SQLException is rethrown unchecked. The connection is still closed in finally.
			throw new RuntimeException(e);
		} finally {
			DbHelper.close(conn);
		}
	}

	/**
	 * For example, idCount 3 gives "... WHERE R_ID IN (?, ?, ?)".
	 */
	private static String buildDeleteSql(int idCount) {
		String sql = "DELETE FROM R_CHAPTER_ELEMENT_L WHERE R_ID IN (";
		for (int i = 0; i < idCount; i++) {
			if (i != 0) {
				sql += ", ";
			}
			sql += "?";
		}
		sql += ")";
		return sql;
	}

	private List<String> findElementIdsByChapter(Connection conn, Chapter chapter) {
		return queryIds(conn, "SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_CHAPTER_ID = ?", chapter.getId());
	}

	private List<String> findElementIdsByBook(Connection conn, String bookId) {
		String sql = "SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_CHAPTER_ID IN (SELECT R_ID FROM R_CHAPTER WHERE R_BOOK_ID = ?)";
		return queryIds(conn, sql, bookId);
	}

	private List<String> findElementIdsByPublishing(Connection conn, String pubId) {
		String sql = "SELECT R_ID FROM R_CHAPTER_ELEMENT WHERE R_CHAPTER_ID IN (SELECT R_ID FROM R_CHAPTER WHERE R_BOOK_ID = ?)";
		return queryIds(conn, sql, pubId);
	}

	/**
	 * Collects the first column of every row as a string, or an empty list if there are no rows.
	 */
	private static List<String> queryIds(Connection conn, String sql, String param) {
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			st = conn.prepareStatement(sql);
			st.setString(1, param);
			rs = st.executeQuery();
			List<String> ids = new ArrayList<>();
			while (rs.next()) {
				ids.add(rs.getString(1));
			}
			return ids;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			DbHelper.close(st, rs);
		}
	}
}
