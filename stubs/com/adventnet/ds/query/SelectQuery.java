package com.adventnet.ds.query;

/**
 * Stand-in for the host framework's SelectQuery: the parts of a select that the module sets.
 */
public interface SelectQuery
{
	void addSelectColumn(Column column);

	void addSortColumn(SortColumn sortColumn);

	void addJoin(Join join);

	void setCriteria(Criteria criteria);
}
