// Stands in for FTB Library's NameMap: the values of a config enum, its default and its name key.
package dev.ftb.mods.ftblibrary.config;

public record NameMap<E>(E defaultValue, E[] values, String baseNameKey) {
	public static <E> Builder<E> of(E defaultValue, E[] values) {
		return new Builder<>(new NameMap<>(defaultValue, values, null));
	}

	public record Builder<E>(NameMap<E> map) {
		public Builder<E> baseNameKey(String key) {
			return new Builder<>(new NameMap<>(map.defaultValue, map.values, key));
		}

		public NameMap<E> create() {
			return map;
		}
	}
}
