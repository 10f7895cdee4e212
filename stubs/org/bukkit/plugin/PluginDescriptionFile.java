// Stand-in for the Paper API's PluginDescriptionFile: plugin.yml's name, version, main and commands.
package org.bukkit.plugin;

import java.io.InputStream;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final ConfigurationSection yml;

    /**
     * Unlike Paper, a missing name, version or main throws nothing here.
     */
    public PluginDescriptionFile(InputStream in) { yml = new ConfigurationSection(new Yaml().load(in)); }

    public String getName() { return yml.getString("name"); }
    public String getVersion() { return yml.getString("version"); }
    public String getMain() { return yml.getString("main"); }
    public ConfigurationSection getCommands() { return yml.getConfigurationSection("commands"); }
}
