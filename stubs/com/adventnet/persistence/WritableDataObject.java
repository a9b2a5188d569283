package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the host framework's WritableDataObject: the DataObject that the module creates and
 * that DataAccess returns.
 */
public class WritableDataObject implements DataObject
{
	private final Map<String, List<Row>> rows = new LinkedHashMap<>();
	final List<Row> added = new ArrayList<>();
	final List<Row> updated = new ArrayList<>();

	void load(Row row)
	{
		rows.computeIfAbsent(row.getTableName().toUpperCase(), table -> new ArrayList<>()).add(row);
	}

	private List<Row> rowsOf(String tableName)
	{
		return rows.getOrDefault(tableName.toUpperCase(), Collections.emptyList());
	}

	public Iterator getRows(String tableName)
	{
		return rowsOf(tableName).iterator();
	}

	public Row getFirstRow(String tableName)
	{
		List<Row> list = rowsOf(tableName);
		return list.isEmpty() ? null : list.get(0);
	}

	public Row getRow(String tableName)
	{
		return getFirstRow(tableName);
	}

	public Row getRow(String tableName, Criteria criteria)
	{
		return rowsOf(tableName).stream().filter(criteria::matches).findFirst().orElse(null);
	}

	public Row getRow(String tableName, Row joinedRow)
	{
		return rowsOf(tableName).stream().filter(row -> row.values.keySet().stream()
			.filter(joinedRow.values::containsKey)
			.allMatch(column -> Objects.equals(row.values.get(column), joinedRow.values.get(column))))
			.findFirst().orElse(null);
	}

	public Object getFirstValue(String tableName, String columnName)
	{
		Row row = getFirstRow(tableName);
		return row == null ? null : row.get(columnName);
	}

	public boolean containsTable(String tableName)
	{
		return !rowsOf(tableName).isEmpty();
	}

	public void addRow(Row row)
	{
		load(row);
		added.add(row);
	}

	public void updateRow(Row row)
	{
		if (!added.contains(row) && !updated.contains(row))
		{
			updated.add(row);
		}
	}
}
