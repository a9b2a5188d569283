package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;

/**
 * Stand-in for the host framework's Persistence bean, the one that BeanUtil.lookup("Persistence",
 * module) returns; it does the same work as DataAccess.
 */
public interface Persistence
{
	/** The rows of the table that match the criteria; null criteria: all rows. */
	DataObject get(String tableName, Criteria criteria) throws Exception;

	DataObject get(SelectQuery query) throws Exception;

	/** Inserts the added rows; returns the DataObject with the generated keys filled in. */
	DataObject add(DataObject dataObject) throws Exception;

	/** Inserts the added rows and updates the updated rows by primary key. */
	DataObject update(DataObject dataObject) throws Exception;

	/** Deletes the rows of the criteria's table that match it. */
	void delete(Criteria criteria) throws Exception;
}
