package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Stand-in for a BungeeCord proxy, none of which is served here, around the real PluginManager of
 * bungeecord-api: main loads the plug-ins in ./plugins, then dispatches each line on standard input,
 * NAME PERMISSIONS COMMAND... (PERMISSIONS comma-separated, - for none), as that player, printing the
 * player's messages as NAME> text. What nothing calls throws UnsupportedOperationException.
 */
public class StandInProxy extends ProxyServer {

    private final Logger logger = Logger.getLogger("Proxy");
    private final PluginManager pluginManager = new PluginManager(this);
    private final File pluginsFolder;
    /**
     * Only isLogCommands answers, with false; every other ProxyConfig method throws, unlike
     * BungeeCord, which returns the proxy's configured values.
     */
    private final ProxyConfig config = (ProxyConfig) Proxy.newProxyInstance(ProxyConfig.class.getClassLoader(), new Class<?>[] {ProxyConfig.class},
            (self, method, args) -> method.getName().equals("isLogCommands") ? false : no());

    private StandInProxy(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "%5$s%6$s%n");
        start(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            dispatch(line);
        }
    }

    public static void start(File pluginsFolder) {
        StandInProxy proxy = new StandInProxy(pluginsFolder);
        ProxyServer.setInstance(proxy);
        proxy.pluginManager.detectPlugins(pluginsFolder);
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();
    }

    public static void dispatch(String line) {
        String[] words = line.split(" ", 3);
        List<String> permissions = Arrays.asList(words[1].split(","));
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[0]).getBytes(StandardCharsets.UTF_8));
        ProxiedPlayer player = (ProxiedPlayer) Proxy.newProxyInstance(StandInProxy.class.getClassLoader(), new Class<?>[] {ProxiedPlayer.class},
                (self, method, args) -> {
                    switch (method.getName()) {
                        case "getName":
                            return words[0];
                        case "getUniqueId":
                            return uuid;
                        case "hasPermission":
                            // Permissions come only from the input line, unlike BungeeCord, whose
                            // players get permissions from the groups in its config.
                            return permissions.contains(args[0]);
                        case "sendMessage":
                            Object message = args[0];
                            String text = message instanceof BaseComponent ? ((BaseComponent) message).toLegacyText() : (String) message;
                            // Messages go to standard output with colour codes stripped, rather
                            // than to a client connection.
                            System.out.println(words[0] + "> " + ChatColor.stripColor(text));
                            return null;
                        default:
                            // Any other player method throws, where a real ProxiedPlayer would
                            // answer.
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
        getInstance().getPluginManager().dispatchCommand(player, words[2].replaceFirst("^/", ""));
    }

    private static <T> T no() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Returns the key itself and ignores args, where BungeeCord looks the key up in its
        // message bundle and formats the args into it.
        return name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public Collection<String> getDisabledCommands() {
        // No command is ever disabled here, whatever the configuration would say in BungeeCord.
        return Collections.emptyList();
    }

    @Override
    public ProxyConfig getConfig() {
        return config;
    }

    @Override public String getName() { return no(); }
    @Override public String getVersion() { return no(); }
    @Override public Collection<ProxiedPlayer> getPlayers() { return no(); }
    @Override public ProxiedPlayer getPlayer(String name) { return no(); }
    @Override public ProxiedPlayer getPlayer(UUID uuid) { return no(); }
    @Override public Map<String, ServerInfo> getServers() { return no(); }
    @Override public ServerInfo getServerInfo(String name) { return no(); }
    @Override public ConfigurationAdapter getConfigurationAdapter() { return no(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { no(); }
    @Override public ReconnectHandler getReconnectHandler() { return no(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { no(); }
    @Override public void stop() { no(); }
    @Override public void stop(String reason) { no(); }
    @Override public void registerChannel(String channel) { no(); }
    @Override public void unregisterChannel(String channel) { no(); }
    @Override public Collection<String> getChannels() { return no(); }
    @Override public String getGameVersion() { return no(); }
    @Override public int getProtocolVersion() { return no(); }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return no(); }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return no(); }
    @Override public CommandSender getConsole() { return no(); }
    @Override public TaskScheduler getScheduler() { return no(); }
    @Override public int getOnlineCount() { return no(); }
    @Override public void broadcast(String message) { no(); }
    @Override public void broadcast(BaseComponent... message) { no(); }
    @Override public void broadcast(BaseComponent message) { no(); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String match) { return no(); }
    @Override public Title createTitle() { return no(); }
    @Override public Unsafe unsafe() { return no(); }
}
