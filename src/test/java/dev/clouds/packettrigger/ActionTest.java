/*
 * Runs each action type end to end: every test starts a server over ACTIONS, joins players, sends
 * a matching system message with tell and checks the ordered lines the server showed. The
 * tick-counting tests rely on tell having already run the tick in which a trigger's actions start.
 */
package dev.clouds.packettrigger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ActionTest extends ServerTestBase {

    static final String ACTIONS = """
            triggers:
              msg:
                placeholder: "!msg"
                actions:
                  - message: "&aHello {player}"
                  - {type: send_actionbar, message: "&e{trigger} {data1}"}
                  - {type: SEND_TITLE, title: "&6Big", subtitle: "{data2}", stay: 40}
                  - {type: BROADCAST, broadcast: "news {data1}"}
              cmd:
                placeholder: "!cmd"
                actions:
                  - command: "tell {player} from console"
                  - {type: PLAYER_COMMAND, command: "packettrigger list"}
              fx:
                placeholder: "!fx"
                actions:
                  - {type: PLAY_SOUND, sound: nope}
                  - {type: PLAY_SOUND, sound: entity-player-levelup, volume: 0.5, pitch: 2}
                  - {type: PLAY_PARTICLE, particle: heart, count: 5}
                  - {type: PLAY_PARTICLE, particle: smoke}
                  - message: "fx done"
              rep:
                placeholder: "!rep"
                actions:
                  - type: REPEAT
                    times: 3
                    interval: 2
                    actions: [{message: "again"}]
              rnd:
                placeholder: "!rnd"
                actions:
                  - type: RANDOM
                    actions: [{message: "heads"}, {message: "tails"}]
              late:
                placeholder: "!late"
                actions: [{message: "late", delay: 3}]
              my_trig:
                placeholder: "!ph"
                conditions: ["{data1} != %pt_my_trig_2%"]
                actions: [{message: "{player}/{trigger}/{data1}/{data3}/%pt_my_trig_2%/%other_x%"}]
            """;

    @Test
    void messageActionBarTitleAndBroadcast() throws Exception {
        start(ACTIONS, true);
        Player steve = server.join("Steve");
        server.join("Alex");
        // The text after the placeholder splits at ! into data1=one and data2=two. Colour codes
        // are stripped from the shown lines, and the broadcast reaches Steve, then Alex, then the
        // console.
        tell(steve, "!msg one!two");
        assertEquals(List.of("Steve chat: Hello Steve", "Steve actionbar: msg one", "Steve title: Big / two",
                "Steve chat: news one", "Alex chat: news one", "console: news one"), last(6));
    }

    @Test
    void consoleAndPlayerCommands() throws Exception {
        start(ACTIONS, true);
        Player steve = server.join("Steve");
        Player alex = server.join("Alex", "packettrigger.list");
        tell(steve, "!cmd");
        // The console command reaches Steve through the server's built-in tell. The player command
        // runs as Steve, who lacks packettrigger.list.
        assertEquals(List.of("Steve chat: from console", "Steve chat: [PT] No permission."), last(2));
        tell(alex, "!cmd");
        seen("Alex chat: === Triggers ===");
    }

    @Test
    void soundAndParticleByNameAndUnknownNamesAreLogged() throws Exception {
        Player steve = start(ACTIONS, true).join("Steve");
        tell(steve, "!fx");
        // Names are upper-cased and hyphens become underscores before lookup. NOPE and SMOKE match
        // nothing and are only logged, and the later actions still run.
        assertEquals(List.of("[PacketTrigger] Unknown sound: NOPE", "Steve sound: ENTITY_PLAYER_LEVELUP 0.5 2.0",
                "particle: HEART x5 at 0.0,65.0,0.0", "[PacketTrigger] Unknown particle: SMOKE", "Steve chat: fx done"), last(5));
    }

    @Test
    void repeatRunsItsActionsTimesIntervalTicksApart() throws Exception {
        Player steve = start(ACTIONS, true).join("Steve");
        tell(steve, "!rep");
        // These are the counts after each further tick: the first run lands one tick after the
        // trigger's own tick, and the next two follow 2 ticks apart.
        int[] expected = {1, 2, 2, 3, 3};
        for (int count : expected) {
            ticks(1);
            assertEquals(count, count("Steve chat: again"));
        }
    }

    @Test
    void randomRunsOneOfItsActions() throws Exception {
        Player steve = start(ACTIONS, true).join("Steve");
        tell(steve, "!rnd");
        assertEquals(1, count("Steve chat: heads") + count("Steve chat: tails"));
    }

    @Test
    void delayWaitsItsTicks() throws Exception {
        Player steve = start(ACTIONS, true).join("Steve");
        tell(steve, "!late");
        // The delay counts from the tick in which the actions start, so two more ticks are not
        // enough and the third one delivers.
        ticks(2);
        notSeen("Steve chat: late");
        ticks(1);
        seen("Steve chat: late");
    }

    @Test
    void placeholdersResolveWithPlaceholderApi() throws Exception {
        Player steve = start(ACTIONS, true).join("Steve");
        tell(steve, "!ph a!b");
        // {data3} is empty. %pt_my_trig_2% already gives b because the data is stored before the
        // actions run, and %other_x% stays because no expansion answers other.
        seen("Steve chat: Steve/my_trig/a//b/%other_x%");
        tell(steve, "!ph b!c");
        // The condition now reads b != b, since data2 is still b from the last firing. Nothing
        // fires and the text shows unchanged.
        seen("Steve chat: !ph b!c");
    }

    @Test
    void placeholdersWithoutPlaceholderApi() throws Exception {
        Player steve = start(ACTIONS, false).join("Steve");
        tell(steve, "!ph a!b");
        seen("Steve chat: Steve/my_trig/a//%pt_my_trig_2%/%other_x%");
        notSeen("[PacketTrigger] PAPI expansion registered — use %pt_<triggerName>_<index>% anywhere.");
    }

    @Test
    void expansionSplitsAtTheLastUnderscore() throws Exception {
        Player steve = start(ACTIONS, true).join("Steve");
        tell(steve, "!ph a!b");
        // The part after pt_ splits at its last underscore into trigger and index. A missing
        // index, a non-number, an unknown trigger and an empty trigger name each give empty text.
        assertEquals("[b|a||||]", PlaceholderAPI.setPlaceholders(steve,
                "[%pt_my_trig_2%|%pt_my_trig_1%|%pt_my_trig_3%|%pt_my_trig_x%|%pt_nope_1%|%pt__1%]"));
    }
}
