/*
 * Opens a single JDBC connection to a MySQL database when constructed, then runs every query and
 * update through it until closeConnection closes it. A failed connect surfaces as an SQLException
 * from the constructor.
 */
package net.rentavik.minesql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

/**
 * MySQL backend: one JDBC connection to jdbc:mysql://host:port/database, opened by the constructor.
 */
public class MineSQL extends Database
{
	private final Connection connection;
	
	public MineSQL(String host, String port, String database, String user, String pass) throws SQLException
	{
		super(Logger.getLogger("MineSQL"));
		connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, user, pass);
	}
	
	@Override
	public ResultSet querySQL(String query) throws SQLException
	{
		return connection.createStatement().executeQuery(query);
	}
	
	@Override
	public void updateSQL(String query) throws SQLException
	{
		// The statement is closed as soon as the update finishes, because no result outlives it.
		try (Statement statement = connection.createStatement())
		{
			statement.executeUpdate(query);
		}
	}
	
	@Override
	public Connection getConnection()
	{
		return connection;
	}
	
	@Override
	public void closeConnection()
	{
		try
		{
			connection.close();
		}
		catch (SQLException e)
		{
			// A close failure is logged as a warning and swallowed, so callers never see an
			// exception here.
			logger.warning("Could not close the connection: " + e.getMessage());
		}
	}
}
