// Stand-in for the Paper API's Particle: a few particles, by name.
package org.bukkit;

public enum Particle {
    HEART, FLAME, CLOUD, NOTE
}
