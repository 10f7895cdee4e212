// Stand-in for a Paper server, not a Minecraft server: it loads the plug-in named by plugin.yml,
// runs console lines and scheduler ticks, and shows what a player or the console would see.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private static final PrintStream OUT = new PrintStream(System.out, true, StandardCharsets.UTF_8);

    /** Every line shown, in order. */
    public final List<String> seen = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean hasPermission(String node) { return true; }
        @Override public void sendMessage(String text) { show("console: " + plain(text)); }
    };
    private final JavaPlugin plugin;
    private boolean running = true;

    public Server(File folder, boolean withPlaceholderApi) throws ReflectiveOperationException {
        Bukkit.setServer(this);
        pluginManager.register(() -> "packetevents");
        if (withPlaceholderApi) pluginManager.register(() -> "PlaceholderAPI");
        PluginDescriptionFile description = new PluginDescriptionFile(
                getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        ConfigurationSection declared = description.getCommands();
        if (declared != null)
            for (String name : declared.getKeys(false)) commands.put(name.toLowerCase(), new PluginCommand(name));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        pluginManager.register(plugin);
        plugin.onEnable();
    }

    public void stop() { plugin.onDisable(); }

    public void show(String line) {
        OUT.println(line);
        seen.add(line);
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    public static String plain(String text) {
        return plain(LegacyComponentSerializer.legacySection().deserialize(text));
    }

    public Player join(String name, String... permissions) {
        Player player = new Player(name, permissions);
        players.put(name, player);
        show(name + " joined");
        return player;
    }

    /** The plug-in's commands first, then the built-ins join, tell, tab and stop. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] parts = line.stripLeading().split(" ", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command != null)
            return command.execute(sender, parts[0], rest.isBlank() ? new String[0] : rest.trim().split("\\s+"));
        String[] words = rest.split(" ", -1);
        Player target = players.get(words[0]);
        PluginCommand completed = commands.get(words[0].toLowerCase());
        switch (parts[0].toLowerCase()) {
            case "join" -> { if (!words[0].isEmpty()) { join(words[0], Arrays.copyOfRange(words, 1, words.length)); return true; } }
            case "tell" -> { if (target != null && words.length > 1) { target.sendMessage(rest.split(" ", 2)[1]); return true; } }
            case "tab" -> {
                if (completed != null) {
                    show("tab: " + completed.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length)));
                    return true;
                }
            }
            case "stop" -> { running = false; return true; }
        }
        show("Unknown command: " + line);
        return false;
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public CommandSender getConsoleSender() { return console; }
    public Collection<Player> getOnlinePlayers() { return players.values(); }
    /**
     * Matches the exact case here, while Bukkit's getPlayerExact ignores case.
     */
    public Player getPlayerExact(String name) { return players.get(name); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    /**
     * Returns nothing, while Bukkit's broadcastMessage returns the recipient count and sends only
     * to holders of bukkit.broadcast.user.
     */
    public void broadcastMessage(String text) {
        for (Player player : players.values()) player.sendMessage(text);
        console.sendMessage(text);
    }

    /** Folder args[0], else target/server; one console line and one tick every 50 ms until stop. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "target/server"), true);
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (IOException ignored) {
                // The end of input, as below.
            }
            input.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (server.running) {
            String line = input.poll();
            if (line != null && !line.isBlank()) server.dispatch(server.console, line);
            server.scheduler.tick();
            Thread.sleep(50);
        }
        server.stop();
    }
}
