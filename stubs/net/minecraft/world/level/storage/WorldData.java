// Stands in for Minecraft's WorldData: the save's name.
package net.minecraft.world.level.storage;

public interface WorldData {
	String getLevelName();
}
