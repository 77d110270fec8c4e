package org.bukkit.event.player;

/**
 * Stand-in for the Bukkit API, which no registry here serves: a player logging in, whom a listener
 * may refuse with a kick message.
 */
public class PlayerPreLoginEvent {

    /**
     * Lacks Bukkit's KICK_FULL, KICK_BANNED and KICK_WHITELIST.
     */
    public enum Result {
        ALLOWED,
        KICK_OTHER
    }

    private final String name;
    private Result result = Result.ALLOWED;
    private String kickMessage = "";

    public PlayerPreLoginEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getKickMessage() {
        return kickMessage;
    }

    public void setKickMessage(String kickMessage) {
        this.kickMessage = kickMessage;
    }

    public void disallow(Result result, String message) {
        this.result = result;
        this.kickMessage = message;
    }
}
