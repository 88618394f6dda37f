// Stands in for FTB Library's EnumValue: a config value holding one of an enum's constants.
package dev.ftb.mods.ftblibrary.snbt.config;

public class EnumValue<E> {
	private E value;

	public EnumValue(E defaultValue) {
		value = defaultValue;
	}

	public EnumValue<E> comment(String comment) {
		return this;
	}

	public E get() {
		return value;
	}

	public void set(E value) {
		this.value = value;
	}
}
