package com.adventnet.ds.query;

/**
 * Stand-in for the host framework's Table (no registry serves the framework): a table by name.
 */
public class Table
{
	private final String tableName;

	public Table(String tableName)
	{
		this.tableName = tableName;
	}

	public String getTableName()
	{
		return tableName;
	}
}
