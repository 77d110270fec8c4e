/*
 * Exercises the Ticketer plug-in's /ticket command end to end against a MySQL tickets table.
 * enable resets the table, writes the plug-in's database settings and starts the proxy once for
 * the whole class. Each test then drives commands through send, which captures what the player is
 * told. All tests share one table, so ticket ids keep growing and assertions use the ids that open
 * returns rather than fixed numbers. call reaches the plug-in's database and ticket objects by
 * method name and argument count.
 */
package net.rentavik.ticketer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.UUID;

import net.md_5.bungee.api.ProxyServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInProxy;

/**
 * The packaged Ticketer jar, loaded by the stand-in proxy from a plugins folder whose dbconfig.txt
 * names the test database, leaving the port empty for the driver's default. Its classes are
 * reached only through their own class loader.
 */
class TicketerIT {

    /**
     * Kept open for the whole class so dropTickets can remove the table after the last test.
     */
    static Connection database;

    @BeforeAll
    static void enable(@TempDir Path plugins) throws Exception {
        database = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/backend", "backend", "backend");
        // Dropping the table first lets the enable test prove that the plug-in itself creates it.
        database.createStatement().execute("DROP TABLE IF EXISTS tickets");
        Files.copy(Path.of("target/Ticketer.jar"), plugins.resolve("Ticketer.jar"));
        Files.createDirectory(plugins.resolve("Ticketer"));
        Files.writeString(plugins.resolve("Ticketer/dbconfig.txt"), "host:127.0.0.1\nport:\ndbname:backend\nusername:backend\npassword:backend\n");
        // start loads and enables every plug-in in the folder, so Ticketer has connected and
        // registered /ticket before any test runs.
        StandInProxy.start(plugins.toFile());
    }

    @AfterAll
    static void dropTickets() throws Exception {
        database.createStatement().execute("DROP TABLE tickets");
    }

    static String send(String line) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // The proxy prints each player message to System.out, so it is swapped for a buffer;
        // autoflush means out holds every line when read, and finally restores the console even if
        // dispatch throws.
        System.setOut(new PrintStream(out, true));
        try {
            StandInProxy.dispatch(line);
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    static int open(String player, String text) {
        // Every non-digit is removed from the reply, so "Alice> Your ticket number is #12" gives
        // 12; this relies on the reply holding no digits but the id.
        return Integer.parseInt(send(player + " ticketer.use /ticket open " + text).replaceAll("\\D", ""));
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            // The first public method with that name and argument count is invoked, with invoke
            // boxing and unboxing primitive arguments such as an int id.
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    void enableCreatesTheTableAndRegistersTheCommand() throws Exception {
        assertTrue(database.createStatement().executeQuery("SHOW TABLES LIKE 'tickets'").next());
        // Eve holds no permissions (- stands for none), and the reply is the bare key
        // no_permission because the proxy's getTranslation returns the key itself.
        assertEquals("Eve> no_permission\n", send("Eve - /ticket"));
    }

    @Test
    void ticketAloneShowsTheHelp() {
        assertTrue(send("Alice ticketer.use /ticket").startsWith("Alice> --=< Ticketer Help >=--\nAlice> /ticket open (your message here)\n"));
    }

    @Test
    void openAnswersTheTicketNumber() {
        assertTrue(send("Alice ticketer.use /ticket open My house was griefed").matches("Alice> Your ticket number is #\\d+\n"));
    }

    @Test
    void readShowsTheTicketToItsOpenerOrAReadallHolderOnly() {
        int id = open("Alice", "Lost my items");
        String view = send("Alice ticketer.use /ticket read " + id);
        // The expected text shows the message with a trailing space, as the read view prints it.
        assertEquals(7, view.split("\n").length, view);
        assertTrue(view.startsWith("Alice> Ticket #" + id + "\nAlice> Opened by: Alice\n") && view.contains("Alice> 'Lost my items '\n"), view);
        // Mod holds ticketer.readall, so reading a ticket opened by someone else succeeds.
        assertTrue(send("Mod ticketer.use,ticketer.readall /ticket read " + id).startsWith("Mod> Ticket #" + id));
        assertEquals("Bob> You do not have permission to read this ticket.\n", send("Bob ticketer.use /ticket read " + id));
    }

    @Test
    void readWithoutIdListsTheOpenTicketsForAReadallHolder() {
        int alices = open("Alice", "A creeper blew up my house");
        int bobs = open("Bob", "Spawn is full of lava");
        // Tickets left by other tests may also be listed, so only containment is checked, not the
        // whole list.
        String list = send("Mod ticketer.use,ticketer.readall /ticket read");
        assertTrue(list.startsWith("Mod> --=< Tickets >=--\n"), list);
        assertTrue(list.contains("Mod> [" + alices + "]  Alice: A creeper blew up my house \n"), list);
        assertTrue(list.contains("Mod> [" + bobs + "]  Bob: Spawn is full of lava \n"), list);
    }

    @Test
    void closeTakesTheTicketOffTheListForItsOpenerOnly() {
        int id = open("Alice", "Please close me");
        assertEquals("Bob> You do not have permission to close this ticket.\n", send("Bob ticketer.use /ticket close " + id));
        assertTrue(send("Mod ticketer.use,ticketer.readall /ticket read").contains("[" + id + "]"));
        // A successful close answers the opener with nothing at all.
        assertEquals("", send("Alice ticketer.use /ticket close " + id));
        assertFalse(send("Mod ticketer.use,ticketer.readall /ticket read").contains("[" + id + "]"));
    }

    @Test
    void respondAndAssignAreSavedAndReadBack() throws Exception {
        // getDatabase is called on the plugin instance the proxy loaded, and the object it returns
        // serves getTicket.
        Object tickets = call(ProxyServer.getInstance().getPluginManager().getPlugin("Ticketer"), "getDatabase");
        int id = open("Alice", "Who griefed me");
        Object ticket = call(tickets, "getTicket", id);
        call(ticket, "respond", "We are looking");
        // Fetching the ticket anew after save proves the response reached the table, not just the
        // object in memory.
        call(ticket, "save");
        ticket = call(tickets, "getTicket", id);
        assertEquals("We are looking", call(ticket, "getResponse"));
        // Responding alone leaves the ticket unassigned.
        assertNull(call(ticket, "getAssigned"));

        id = open("Alice", "My pet is stuck");
        ticket = call(tickets, "getTicket", id);
        call(ticket, "assign", UUID.randomUUID(), "Mod");
        call(ticket, "save");
        ticket = call(tickets, "getTicket", id);
        // The ticket is reloaded before responding, so the saved response sits on top of the
        // stored assignment and the read view must show both.
        call(ticket, "respond", "Coming over");
        call(ticket, "save");
        String view = send("Alice ticketer.use /ticket read " + id);
        assertTrue(view.contains("Alice> Response: 'Coming over'\nAlice> Assigned to: Mod\n"), view);
    }

    @Test
    void wrongUseAnswersAsTheCodeSays() {
        assertEquals("Alice> Usage: /ticket open (your message here)\n", send("Alice ticketer.use /ticket open"));
        // No ticket is expected under id 999999, so both read and close report the database error.
        assertEquals("Alice> Could not access the ticket in the database!\n", send("Alice ticketer.use /ticket read 999999"));
        assertEquals("Alice> Could not access the ticket in the database!\n", send("Alice ticketer.use /ticket close 999999"));
        assertEquals("Alice> Usage: /ticket close (id)\n", send("Alice ticketer.use /ticket close"));
    }
}
