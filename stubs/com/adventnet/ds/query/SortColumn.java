package com.adventnet.ds.query;

/**
 * Stand-in for the host framework's SortColumn: orders a query by a table's column.
 */
public class SortColumn
{
	private final Column column;
	private final boolean ascending;

	public SortColumn(String tableName, String columnName, boolean ascending)
	{
		this.column = new Column(tableName, columnName);
		this.ascending = ascending;
	}

	public String toSql()
	{
		return column.toSql() + (ascending ? " ASC" : " DESC");
	}
}
