/*
 * Immutable holder for one condition: both sides stay as raw text and only the operator is parsed,
 * through parseOp, before an entry is built, so one entry can be checked again against different
 * data.
 */
package dev.clouds.packettrigger.config;

import java.util.Locale;

/**
 * One parsed condition, "left op right". Both sides may hold placeholders, resolved when checked.
 */
public class ConditionEntry {

    public enum Operator { EQ, NEQ, GT, LT, GTE, LTE, CONTAINS, STARTS_WITH, ENDS_WITH }

    private final String   left;
    private final Operator op;
    private final String   right;

    public ConditionEntry(String left, Operator op, String right) {
        this.left  = left;
        this.op    = op;
        this.right = right;
    }

    /**
     * Takes the operators that ConfigManager's pattern matches, in any case.
     */
    public static Operator parseOp(String raw) {
        // Lower-casing with Locale.ROOT lets "CONTAINS" or "StartsWith" match and leaves the
        // symbol operators unchanged. Any other token, such as "=>", throws
        // IllegalArgumentException, and a null raw fails here with NullPointerException.
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "=="         -> Operator.EQ;
            case "!="         -> Operator.NEQ;
            case ">"          -> Operator.GT;
            case "<"          -> Operator.LT;
            case ">="         -> Operator.GTE;
            case "<="         -> Operator.LTE;
            case "contains"   -> Operator.CONTAINS;
            case "startswith" -> Operator.STARTS_WITH;
            case "endswith"   -> Operator.ENDS_WITH;
            default -> throw new IllegalArgumentException("Unknown operator: " + raw);
        };
    }

    public String   getLeft()  { return left; }
    public Operator getOp()    { return op; }
    public String   getRight() { return right; }
}
