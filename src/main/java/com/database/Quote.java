/*
 * Maps one row of the quote table for ORMLite. The id is generated on insert, and the flags are
 * plain ints (the tests use 0 and 1) stored under the column names given, so queries must use
 * favorite for favorite_id and selected_id for selected.
 */
package com.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One quote of a category, with its favorite and selected flags.
 */
@DatabaseTable(tableName = "quote")
public class Quote {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = "quote")
	private String quote;

	@DatabaseField(columnName = "category_id")
	private int category_id;

	@DatabaseField(columnName = "favorite")
	private int favorite_id;

	@DatabaseField(columnName = "selected_id")
	private int selected;

	public Quote() {
		// for ORMLite
	}

	/**
	 * category_id stays 0 here, and DB_Helper sets it after parsing the line.
	 */
	public Quote(String quote, int favorite_id, int selected) {
		this.quote = quote;
		this.favorite_id = favorite_id;
		this.selected = selected;
	}

	public String getQuote() {
		return quote;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getFavorite_id() {
		return favorite_id;
	}

	public void setFavorite_id(int favorite_id) {
		this.favorite_id = favorite_id;
	}

	public int getSelected() {
		return selected;
	}
}
