/*
 * Refuses a login when the joining name matches a stored row but the stored spelling differs.
 * onEnable opens the shared static MineSQL handle and keeps the config in a static field, so the
 * static lookups can read the table and column names. At pre-login, login calls getPlayerName,
 * which confirms a row through playerExists and then reads the stored name back.
 */
package me.LanteVo.CaseFix;

import java.sql.ResultSet;
import java.sql.SQLException;

import net.rentavik.minesql.MineSQL;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPreLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	
	/**
	 * Stays null when the connection attempt in onEnable throws.
	 */
	static MineSQL minesql;
	static FileConfiguration fc;

  @Override
  public void onEnable() {
	  saveDefaultConfig();
	  getServer().getPluginManager().registerEvents(this, this);
	  fc = this.getConfig();
	  String host = getConfig().getString("database.ip");
		String port = getConfig().getString("database.port");
		String database = getConfig().getString("database.dbname");
		String user = getConfig().getString("database.user");
		String pass = getConfig().getString("database.pass");
	  try {
		minesql = new MineSQL(host, port, database, user, pass);
	} catch (SQLException e) {
		e.printStackTrace();
		// Leaving early skips the startup log, but the listener is already registered, so later
		// lookups run without a connection.
		return;
	}
    getLogger().info("UnioCaseFix active.");
  }

  @Override
  public void onDisable() {
    getLogger().info("UnioCaseFix disabled.");
  }

  
  
  /**
   * True only when the query returns a first row whose name column is non-null; an empty result or
   * an SQLException gives false.
   */
  public static boolean playerExists(String account)
  {
    try
    {
      String table = fc.getString("database.table");
      String username = fc.getString("database.usernameColumn");
      // escape the player-supplied name before putting it into the SQL literal
      ResultSet res = minesql.querySQL("SELECT * FROM " + table + " WHERE " + username + " = '" + account.replace("\\", "\\\\").replace("'", "''") + "';");
      if (!res.next()) {
        return false;
      }
      if (res.getString(username) != null) {
        return true;
      }
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      return false;
    }
    return false;
  }
  
  /**
   * Runs two queries; yields null when playerExists is false, when no non-null name comes back, or
   * when the second query throws.
   */
  public static String getPlayerName(String account)
  {
    String retval = null;
    if (playerExists(account)) {
      try
      {
        String username = fc.getString("database.usernameColumn");
        String table = fc.getString("database.table");
        // escape the player-supplied name before putting it into the SQL literal
        ResultSet res = minesql.querySQL("SELECT " + username + " FROM " + table + " WHERE " + username + " = '" + account.replace("\\", "\\\\").replace("'", "''") + "';");
        if ((res.next()) && (res.getString(username) != null)) {
          retval = res.getString(username);
        }
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }
    return retval;
  }
  
  @EventHandler
  public void login(PlayerPreLoginEvent event)
  {
    try
    {
      String name = getPlayerName(event.getName());
      String username = event.getName();
      // For an unknown name, name is null, so this throws; the catch below swallows it and the
      // login goes ahead.
      if (!name.equals(username))
      {
        String kickMessage = getConfig().getString("kickmsg");
        // Puts the stored name in place of %n% and turns each & into §, so "&cUse %n%" with stored
        // name Steve becomes "§cUse Steve".
        String rejoinMessage = kickMessage.replace("%n%", name).replaceAll("&", "\u00a7");
        event.setKickMessage(rejoinMessage);
        event.setResult(PlayerPreLoginEvent.Result.KICK_OTHER);
        event.disallow(PlayerPreLoginEvent.Result.KICK_OTHER, rejoinMessage);
      }
    }
    catch (Exception e) {}
  }
}
