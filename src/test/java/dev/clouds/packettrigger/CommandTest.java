/*
 * Covers the /packettrigger subcommands, mostly run from the console, whose replies appear as
 * console lines. Each test starts over TRIGGERS with Steve holding only packettrigger.debug, so
 * his own debug toggle works and other subcommands are refused to him.
 */
package dev.clouds.packettrigger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTestBase {

    /**
     * slow, which is disabled and has a permission and a cooldown, gives the list line with every
     * optional field. wait's 60-second cooldown is what reload and clearcooldowns are checked
     * against.
     */
    static final String TRIGGERS = """
            triggers:
              greet:
                placeholder: "!g"
                actions: [{message: "hi {data1}{data2}"}]
              slow:
                placeholder: "!s"
                cooldown: 60
                permission: pt.slow
                enabled: false
                actions: [{message: "slow ran"}]
              wait:
                placeholder: "!w"
                cooldown: 60
                actions: [{message: "wait ran"}]
            """;

    Player steve;

    @BeforeEach
    void startServer() throws Exception {
        steve = start(TRIGGERS, true).join("Steve", "packettrigger.debug");
    }

    @Test
    void helpForNoOrUnknownArgument() {
        console("packettrigger");
        // The command name matches in any case, and an unknown subcommand gets the same help as no
        // argument.
        console("PacketTrigger what");
        assertEquals(2, count("console: === PacketTrigger ==="));
        seen("console: /packettrigger clearcooldowns [player] - Clear cooldowns");
    }

    @Test
    void reloadRereadsTheFileAndClearsCooldownsAndStats() throws Exception {
        tell(steve, "!w");
        writeConfig(TRIGGERS.replace("!w", "!x"));
        console("packettrigger reload");
        // All three are counted as active even though slow is disabled. The new placeholder and
        // the cleared cooldown let !x fire right after !w.
        seen("console: [PT] Reloaded. 3 trigger(s) active.");
        tell(steve, "!x");
        assertEquals(2, count("Steve chat: wait ran"));
        console("packettrigger stats");
        // The reload reset the stats, so only the firing after it is counted.
        seen("console:   wait -> 1x");
    }

    @Test
    void listShowsEachTriggerOrNone() throws Exception {
        console("packettrigger list");
        // ✔ and ✘ show enabled. cd and perm appear only when set, so greet's line ends at its
        // action count.
        seen("console: ✔ greet placeholder=\"!g\" source=SYSTEM actions=1");
        seen("console: ✘ slow placeholder=\"!s\" source=SYSTEM actions=1 cd=60s perm=pt.slow");
        writeConfig("triggers: {}");
        console("packettrigger reload");
        console("packettrigger list");
        seen("console:   None loaded.");
    }

    @Test
    void testRunsTheActionsWithTheGivenData() {
        console("packettrigger test greet Steve a b");
        seen("Steve chat: hi ab");
        // test fires the trigger directly for the named player and numbers the extra words from 1
        // as data.
        seen("console: [PT] Fired 'greet' for Steve data={1=a, 2=b}");
        console("packettrigger test greet");
        seen("console: [PT] Usage: /packettrigger test <trigger> <player> [data1] [data2] ...");
        console("packettrigger test nope Steve");
        seen("console: [PT] Unknown trigger: nope");
        console("packettrigger test greet Bob");
        seen("console: [PT] Player not found: Bob");
    }

    @Test
    void debugLogsEveryMessageToThePlayer() {
        console("packettrigger debug");
        seen("console: [PT] Specify a player.");
        // From the console a player must be named, while a player with no argument toggles his own
        // debug. With debug on, even non-matching messages are logged.
        console("packettrigger debug Steve");
        seen("console: [PT] Debug for Steve: ON");
        tell(steve, "hello");
        seen("[PacketTrigger] [PacketDebug] Steve [SYSTEM] hello");
        steve.performCommand("packettrigger debug");
        seen("Steve chat: [PT] Debug for Steve: OFF");
        tell(steve, "bye");
        notSeen("[PacketTrigger] [PacketDebug] Steve [SYSTEM] bye");
    }

    @Test
    void statsListHighestFirstAndResetStatsClearsThem() {
        // greet fired twice and is listed before wait, which fired first, because stats sort by
        // count, highest first.
        for (String text : List.of("!w", "!g", "!g")) tell(steve, text);
        console("packettrigger stats");
        assertEquals(List.of("console: === Stats ===", "console:   greet -> 2x", "console:   wait -> 1x"), last(3));
        console("packettrigger resetstats");
        console("packettrigger stats");
        seen("console:   No triggers fired yet.");
    }

    @Test
    void toggleFlipsLoggingAtRunTime() {
        // With this config, log-to-console starts on and log-packet-content starts off. Once
        // packet content is logged, Steve's plain message is logged although his own debug was
        // never switched on.
        console("packettrigger toggle log-to-console");
        seen("console: [PT] log-to-console: OFF");
        tell(steve, "!g");
        notSeen("[PacketTrigger] [PacketTrigger] [greet] -> Steve data={}");
        console("packettrigger toggle log-packet-content");
        seen("console: [PT] log-packet-content: ON");
        tell(steve, "plain");
        seen("[PacketTrigger] [PacketDebug] Steve [SYSTEM] plain");
        console("packettrigger toggle nope");
        seen("console: [PT] Unknown: log-to-console | log-packet-content");
    }

    @Test
    void clearCooldownsLetsATriggerFireAgain() {
        tell(steve, "!w");
        console("packettrigger clearcooldowns Bob");
        seen("console: [PT] Player not found.");
        console("packettrigger clearcooldowns Steve");
        // Clearing Steve's cooldowns and then everyone's each let wait run again, for three runs
        // in all.
        tell(steve, "!w");
        console("packettrigger clearcooldowns");
        seen("console: [PT] Cleared all cooldowns.");
        tell(steve, "!w");
        assertEquals(3, count("Steve chat: wait ran"));
    }

    @Test
    void tabCompletesSubcommandsTriggersPlayersAndSettings() {
        for (String line : List.of("packettrigger re", "packettrigger test ", "packettrigger test greet S",
                "packettrigger clearcooldowns ", "packettrigger toggle log-p")) console("tab " + line);
        // Completions filter by the typed prefix: subcommands, trigger names, online players in
        // the player slots, and setting names.
        assertEquals(List.of("tab: [reload, resetstats]", "tab: [greet, slow, wait]", "tab: [Steve]", "tab: [Steve]",
                "tab: [log-packet-content]"), last(5));
    }

    @Test
    void playerWithoutTheNodeIsRefused() {
        // Without a reload node Steve is refused, and the plug-in logs no reload.
        steve.performCommand("packettrigger reload");
        seen("Steve chat: [PT] No permission.");
        notSeen("[PacketTrigger] PacketTrigger reloaded — 3 trigger(s) active.");
    }
}
