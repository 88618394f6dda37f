// Stands in for Minecraft's Registry, only as the type a registry key points at.
package net.minecraft.core;

public interface Registry<T> {
}
