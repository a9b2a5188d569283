package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import org.h2.tools.RunScript;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host framework's DataAccess: real SQL over JDBC on an embedded H2 database.
 * The system property i18n.db.url names the JDBC URL (default: an in-memory database); the module's
 * schema, i18n-schema.sql, is applied when the database is opened, as the framework creates a
 * module's tables.
 */
public final class DataAccess
{
	private static Connection connection;
	private static final Map<String, List<String>> primaryKeys = new HashMap<>();

	private DataAccess()
	{
	}

	public static synchronized Connection getConnection() throws Exception
	{
		if (connection == null)
		{
			connection = DriverManager.getConnection(System.getProperty("i18n.db.url", "jdbc:h2:mem:i18n;DB_CLOSE_DELAY=-1"));
			try (Reader schema = new InputStreamReader(DataAccess.class.getResourceAsStream("/i18n-schema.sql"), StandardCharsets.UTF_8))
			{
				RunScript.execute(connection, schema);
			}
		}
		return connection;
	}

	public static DataObject get(String tableName, Criteria criteria) throws Exception
	{
		List<Object> params = new ArrayList<>();
		return select("SELECT * FROM " + tableName + (criteria == null ? "" : " WHERE " + criteria.toSql(params)), params);
	}

	public static DataObject get(SelectQuery query) throws Exception
	{
		List<Object> params = new ArrayList<>();
		return select(((SelectQueryImpl) query).toSql(params), params);
	}

	public static DataObject add(DataObject dataObject) throws Exception
	{
		return update(dataObject);
	}

	public static DataObject update(DataObject dataObject) throws Exception
	{
		WritableDataObject dobj = (WritableDataObject) dataObject;
		for (Row row : dobj.added)
		{
			insert(row);
		}
		for (Row row : dobj.updated)
		{
			updateByKey(row);
		}
		dobj.added.clear();
		dobj.updated.clear();
		return dobj;
	}

	public static void delete(Criteria criteria) throws Exception
	{
		List<Object> params = new ArrayList<>();
		execute("DELETE FROM " + criteria.getTableName() + " WHERE " + criteria.toSql(params), params);
	}

	/** One row per table per distinct row of it, in result order; a table whose columns are all null (the missing side of a left join) gives none. */
	private static DataObject select(String sql, List<Object> params) throws Exception
	{
		WritableDataObject dobj = new WritableDataObject();
		Map<String, Set<List<Object>>> seen = new HashMap<>();
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery())
		{
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next())
			{
				Map<String, Row> rows = new LinkedHashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++)
				{
					rows.computeIfAbsent(md.getTableName(i), Row::new).set(md.getColumnLabel(i), rs.getObject(i));
				}
				for (Row row : rows.values())
				{
					List<Object> values = new ArrayList<>(row.values.values());
					if (values.stream().anyMatch(value -> value != null)
						&& seen.computeIfAbsent(row.getTableName(), table -> new HashSet<>()).add(values))
					{
						dobj.load(row);
					}
				}
			}
		}
		return dobj;
	}

	private static void insert(Row row) throws Exception
	{
		String sql = "INSERT INTO " + row.getTableName() + " (" + String.join(", ", row.values.keySet()) + ") VALUES ("
			+ String.join(", ", Collections.nCopies(row.values.size(), "?")) + ")";
		try (PreparedStatement ps = prepare(sql, new ArrayList<>(row.values.values())))
		{
			ps.executeUpdate();
			try (ResultSet keys = ps.getGeneratedKeys())
			{
				if (keys.next())
				{
					for (int i = 1; i <= keys.getMetaData().getColumnCount(); i++)
					{
						row.set(keys.getMetaData().getColumnLabel(i), keys.getObject(i));
					}
				}
			}
		}
	}

	private static void updateByKey(Row row) throws Exception
	{
		List<String> keys = primaryKey(row.getTableName());
		List<String> sets = new ArrayList<>();
		List<Object> params = new ArrayList<>();
		row.values.forEach((column, value) -> {
			if (!keys.contains(column))
			{
				sets.add(column + " = ?");
				params.add(value);
			}
		});
		List<String> where = new ArrayList<>();
		for (String key : keys)
		{
			where.add(key + " = ?");
			params.add(row.get(key));
		}
		execute("UPDATE " + row.getTableName() + " SET " + String.join(", ", sets) + " WHERE " + String.join(" AND ", where), params);
	}

	private static void execute(String sql, List<Object> params) throws Exception
	{
		try (PreparedStatement ps = prepare(sql, params))
		{
			ps.executeUpdate();
		}
	}

	private static synchronized List<String> primaryKey(String tableName) throws Exception
	{
		List<String> keys = primaryKeys.get(tableName.toUpperCase());
		if (keys == null)
		{
			keys = new ArrayList<>();
			try (ResultSet rs = getConnection().getMetaData().getPrimaryKeys(null, null, tableName.toUpperCase()))
			{
				while (rs.next())
				{
					keys.add(rs.getString("COLUMN_NAME"));
				}
			}
			primaryKeys.put(tableName.toUpperCase(), keys);
		}
		return keys;
	}

	/** Statements are prepared to return generated keys, which insert reads back. */
	private static PreparedStatement prepare(String sql, List<Object> params) throws Exception
	{
		PreparedStatement ps = getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		for (int i = 0; i < params.size(); i++)
		{
			ps.setObject(i + 1, params.get(i));
		}
		return ps;
	}
}
