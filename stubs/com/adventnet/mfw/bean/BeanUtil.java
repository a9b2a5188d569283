package com.adventnet.mfw.bean;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;

/**
 * Stand-in for the host framework's BeanUtil: lookup("Persistence", module) returns a Persistence
 * bean that does its work through DataAccess.
 */
public final class BeanUtil
{
	private static final Persistence PERSISTENCE = new Persistence()
	{
		public DataObject get(String tableName, Criteria criteria) throws Exception
		{
			return DataAccess.get(tableName, criteria);
		}

		public DataObject get(SelectQuery query) throws Exception
		{
			return DataAccess.get(query);
		}

		public DataObject add(DataObject dataObject) throws Exception
		{
			return DataAccess.add(dataObject);
		}

		public DataObject update(DataObject dataObject) throws Exception
		{
			return DataAccess.update(dataObject);
		}

		public void delete(Criteria criteria) throws Exception
		{
			DataAccess.delete(criteria);
		}
	};

	private BeanUtil()
	{
	}

	public static Object lookup(String beanName, String moduleName)
	{
		// Only the Persistence bean exists here and moduleName is ignored, unlike the framework's
		// lookup, which returns other configured beans too.
		if (!"Persistence".equals(beanName))
		{
			throw new IllegalArgumentException("No bean " + beanName);
		}
		return PERSISTENCE;
	}
}
