package com.adventnet.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host framework's Row: one row of a table, its values by column name (upper
 * case, as the database names them).
 */
public class Row
{
	private final String tableName;
	final Map<String, Object> values = new LinkedHashMap<>();

	public Row(String tableName)
	{
		this.tableName = tableName;
	}

	public String getTableName()
	{
		return tableName;
	}

	public Object get(String columnName)
	{
		return values.get(columnName.toUpperCase());
	}

	public void set(String columnName, Object value)
	{
		values.put(columnName.toUpperCase(), value);
	}
}
