/*
 * Handles the /ticket proxy command for players only; other senders get no reply. The first
 * argument picks the action: open stores the remaining words as a new ticket, read shows one
 * ticket in full or lists all open ones, close marks a ticket closed, and no arguments prints
 * help. Each action goes through the shared TicketDatabase, and reading or closing someone else's
 * ticket needs ticketer.readall or ticketer.closeall. The checks are separate ifs, so an
 * unrecognised word produces no output.
 */
package net.rentavik.ticketer;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class TicketCommand extends Command {
	
	/**
	 * Fetched once when the command is built, so the plugin must have set its database before
	 * constructing this command, as onEnable does.
	 */
	private TicketDatabase database = Ticketer.getInstance().getDatabase();
	
	public TicketCommand() {
		// Registers the name ticket, usable only with the permission node ticketer.use.
		super("ticket", "ticketer.use");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		//Check if player first
		if (sender instanceof ProxiedPlayer) {
			ProxiedPlayer player = (ProxiedPlayer) sender;
			if (args.length > 0) {
				//Open ticket
				if (args[0].equalsIgnoreCase("open")) {
					//Need text as well
					if (args.length > 1) {
						StringBuilder sb = new StringBuilder();
						// Adds a space after each word, so /ticket open my hat stores "my hat "
						// with a trailing space.
						for (int i = 1; i < args.length; i++) {
							sb.append(args[i] + " ");
						}
						// The database inserts the row and looks up its generated id, which the
						// reply below shows.
						Ticket t = database.getNewTicket(player.getUniqueId(), player.getName(), sb.toString());
						player.sendMessage(new TextComponent(ChatColor.GRAY + "Your ticket number is #" + ChatColor.YELLOW + t.getId()));
					}
					else {
						player.sendMessage(new TextComponent(ChatColor.RED + "Usage: /ticket open (your message here)"));
					}
				}
				//Read ticket or all tickets
				if (args[0].equalsIgnoreCase("read")) {
					if (args.length > 1) {
						//Read single ticket details
						Ticket ticket = database.getTicket(Integer.parseInt(args[1]));
						//Check if we got the ticket
						if (ticket != null) {
							//Player opened the ticket or may read all tickets
							if (ticket.getOpener().equals(player.getUniqueId()) || player.hasPermission("ticketer.readall")) {
								ticket.displayLong(player);
							}
							else {
								player.sendMessage(new TextComponent(ChatColor.RED + "You do not have permission to read this ticket."));
							}
						}
						else {
							player.sendMessage(new TextComponent(ChatColor.RED + "Could not access the ticket in the database!"));
						}
					}
					else {
						//Reader wants to read all tickets
						if (player.hasPermission("ticketer.readall")) {
							player.sendMessage(new TextComponent(ChatColor.DARK_GRAY + "--=< " + ChatColor.YELLOW + "Tickets" + ChatColor.DARK_GRAY + " >=--"));
							// Lists only tickets still marked open, one truncated line each;
							// without ticketer.readall this branch prints nothing, not even a
							// denial.
							for (Ticket t : database.getAllTickets()) {
								t.displayShort(player);
							}
						}
					}
				}
				//Close ticket
				if (args[0].equalsIgnoreCase("close")) {
					if (args.length > 1) {
						Ticket ticket = database.getTicket(Integer.parseInt(args[1]));
						//Check if we got the ticket
						if (ticket != null) {
							//Player opened the ticket or may close all tickets
							if (ticket.getOpener().equals(player.getUniqueId()) || player.hasPermission("ticketer.closeall")) {
								// Only clears the open flag in the database; the ticket stays
								// readable by id, drops out of the read list, and no confirmation
								// is sent.
								ticket.close();
							}
							else {
								player.sendMessage(new TextComponent(ChatColor.RED + "You do not have permission to close this ticket."));
							}
						}
						else {
							player.sendMessage(new TextComponent(ChatColor.RED + "Could not access the ticket in the database!"));
						}
					}
					else {
						player.sendMessage(new TextComponent(ChatColor.RED + "Usage: /ticket close (id)"));
					}
				}
			}
			else {
				//Display help
				player.sendMessage(new TextComponent(ChatColor.DARK_GRAY + "--=< " + ChatColor.YELLOW + "Ticketer Help" + ChatColor.DARK_GRAY + " >=--"));
				player.sendMessage(new TextComponent(ChatColor.GRAY + "/ticket open (your message here)"));
				player.sendMessage(new TextComponent(ChatColor.GRAY + "/ticket read (id)"));
				player.sendMessage(new TextComponent(ChatColor.GRAY + "/ticket close (id)"));
				player.sendMessage(new TextComponent(ChatColor.YELLOW + "-- Premium Commands --"));
				
				// The commands listed after this line are shown only here; execute handles none of
				// them.
				player.sendMessage(new TextComponent(ChatColor.GRAY + "" + ChatColor.ITALIC + "Purchase the paid version for access to these commands."));

				player.sendMessage(new TextComponent(ChatColor.GRAY + "/ticket reply (id) (your message here)"));
				player.sendMessage(new TextComponent(ChatColor.GRAY + "/ticket find (playername)"));
				player.sendMessage(new TextComponent(ChatColor.GRAY + "/ticket edit (id) (your message here)"));
				
				player.sendMessage(new TextComponent(ChatColor.GRAY + "The premium version also alerts players of ticket activity!"));
			}
		}
	}

}
