package com.adventnet.ds.query;

import com.adventnet.persistence.Row;

import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the host framework's Criteria: a column compared with a value, comparator 0 being
 * "equal" and 6 "less than or equal", or two criteria joined by and(). It renders itself as SQL
 * with parameters, and matches rows in memory for DataObject.getRow(table, criteria).
 */
public class Criteria
{
	private static final int EQUAL = 0;
	private static final int LESS_EQUAL = 6;

	private final Column column;
	private final Object value;
	private final int comparator;
	private final Criteria left;
	private final Criteria right;

	public Criteria(Column column, Object value, int comparator)
	{
		// Only comparators 0 and 6 are accepted here and any other throws, unlike the framework's
		// Criteria, which also takes its other comparison constants such as not-equal.
		if (comparator != EQUAL && comparator != LESS_EQUAL)
		{
			throw new IllegalArgumentException("Unsupported comparator " + comparator);
		}
		this.column = column;
		this.value = value;
		this.comparator = comparator;
		this.left = null;
		this.right = null;
	}

	private Criteria(Criteria left, Criteria right)
	{
		this.column = null;
		this.value = null;
		this.comparator = EQUAL;
		this.left = left;
		this.right = right;
	}

	public Criteria and(Criteria other)
	{
		return new Criteria(this, other);
	}

	/** The table of the (first) column, the one that a delete removes rows from. */
	public String getTableName()
	{
		return left != null ? left.getTableName() : column.getTableName();
	}

	public String toSql(List<Object> params)
	{
		if (left != null)
		{
			return "(" + left.toSql(params) + " AND " + right.toSql(params) + ")";
		}
		params.add(value);
		return column.toSql() + (comparator == EQUAL ? " = ?" : " <= ?");
	}

	public boolean matches(Row row)
	{
		if (left != null)
		{
			return left.matches(row) && right.matches(row);
		}
		Object actual = row.get(column.getColumnName());
		if (comparator == EQUAL)
		{
			return Objects.equals(actual, value);
		}
		return actual != null && ((Comparable) actual).compareTo(value) <= 0;
	}
}
