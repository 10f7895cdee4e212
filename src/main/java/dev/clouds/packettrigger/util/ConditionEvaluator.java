/*
 * Decides whether every condition of a trigger holds for a player: both sides of each condition
 * are resolved through PlaceholderUtil, then compared with its operator. Text operators ignore
 * case; ordering operators compare the two sides as numbers.
 */
package dev.clouds.packettrigger.util;

import dev.clouds.packettrigger.PacketTriggerPlugin;
import dev.clouds.packettrigger.config.ConditionEntry;
import dev.clouds.packettrigger.config.TriggerEntry;

import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;

public final class ConditionEvaluator {

    private ConditionEvaluator() {}

    public static boolean evaluate(List<ConditionEntry> conditions, Player player,
                                   TriggerEntry trigger, Map<Integer, String> data,
                                   PacketTriggerPlugin plugin) {
        // Stops at the first failing condition; an empty list passes.
        for (ConditionEntry c : conditions) {
            String left  = PlaceholderUtil.resolve(c.getLeft(),  player, trigger, data, plugin);
            String right = PlaceholderUtil.resolve(c.getRight(), player, trigger, data, plugin);
            if (!check(left, c.getOp(), right)) return false;
        }
        return true;
    }

    private static boolean check(String left, ConditionEntry.Operator op, String right) {
        return switch (op) {
            case EQ          -> left.equalsIgnoreCase(right);
            case NEQ         -> !left.equalsIgnoreCase(right);
            case CONTAINS    -> left.toLowerCase().contains(right.toLowerCase());
            case STARTS_WITH -> left.toLowerCase().startsWith(right.toLowerCase());
            case ENDS_WITH   -> left.toLowerCase().endsWith(right.toLowerCase());
            // The remaining operators need numbers: "10" GT "9.5" is true, while a side that
            // doesn't parse, such as "abc", makes the check false.
            default -> {
                try {
                    double l = Double.parseDouble(left);
                    double r = Double.parseDouble(right);
                    yield switch (op) {
                        case GT  -> l >  r;
                        case LT  -> l <  r;
                        case GTE -> l >= r;
                        case LTE -> l <= r;
                        // Any other operator that reaches this point fails.
                        default  -> false;
                    };
                } catch (NumberFormatException e) { yield false; }
            }
        };
    }
}
