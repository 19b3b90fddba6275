/*
 * Keeps the quotes in an SQLite table of Quote rows through ORMLite. The table is created when the
 * database is first made, and it is dropped and remade on any version change. Constructing a
 * helper records it as current, and the static createdatabase() then uses that helper's cached DAO
 * and context, so a helper must exist before it is called. Seeding reads the asset only while the
 * table is empty, so later calls add no copies.
 */
package com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * The quote database. OpenHelperManager creates it through the (Context) constructor; the quotes
 * that ship in assets/quotes.txt (category id, a tab, the text; one a line) fill it on first start.
 */
public class DB_Helper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "quotes.db";
	private static final int DATABASE_VERSION = 1;
	private static final String QUOTES_FILE = "quotes.txt";

	/** The helper created last; createdatabase() works through it. */
	private static DB_Helper current;

	private final Context context;
	private Dao<Quote, Integer> quoteDao;

	public DB_Helper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		// Each new helper replaces the last one, and createdatabase() called before any
		// construction would hit a null current.
		current = this;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Quote.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Dropping loses every row, favorite and selected flags included, and onCreate then
			// makes an empty table.
			TableUtils.dropTable(connectionSource, Quote.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}

	public Dao<Quote, Integer> getQuoteDao() throws SQLException {
		// The DAO is made on the first call and reused after that.
		if (quoteDao == null) {
			quoteDao = getDao(Quote.class);
		}
		return quoteDao;
	}

	/**
	 * Fills the quote table from the shipped file when it is empty, through the helper that the
	 * caller took before.
	 */
	public static void createdatabase() throws IOException {
		try {
			Dao<Quote, Integer> dao = current.getQuoteDao();
			if (dao.countOf() > 0) {
				return;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					current.context.getAssets().open(QUOTES_FILE), StandardCharsets.UTF_8));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int tab = line.indexOf('\t');
					Quote quote = new Quote(line.substring(tab + 1), 0, 0);
					quote.setCategory_id(Integer.parseInt(line.substring(0, tab).trim()));
					dao.create(quote);
				}
			} finally {
				reader.close();
			}
		} catch (SQLException e) {
			// ORMLite failures leave as IOException, the only checked type that callers must
			// handle.
			throw new IOException(e);
		}
	}
}
