/*
 * Immutable description of one configured action: its type, its raw string parameters, any nested
 * child actions, and a delay in ticks read once from the "delay" parameter when the entry is
 * built.
 */
package dev.clouds.packettrigger.config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ActionEntry {

    private final ActionType type;
    private final Map<String, String> params;
    private final List<ActionEntry> children;
    private final int delayTicks;

    public ActionEntry(ActionType type, Map<String, String> params, List<ActionEntry> children) {
        this.type      = type;
        this.params    = params;
        this.children  = children != null ? children : Collections.emptyList();

        // \uc5b4\ub5a4 type\uc5d0\ub3c4 \uacf5\ud1b5\uc73c\ub85c \uc9c0\uc6d0\ud558\ub294 delay \ud30c\uc2f1
        int d = 0;
        // A missing, non-numeric or negative "delay" all end as 0; for example "abc" gives 0, "-5"
        // gives 0 and "20" gives 20.
        try { d = Integer.parseInt(params.getOrDefault("delay", "0")); }
        catch (NumberFormatException ignored) {}
        this.delayTicks = Math.max(0, d);
    }

    public ActionType getType()               { return type; }
    /**
     * A missing key reads as the empty string, never null.
     */
    public String     getParam(String k)      { return params.getOrDefault(k, ""); }
    public boolean    hasParam(String k)      { return params.containsKey(k) && !params.get(k).isEmpty(); }
    public List<ActionEntry> getChildren()    { return children; }
    public int        getDelayTicks()         { return delayTicks; }
}
