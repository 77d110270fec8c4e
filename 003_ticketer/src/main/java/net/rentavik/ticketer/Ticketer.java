/*
 * Plugin entry point for the proxy. On enable it stores itself in a static instance, reads
 * connection settings from dbconfig.txt in its data folder, opens a MineSQL connection, wraps it
 * in a TicketDatabase and registers the ticket command. Other classes reach the database through
 * getInstance().getDatabase(), which works only between onEnable and onDisable, since onDisable
 * clears the instance.
 */
package net.rentavik.ticketer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import net.rentavik.minesql.MineSQL;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

public class Ticketer extends Plugin {

	public static Ticketer instance;
	
	private TicketDatabase database;
	
	public void onEnable(){
		
		// Set first so that anything built afterwards can reach the plugin through getInstance.
		instance = this;
		
		//Get our configuration options
		String[] config = readDatabaseConfig();
		String host = config[0];
		String port = config[1];
		String database = config[2];
		String user = config[3];
		String pass = config[4];

		//Initialize our databases
		MineSQL minesql = null;
		try {
			minesql = new MineSQL(host, port, database, user, pass);
			} catch (SQLException e) {
			e.printStackTrace();
		}
		// Built before the command is registered, because TicketCommand reads the database in its
		// field initializer.
		this.database = new TicketDatabase(minesql);
		
		//Register commands
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new TicketCommand());
	}
	
	public void onDisable(){
		instance = null;
	}
	
	public static Ticketer getInstance(){
		return instance;
	}
	
	public TicketDatabase getDatabase(){
		return database;
	}
	
	private String[] readDatabaseConfig(){
		String[] config = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(getDataFolder() + File.separator + "dbconfig.txt"));
		} catch (FileNotFoundException e1) {
			//Make the file
			try {
				//Make sure we have the directory
				getDataFolder().mkdir();
				//Write the default configuration
				PrintWriter writer = new PrintWriter(getDataFolder() + File.separator + "dbconfig.txt", "UTF-8");
				// When the file is missing it is created with these default values, in the fixed
				// order the reader expects.
				writer.println("host:127.0.0.1");
				writer.println("port:3306");
				writer.println("dbname:my_database");
				writer.println("username:root");
				writer.println("password:sneakypassword");
				
				writer.close();
				//Don't forget to make our buffered reader
				br = new BufferedReader(new FileReader(getDataFolder() + File.separator + "dbconfig.txt"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		//Read our config file now that it exists
		try {
			//Get the config
			config = new String[5];
			String line = br.readLine();
			// Values are taken by position, not by key: lines one to five become host, port,
			// dbname, username and password, and a missing line leaves an empty string. Splitting
			// at the first colon only keeps later colons, so password:a:b yields a:b.
			for (int i = 0; i < 5; i++){
				//Each line is key:value, keep the value
				config[i] = line == null ? "" : line.split(":", 2)[1];
				line = br.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			//Cleanup
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}
}
