package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host framework's SelectQueryImpl: builds the select as SQL with parameters.
 */
public class SelectQueryImpl implements SelectQuery
{
	private final Table table;
	private final List<Column> columns = new ArrayList<>();
	private final List<SortColumn> sortColumns = new ArrayList<>();
	private final List<Join> joins = new ArrayList<>();
	private Criteria criteria;

	public SelectQueryImpl(Table table)
	{
		this.table = table;
	}

	public void addSelectColumn(Column column)
	{
		columns.add(column);
	}

	public void addSortColumn(SortColumn sortColumn)
	{
		sortColumns.add(sortColumn);
	}

	public void addJoin(Join join)
	{
		joins.add(join);
	}

	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}

	public String toSql(List<Object> params)
	{
		List<String> parts = new ArrayList<>();
		columns.forEach(column -> parts.add(column.toSql()));
		StringBuilder sql = new StringBuilder("SELECT ").append(String.join(", ", parts));
		sql.append(" FROM ").append(table.getTableName());
		joins.forEach(join -> sql.append(join.toSql()));
		if (criteria != null)
		{
			sql.append(" WHERE ").append(criteria.toSql(params));
		}
		parts.clear();
		sortColumns.forEach(sortColumn -> parts.add(sortColumn.toSql()));
		if (!parts.isEmpty())
		{
			sql.append(" ORDER BY ").append(String.join(", ", parts));
		}
		return sql.toString();
	}
}
