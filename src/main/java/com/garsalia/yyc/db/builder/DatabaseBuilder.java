package com.garsalia.yyc.db.builder;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Subclasses read only the row the cursor is on and never move it. Callers position the cursor.
 */
public abstract class DatabaseBuilder<T> {
	/**
	 * Builds a single object from a result Cursor
	 * 
	 * @param c
	 *            a standard Cursor with the results of a table query
	 * @return an object of type T
	 */
	public abstract T build(Cursor c);

	/**
	 * Deconstructs an object of type T into a ContentValues
	 * 
	 * @param t
	 *            an object of type T
	 * @return a ContentValues that follows the database schema
	 */
	public abstract ContentValues deconstruct(T t);
}
