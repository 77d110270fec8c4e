/*
 * Starts the Bukkit server stub with the MineSQLAPI jar in a fresh temporary folder and checks
 * that the plug-in logs its version and author on enable and on disable.
 */
package net.rentavik.minesql;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MineSQLAPIIT {

    @Test
    void logsItsVersionOnEnableAndDisable(@TempDir File server) throws Exception {
        Process process = new ProcessBuilder("java", "-jar", new File("../stubs/bukkit/target/bukkit-server.jar").getAbsolutePath(),
                new File("target/MineSQLAPI.jar").getAbsolutePath()).directory(server).redirectErrorStream(true).start();
        // Closing stdin at once means no logins are read, so the server goes straight from
        // enabling to disabling.
        process.getOutputStream().close();
        String out = new String(process.getInputStream().readAllBytes());
        assertTrue(out.contains("[MineSQLAPI] MineSQLAPI v1.2 plugindev42 enabled"), out);
        assertTrue(out.contains("[MineSQLAPI] MineSQLAPI v1.2 by plugindev42 disabled"), out);
    }
}
