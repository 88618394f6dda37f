// Stands in for FTB Library's SNBTConfig: a group of named values and subgroups.
package dev.ftb.mods.ftblibrary.snbt.config;

import dev.ftb.mods.ftblibrary.config.NameMap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps entries by name; addGroup ignores order, which FTB Library uses to sort.
 */
public class SNBTConfig {
	private final Map<String, Object> entries = new LinkedHashMap<>();

	public Object get(String name) {
		return entries.get(name);
	}

	public SNBTConfig addGroup(String name, int order) {
		return add(name, new SNBTConfig());
	}

	public <E> EnumValue<E> addEnum(String name, NameMap<E> nameMap) {
		return add(name, new EnumValue<>(nameMap.defaultValue()));
	}

	public IntValue addInt(String name, int defaultValue, int min, int max) {
		return add(name, new IntValue(defaultValue, min, max));
	}

	private <T> T add(String name, T entry) {
		entries.put(name, entry);
		return entry;
	}
}
