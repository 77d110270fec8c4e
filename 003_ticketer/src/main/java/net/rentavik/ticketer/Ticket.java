/*
 * Holds one support ticket in memory: its id, the opener's UUID and name, an optional assignee,
 * the text and a response. Assignment and response can each be set once, in memory only. save
 * hands the whole object to the plugin's database, and close marks its row closed by id. The
 * display methods send the ticket to a command sender as colored chat, either one truncated line
 * or a seven-line block.
 */
package net.rentavik.ticketer;

import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;

public class Ticket {
	//Ticket class that provides ticket information

	private final int id;
	private final UUID opener;
	private final String openerName;
	/**
	 * Null means unassigned; isAssigned tests only this field, not assignedName.
	 */
	private UUID assigned;
	private String assignedName;
	private String ticket;
	/**
	 * An empty string counts as no response, the same as null, so a response can still be set.
	 */
	private String response;
	
	public Ticket(int id, UUID opener, String openerName, String ticket){
		//Constructor generates ticket with null assigned, assignedName, and an empty response
		this(id, opener, openerName, null, null, ticket, "");
	}
	
	public Ticket(int id, UUID opener, String openerName, UUID assigned, String assignedName, String ticket, String response){
		this.id = id;
		this.opener = opener;
		this.openerName = openerName;
		this.assigned = assigned;
		this.assignedName = assignedName;
		this.ticket = ticket;
		this.response = response;
	}
	
	public Integer getId(){
		return id;
	}
	
	public UUID getOpener(){
		return opener;
	}
	
	public String getOpenerName(){
		return openerName;
	}
	
	public UUID getAssigned(){
		return assigned;
	}
	
	public String getAssignedName(){
		return assignedName;
	}
	
	public String getText(){
		return ticket;
	}
	
	public String getResponse(){
		return response;
	}
	
	public boolean isAssigned(){
		return getAssigned() != null;
	}
	
	public boolean hasResponse(){
		return getResponse() != null && !getResponse().isEmpty();
	}
	
	/**
	 * Takes effect only while unassigned; once set, later calls are ignored, and nothing reaches
	 * the database until save is called.
	 */
	public void assign(UUID assigned, String assignedName) {
		if (!isAssigned()) {
			this.assigned = assigned;
			this.assignedName = assignedName;
		}
	}
	
	/**
	 * Sets the response only if none is present; a ticket made with the short constructor starts
	 * with "" and so accepts one.
	 */
	public void respond(String response) {
		if (!hasResponse()) {
			this.response = response;
		}
	}
	
	public void close() {
		//Mark the ticket as closed in the database
		Ticketer.getInstance().getDatabase().closeTicket(getId());
	}
	
	public void save() {
		//Write the ticket's fields to the database
		Ticketer.getInstance().getDatabase().saveTicket(this);
	}
	
	public void displayShort(CommandSender sender) {
		//Display the brief version of a ticket: one line with text truncated
		//Output: [1] Player123: Report a hacker 
		String ticketText = null;
		
		// Texts over 32 characters are cut to their first 31: a 40-character text shows 31, and
		// one of exactly 32 shows whole.
		if (getText().length() > 32) {
			ticketText = getText().substring(0, 31);
		}
		else {
			ticketText = getText();
		}
		
		String display = String.format(ChatColor.DARK_GRAY + "[" + ChatColor.YELLOW + "%s" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + " %s: " + ChatColor.GRAY + "%s", getId(), getOpenerName(), ticketText);
		sender.sendMessage(new TextComponent(display));
	}
	
	public void displayLong(CommandSender sender) {
		//Display the full version of a ticket
		//Output: 7 lines
		
		String[] display = new String[7];
		display[0] = String.format(ChatColor.GRAY + "Ticket #" + ChatColor.YELLOW + "%s", getId());
		display[1] = String.format(ChatColor.GRAY + "Opened by: " + ChatColor.YELLOW + "%s", getOpenerName());
		display[2] = String.format(ChatColor.GRAY + "(%s)", getOpener().toString());
		display[3] = String.format(ChatColor.WHITE + "" + ChatColor.ITALIC + "'%s'", getText());
		// A null response prints as 'null', because String.format writes null arguments that way;
		// an unset assignedName prints the same way on the next line.
		display[4] = String.format(ChatColor.GRAY + "Response: " + ChatColor.WHITE + ChatColor.ITALIC + "'%s'", getResponse());
		display[5] = String.format(ChatColor.GRAY + "Assigned to: %s", getAssignedName());
		if (isAssigned()) {
			display[6] = String.format(ChatColor.GRAY + "(%s)", getAssigned().toString());
		}
		else {
			display[6] = String.format(ChatColor.GRAY + "(%s)", "null");
		}
		for (String s : display) {
			sender.sendMessage(new TextComponent(s));
		}
	}

}
