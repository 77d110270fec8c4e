package net.rentavik.ticketer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import net.rentavik.minesql.MineSQL;

/**
 * Builds SQL as strings and runs them through MineSQL. Text values go through escape or quote
 * before being embedded.
 */
public class TicketDatabase {
	//Database class that does the dirty work
	
	private MineSQL minesql;
	
	public TicketDatabase(MineSQL minesql){
		this.minesql = minesql;
		// The table is created on construction so every later query finds it.
		initializeTables();
	}
	
	private void initializeTables() {
		try {
			// The open column defaults to true, so a new row is listed by getAllTickets until
			// closeTicket runs.
			minesql.updateSQL("CREATE TABLE IF NOT EXISTS `tickets` (ticketId int PRIMARY KEY AUTO_INCREMENT, opener varchar(36), openerName text, assigned varchar(36), assignedName text, ticket text, response text, open boolean DEFAULT true);");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	//Escape a value for use inside a quoted SQL string literal
	private static String escape(String value) {
		if (value == null) {
			return null;
		}
		// For example, it's becomes it''s and a\b becomes a\\b inside the quotes.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	//A quoted SQL string literal, or NULL for a missing value
	private static String quote(Object value) {
		// Writes an unquoted NULL so the column holds a real null. getTicket then reads the
		// assignee back as null.
		return value == null ? "NULL" : "'" + escape(value.toString()) + "'";
	}
	
	public Ticket getTicket(int ticketId) {
		try{
			ResultSet res = minesql.querySQL("SELECT * FROM tickets WHERE ticketId = " + ticketId + ";");
			//Make sure we got something
			if (res.next()) {
				UUID opener = UUID.fromString(res.getString("opener"));
				String assigned = res.getString("assigned");
				UUID assigneduuid = null;
				// The assigned column is null for unassigned tickets, so it is only parsed as a
				// UUID when present.
				if (assigned != null)
					assigneduuid = UUID.fromString(assigned);
				String openerName = res.getString("openerName");
				String assignedName = res.getString("assignedName");
				String ticket = res.getString("ticket");
				String response = res.getString("response");
				return new Ticket(ticketId, opener, openerName, assigneduuid, assignedName, ticket, response);
			} else {
				return null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void saveTicket(Ticket ticket) {
		try {
			// Writes happen only if the row exists, so an unknown id is silently skipped. ticketId
			// is the primary key, so the loop runs at most once.
			ResultSet res = minesql.querySQL("SELECT * FROM tickets WHERE ticketId = " + ticket.getId() + ";");
			while (res.next()) {
				minesql.updateSQL("UPDATE tickets SET opener = '" + ticket.getOpener() + "' WHERE ticketId = " + ticket.getId() + ";");
				minesql.updateSQL("UPDATE tickets SET openerName = '" + escape(ticket.getOpenerName()) + "' WHERE ticketId = " + ticket.getId() + ";");
				minesql.updateSQL("UPDATE tickets SET assigned = " + quote(ticket.getAssigned()) + " WHERE ticketId = " + ticket.getId() + ";");
				minesql.updateSQL("UPDATE tickets SET assignedName = " + quote(ticket.getAssignedName()) + " WHERE ticketId = " + ticket.getId() + ";");
				minesql.updateSQL("UPDATE tickets SET ticket = '" + escape(ticket.getText()) + "' WHERE ticketId = " + ticket.getId() + ";");
				minesql.updateSQL("UPDATE tickets SET response = " + quote(ticket.getResponse()) + " WHERE ticketId = " + ticket.getId() + ";");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public Ticket getNewTicket(UUID opener, String name, String text){
		//Returns a new ticket and automatically generates an id for it
		try {
			minesql.updateSQL("INSERT INTO tickets (opener, openerName, ticket) VALUES ('"+ opener.toString() + "','" + escape(name) +"','" + escape(text) + "');");
			//Get the id of the new ticket
			ResultSet res = minesql.querySQL("SELECT * FROM tickets WHERE opener = '" + opener.toString() + "' AND ticket = '" + escape(text) + "';");
			int id = 0;
			while (res.next()) {
				id = res.getInt("ticketId");
			}
			return new Ticket(id, opener, name, text);
			} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void closeTicket(int id){
		//Close the ticket
		//This keeps the ticket in the database and only clears its open flag
		
		try {
			minesql.updateSQL("UPDATE tickets SET open = false WHERE ticketId = " + id + ";");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<Ticket> getAllTickets() {
		//Returns all tickets that are marked as open
		//Does NOT return tickets marked as closed
		List<Ticket> returnList = new LinkedList<Ticket>();
		//Get all open tickets
		try{
			ResultSet res = minesql.querySQL("SELECT * FROM tickets WHERE open = true;");
			while (res.next()){
					// Each open row is reloaded through getTicket, which costs one extra query per
					// ticket.
					returnList.add(getTicket(res.getInt("ticketId")));
				}
		} catch (SQLException e){
			e.printStackTrace();
		}
		return returnList;
	}
}
