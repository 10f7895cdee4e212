/*
 * Shared harness for the plug-in tests. start writes the config into a per-test temporary folder
 * and builds a server, which enables the plug-in at once. The helpers send messages, dispatch
 * console lines, advance ticks and assert on the shown lines.
 */
package dev.clouds.packettrigger;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server, which loads the plug-in from plugin.yml, over a config written by the test. */
abstract class ServerTestBase {

    @TempDir Path folder;
    Server server;

    /**
     * The server puts the plug-in's data folder at plugins/<name> under folder.
     */
    Path config() { return folder.resolve("plugins/PacketTrigger/config.yml"); }

    void writeConfig(String yaml) throws IOException {
        Files.createDirectories(config().getParent());
        Files.writeString(config(), yaml);
    }

    Server start(String yaml, boolean placeholderApi) throws Exception {
        // With null no file is written, so the plug-in starts from its own default config.
        if (yaml != null) writeConfig(yaml);
        server = new Server(folder.toFile(), placeholderApi);
        return server;
    }

    @AfterEach
    void stopServer() { if (server != null) server.stop(); }

    void console(String line) { server.dispatch(server.getConsoleSender(), line); }

    /** Sends a system chat message to the player, then runs the next tick, when actions run. */
    void tell(Player player, String text) {
        player.sendMessage(text);
        ticks(1);
    }

    void ticks(int n) { for (int i = 0; i < n; i++) server.getScheduler().tick(); }

    long count(String line) { return server.seen.stream().filter(line::equals).count(); }
    /**
     * Returns a live view of the last n lines; n above the count throws.
     */
    List<String> last(int n) { return server.seen.subList(server.seen.size() - n, server.seen.size()); }

    void seen(String line) { assertTrue(server.seen.contains(line), () -> "missing: " + line + " in " + server.seen); }
    void notSeen(String line) { assertFalse(server.seen.contains(line), () -> "unexpected: " + line); }
}
