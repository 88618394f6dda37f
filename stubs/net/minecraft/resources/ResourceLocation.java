// Stands in for Minecraft's ResourceLocation: a namespaced id that compares by value.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
	public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
		return new ResourceLocation(namespace, path);
	}

	public static ResourceLocation parse(String location) {
		String[] parts = location.split(":", 2);
		return new ResourceLocation(parts[0], parts[1]);
	}

	public String getNamespace() {
		return namespace;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
