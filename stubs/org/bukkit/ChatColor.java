// Stand-in for the Paper API's ChatColor: the colours PacketTrigger names, as section-sign codes.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    DARK_AQUA('3'), GOLD('6'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f'), RESET('r');

    private final char code;

    ChatColor(char code) { this.code = code; }

    /** Turns altChar followed by a colour or format code into the section sign and that code. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        return text.replaceAll(Pattern.quote(String.valueOf(altChar)) + "(?=[0-9A-FK-ORa-fk-or])", "\u00a7");
    }

    @Override
    public String toString() { return "\u00a7" + code; }
}
