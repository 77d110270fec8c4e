/*
 * Runs the packaged CaseFix plug-in inside the Bukkit server stub, as a separate java process, and
 * checks what that process prints. storeNotch first makes sure a players table in the local MySQL
 * database holds the name Notch. serve starts the server, feeds it login names on standard input
 * and returns its whole combined output once the process closes that output. The tests then match
 * kick and allow lines against the stored spelling.
 */
package me.LanteVo.CaseFix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CaseFixIT {

    /**
     * The static field gives all tests in the class one shared temporary folder, so
     * plugins/UnioCaseFix and its config.yml persist from one server run to the next.
     */
    @TempDir
    static File server;

    @BeforeAll
    static void storeNotch() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/backend", "backend", "backend")) {
            connection.createStatement().execute("CREATE TABLE IF NOT EXISTS players (name varchar(16) PRIMARY KEY)");
            // INSERT IGNORE keeps reruns from failing on the primary key once Notch is already
            // stored.
            connection.createStatement().execute("INSERT IGNORE INTO players VALUES ('Notch')");
        }
    }

    static String serve(String logins) throws Exception {
        ProcessBuilder builder = new ProcessBuilder("java", "-jar", new File("../stubs/bukkit/target/bukkit-server.jar").getAbsolutePath(),
                new File("target/CaseFix.jar").getAbsolutePath());
        builder.environment().put("LC_ALL", "C.UTF-8");
        Process process = builder.directory(server).redirectErrorStream(true).start();
        // Closing standard input after the names are written ends the server's login loop, which
        // lets the process disable its plug-ins and exit.
        try (OutputStream in = process.getOutputStream()) {
            in.write(logins.getBytes(StandardCharsets.UTF_8));
        }
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void enableWritesTheConfigAndConnects() throws Exception {
        String out = serve("");
        assertTrue(new File(server, "plugins/UnioCaseFix/config.yml").isFile());
        assertTrue(out.contains("[UnioCaseFix] UnioCaseFix active."), out);
        assertFalse(out.contains("Exception"), out);
        assertTrue(out.contains("[UnioCaseFix] UnioCaseFix disabled."), out);
    }

    @Test
    void aNameInAnotherCaseIsKickedWithTheStoredName() throws Exception {
        String out = serve("notch\nNotch\nSteve\n");
        assertTrue(out.contains("notch kicked: \u00a7cPlease join as \u00a7eNotch\u00a7c,"), out);
        assertTrue(out.contains("\nNotch allowed\nSteve allowed\n"), out);
    }
}
