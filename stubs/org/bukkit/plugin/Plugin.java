// Stand-in for the Paper API's Plugin: a loaded plug-in, known by name.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
