// Stand-in for the Paper API's World: particles are shown as lines.
package org.bukkit;

public class World {

    public void spawnParticle(Particle particle, Location at, int count, double offsetX, double offsetY, double offsetZ) {
        Bukkit.getServer().show("particle: " + particle + " x" + count + " at " + at.x + "," + at.y + "," + at.z);
    }
}
