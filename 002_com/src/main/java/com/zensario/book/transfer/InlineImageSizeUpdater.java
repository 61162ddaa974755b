/*
 * Adds missing sizes to inline images in stored chapter element HTML in three passes: load every
 * element whose content contains '<img', rewrite each with one shared InlineImageRewriter, then
 * write back only the rewritten ones. Every change is logged with its id and before and after text
 * to a per-build file before any update runs. An exception in the first two passes is printed and
 * leaves the database untouched.
 */
package com.zensario.book.transfer;

import com.zensario.BuildInfo;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class InlineImageSizeUpdater {

	public final void configureInlineSizes() {

		try {

			final Map fragments = loadInlineImageElements();
			final Map sizedFragments = computeInlineSizes(fragments);
			saveSizes(sizedFragments);

		} catch (final Exception e) {

			e.printStackTrace();
		}
	}


	private static Map loadInlineImageElements() throws SQLException {

		// The TreeMap sorts by element id, so logging and updates follow id order, not the query's
		// chapter order.
		final Map idAndValue = new TreeMap();

		Connection connection = null;
		Statement statement = null;
		ResultSet result = null;

		try {

			connection = DbHelper.getTransactionConnection();
			statement = connection.createStatement();
			result = statement.executeQuery("SELECT R_ID, R_CONTENT FROM R_CHAPTER_ELEMENT WHERE R_CONTENT LIKE '%<img%' ORDER BY R_CHAPTER_ID");

			while (result.next()) {

				idAndValue.put(result.getString("R_ID"), result.getString("R_CONTENT"));
			}

			System.out.println("start_inline_image_size_configuration_" + idAndValue.size());

			return idAndValue;

		} finally {

			DbHelper.close(connection, statement, result);
		}
	}


	private static Map computeInlineSizes(final Map fragments) throws IOException {

		final Map sizedFragments = new TreeMap();

		// Shared so its size cache spans all fragments.
		final InlineImageRewriter rewriter = new InlineImageRewriter();

		BufferedWriter writer = null;

		try {

			// FileWriter creates no parent folders, so a missing logs folder throws before any
			// rewrite; without append, a rerun for the same build overwrites the log.
			writer = new BufferedWriter(new FileWriter(new File(AppUtils.getHomeDir(), "logs/inline_image_size_configuration_" + BuildInfo.getBuildNumber() + ".log")));

			for (final Iterator i = fragments.entrySet().iterator(); i.hasNext();) {

				final Map.Entry fragment = (Map.Entry) i.next();
				final String id = (String) fragment.getKey();
				final String before = (String) fragment.getValue();

				final String after = rewriter.rewrite(before);
				System.out.print(".");

				// A null result means the fragment was unchanged, so it is neither logged nor
				// saved.
				if (after != null) {

					writer.write("___3rabbitz_element_id___\n" + id + "\n");
					writer.write("___3rabbitz_element_before___\n" + before + "\n");
					writer.write("___3rabbitz_element_after___\n" + after + "\n");
					sizedFragments.put(id, after);
				}
			}

		} finally {

			StreamUtils.closeAll(writer);
		}

		return sizedFragments;
	}


	private static void saveSizes(final Map sizedFragments) {

		// With nothing to save, no transaction is opened and the end line reports 0.
		if (sizedFragments.isEmpty()) {

			System.out.println("\nend_inline_image_size_configuration_0");
			return;
		}

		final TransactionManager trx = new TransactionManager();

		try {

			trx.begin();

			Connection connection = null;
			PreparedStatement statement = null;

			try {

				connection = DbHelper.getTransactionConnection();

				for (final Iterator i = sizedFragments.entrySet().iterator(); i.hasNext();) {

					final Map.Entry entry = (Map.Entry) i.next();
					// A statement is prepared per row and closed after it runs; the finally block
					// closes one left open if execute throws.
					statement = connection.prepareStatement("UPDATE R_CHAPTER_ELEMENT SET R_CONTENT = ? WHERE R_ID = ?");
					statement.setString(1, (String) entry.getValue());
					statement.setString(2, (String) entry.getKey());
					statement.execute();

					DbHelper.close(statement);
					System.out.print(".");
				}

			} finally {

				DbHelper.close(connection, statement);
			}

			// Reached only if every update executed; any throw skips it and rolls back instead.
			trx.commit();

			System.out.println("\nend_inline_image_size_configuration_" + sizedFragments.size());

		} catch (final Throwable e) {

			e.printStackTrace();
			trx.rollback();
		}
	}
}
