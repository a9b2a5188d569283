package com.adventnet.ds.query;

/**
 * Stand-in for the host framework's Join: joins otherTable to table where each of columns equals
 * the otherColumns at its position; type 1 is a left outer join, 2 an inner join.
 */
public class Join
{
	private final String table;
	private final String otherTable;
	private final String[] columns;
	private final String[] otherColumns;
	private final int type;

	public Join(String table, String otherTable, String[] columns, String[] otherColumns, int type)
	{
		if (type != 1 && type != 2)
		{
			throw new IllegalArgumentException("Unsupported join type " + type);
		}
		this.table = table;
		this.otherTable = otherTable;
		this.columns = columns;
		this.otherColumns = otherColumns;
		this.type = type;
	}

	public String toSql()
	{
		StringBuilder sb = new StringBuilder(type == 1 ? " LEFT OUTER JOIN " : " INNER JOIN ");
		sb.append(otherTable).append(" ON ");
		for (int i = 0; i < columns.length; i++)
		{
			sb.append(i == 0 ? "" : " AND ").append(table).append('.').append(columns[i])
				.append(" = ").append(otherTable).append('.').append(otherColumns[i]);
		}
		return sb.toString();
	}
}
