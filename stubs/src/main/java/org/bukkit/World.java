// Stand-in for the Bukkit API (stubs/): a world with a name and a spawn block.
package org.bukkit;

public class World {
    private final Server server;
    private final String name;
    private int spawnX, spawnY = 64, spawnZ;

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, spawnX, spawnY, spawnZ, 0, 0);
    }

    public boolean setSpawnLocation(int x, int y, int z) {
        spawnX = x;
        spawnY = y;
        spawnZ = z;
        server.print("World " + name + " spawn set to " + x + " " + y + " " + z);
        return true;
    }
}
