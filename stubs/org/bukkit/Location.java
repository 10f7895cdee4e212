// Stand-in for the Paper API's Location: a point, without a world.
package org.bukkit;

public class Location {

    double x;
    double y;
    double z;

    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }
}
