/*
 * Abstract base holding a logger for subclasses, which supply querying, updating, connection
 * access and closing; Main's lookups go through querySQL.
 */
package net.rentavik.minesql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

public abstract class Database
{
	protected Logger logger;
	
	protected Database(Logger logger)
	{
		this.logger = logger;
	}
	
	public abstract ResultSet querySQL(String query) throws SQLException;
	public abstract void updateSQL(String query) throws SQLException;
	public abstract Connection getConnection();
	public abstract void closeConnection();
}
