/*
 * Checks how triggers are matched and guarded: the default config, hiding of the matched message,
 * the enabled flag, permission, packet source, cooldown, conditions, trigger order and config
 * errors. Most tests go through the server. Two call ConditionEvaluator, CooldownManager and
 * DataStore directly, to check the operators and concurrent updates.
 */
package dev.clouds.packettrigger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.clouds.packettrigger.config.ConditionEntry;
import dev.clouds.packettrigger.config.PacketSource;
import dev.clouds.packettrigger.config.TriggerEntry;
import dev.clouds.packettrigger.manager.CooldownManager;
import dev.clouds.packettrigger.manager.DataStore;
import dev.clouds.packettrigger.util.ConditionEvaluator;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.stream.IntStream;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class TriggerTest extends ServerTestBase {

    /**
     * Nine triggers: blank has no placeholder, typo holds an unknown NOPE action, and first and
     * second share !f to test their order.
     */
    static final String RULES = """
            triggers:
              disabled:
                placeholder: "!off"
                enabled: false
                actions: [{message: "off ran"}]
              perm:
                placeholder: "!perm"
                permission: pt.vip
                actions: [{message: "perm ran"}]
              cd:
                placeholder: "!cd"
                cooldown: 60
                actions: [{message: "cd ran"}]
              cond:
                placeholder: "!cond"
                conditions: ["{data1} >= 10", "{data2} contains OK", "bad line"]
                actions: [{message: "cond ran"}]
              player:
                placeholder: "!player"
                packet-source: PLAYER
                actions: [{message: "player ran"}]
              first:
                placeholder: "!f"
                conditions: ["{data1} == x"]
                actions: [{message: "first ran"}]
              second:
                placeholder: "!f"
                actions: [{message: "second {data1} {data3}"}]
              blank:
                actions: [{message: "never"}]
              typo:
                placeholder: "!typo"
                actions: [{type: NOPE, message: "skipped"}, {message: "typo ran"}]
            """;

    @Test
    void startWritesDefaultConfigAndStopRemovesTheListener() throws Exception {
        Player steve = start(null, true).join("Steve");
        assertTrue(Files.exists(config()));
        seen("[PacketTrigger] PacketTrigger enabled — 1 trigger(s) active.");
        // After onDisable the listener is gone, so the same text reaches chat untouched. server is
        // then cleared so the after-each hook does not disable the plug-in again.
        server.stop();
        seen("[PacketTrigger] PacketTrigger disabled.");
        tell(steve, "#pt hello!world");
        seen("Steve chat: #pt hello!world");
        server = null;
    }

    @Test
    void matchingMessageIsHiddenAndActionsRunNextTickWithItsData() throws Exception {
        Player steve = start(null, true).join("Steve");
        // Before any tick the message is already hidden, while its actions wait for the next tick.
        steve.sendMessage("#pt hello!world");
        notSeen("Steve chat: #pt hello!world");
        notSeen("Steve chat: Got hello and world, Steve.");
        ticks(1);
        seen("Steve chat: Got hello and world, Steve.");
        seen("[PacketTrigger] [PacketTrigger] [example] -> Steve data={1=hello, 2=world}");
        console("packettrigger stats");
        seen("console:   example -> 1x");
    }

    @Test
    void disabledPermissionAndPacketSourceLetTheMessageThrough() throws Exception {
        start(RULES, true);
        Player steve = server.join("Steve");
        Player vip = server.join("Vip", "pt.vip");
        // !off is disabled, Steve lacks pt.vip, and player accepts only player chat while these
        // are system messages. All three pass through and none runs.
        for (String text : List.of("!off", "!perm", "!player")) tell(steve, text);
        seen("Steve chat: !off");
        seen("Steve chat: !perm");
        seen("Steve chat: !player");
        notSeen("Steve chat: off ran");
        notSeen("Steve chat: perm ran");
        notSeen("Steve chat: player ran");
        tell(vip, "!perm");
        seen("Vip chat: perm ran");
    }

    @Test
    void cooldownLetsTheSecondMessageThrough() throws Exception {
        Player steve = start(RULES, true).join("Steve");
        tell(steve, "!cd");
        tell(steve, "!cd");
        // The second !cd falls within the 60-second cooldown, so it is shown instead of firing.
        assertEquals(List.of("Steve chat: cd ran", "Steve chat: !cd"), last(2));
    }

    @Test
    void everyConditionMustPassAndABadLineIsDropped() throws Exception {
        Player steve = start(RULES, true).join("Steve");
        // bad line is dropped at load with a log line; the other two conditions still apply.
        seen("[PacketTrigger] Trigger 'cond' — bad condition: bad line");
        tell(steve, "!cond 9!ok");
        tell(steve, "!cond abc!ok");
        // Each message fails one rule: 9 is below 10, abc is not a number, and no lacks OK. 12!is
        // ok passes because contains ignores case and data2 keeps its space.
        tell(steve, "!cond 12!no");
        notSeen("Steve chat: cond ran");
        tell(steve, "!cond 12!is ok");
        seen("Steve chat: cond ran");
    }

    @Test
    void firstPassingTriggerWinsAndEmptyPiecesKeepTheirIndex() throws Exception {
        Player steve = start(RULES, true).join("Steve");
        // first's condition y == x fails, so second runs. The empty piece between !! keeps index
        // 2, which puts z in data3.
        tell(steve, "!f y!!z");
        seen("Steve chat: second y z");
        tell(steve, "!f x");
        seen("Steve chat: first ran");
        // Once first passes, second does not run for the same message.
        notSeen("Steve chat: second x ");
    }

    @Test
    void configSkipsATriggerWithoutPlaceholderAndAnUnknownActionType() throws Exception {
        Player steve = start(RULES, true).join("Steve");
        seen("[PacketTrigger] Trigger 'blank' has no placeholder — skipped.");
        seen("[PacketTrigger] Trigger 'typo' — unknown type 'NOPE' skipped.");
        // Eight of the nine load: only blank is dropped, and disabled still counts.
        seen("[PacketTrigger] PacketTrigger enabled — 8 trigger(s) active.");
        tell(steve, "!typo");
        seen("Steve chat: typo ran");
        notSeen("Steve chat: skipped");
    }

    @Test
    void operatorsCompareTextIgnoringCaseAndNumbersAsNumbers() throws Exception {
        Player steve = start(RULES, true).join("Steve");
        PacketTriggerPlugin plugin = (PacketTriggerPlugin) server.getPluginManager().getPlugin("PacketTrigger");
        TriggerEntry trigger = new TriggerEntry("t", "!t", "!", List.of(), List.of(), PacketSource.SYSTEM, "", 0, true);
        BiPredicate<String, String> holds = (line, op) -> {
            // Splitting at the spaced operator gives the two sides, such as 10 and 9.5 for "10 >
            // 9.5".
            String[] sides = line.split(" " + op + " ");
            return ConditionEvaluator.evaluate(List.of(new ConditionEntry(sides[0], ConditionEntry.parseOp(op), sides[1])),
                    steve, trigger, Map.of(), plugin);
        };
        assertTrue(holds.test("Abc == aBC", "=="));
        assertFalse(holds.test("abc != ABC", "!="));
        assertTrue(holds.test("Hello CONTAINS ELL", "CONTAINS"));
        assertTrue(holds.test("Hello startswith he", "startswith"));
        assertFalse(holds.test("Hello endswith he", "endswith"));
        // This holds only as a numeric comparison, because as text "10" sorts before "9.5".
        assertTrue(holds.test("10 > 9.5", ">"));
        assertFalse(holds.test("3 < 3", "<"));
        assertTrue(holds.test("3 <= 3", "<="));
        assertFalse(holds.test("3 >= 4", ">="));
        // A non-number with an ordering operator is false in both directions.
        assertFalse(holds.test("abc > 1", ">"));
        assertFalse(holds.test("abc < 1", "<"));
    }

    @Test
    void cooldownsAndDataSetOnSeveralNetworkThreadsAtOnceAreAllKept() throws Exception {
        CooldownManager cooldowns = new CooldownManager();
        DataStore data = new DataStore();
        List<UUID> players = IntStream.range(0, 40_000).mapToObj(i -> UUID.randomUUID()).toList();
        List<Thread> threads = IntStream.range(0, 4).mapToObj(t -> new Thread(() -> {
            // Thread t takes indices t, t+4, t+8 and so on, so each of the 40,000 ids is written
            // once, by one of four threads running at the same time.
            for (int i = t; i < players.size(); i += 4) {
                cooldowns.set(players.get(i), "cd", 60);
                data.store(players.get(i), "cd", Map.of(1, "v"));
            }
        })).toList();
        threads.forEach(Thread::start);
        for (Thread thread : threads) thread.join();
        // Every id must have both its cooldown and its data; a lost concurrent write would leave
        // one out.
        assertEquals(0, players.stream().filter(p -> !cooldowns.isOnCooldown(p, "cd") || data.get(p, "cd", 1).isEmpty()).count());
    }
}
