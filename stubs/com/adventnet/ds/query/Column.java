package com.adventnet.ds.query;

/**
 * Stand-in for the host framework's Column: a table's column; Column(null, "*") stands for every
 * column of every table in a query.
 */
public class Column
{
	private final String tableName;
	private final String columnName;

	public Column(String tableName, String columnName)
	{
		this.tableName = tableName;
		this.columnName = columnName;
	}

	public String getTableName()
	{
		return tableName;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public String toSql()
	{
		return tableName == null ? columnName : tableName + "." + columnName;
	}
}
