package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

import java.util.Iterator;

/**
 * Stand-in for the host framework's DataObject: rows filed by table name (in any case), and the
 * rows added or updated since the last write.
 */
public interface DataObject
{
	/** The rows of the table, in result order; empty when there are none. */
	Iterator getRows(String tableName);

	/** The first row of the table, or null. */
	Row getFirstRow(String tableName);

	/** The first row of the table, or null. */
	Row getRow(String tableName);

	/** The first row of the table that matches the criteria, or null. */
	Row getRow(String tableName, Criteria criteria);

	/** The first row of the table with the same values as joinedRow in the columns both hold. */
	Row getRow(String tableName, Row joinedRow);

	Object getFirstValue(String tableName, String columnName);

	/** True only when rows of the table are held. */
	boolean containsTable(String tableName);

	/** Holds the row, to be inserted by the next add or update. */
	void addRow(Row row);

	/** Marks a held row to be updated by the next update. */
	void updateRow(Row row);
}
