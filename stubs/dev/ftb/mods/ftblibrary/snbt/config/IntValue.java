// Stands in for FTB Library's IntValue: a config int kept within its range.
package dev.ftb.mods.ftblibrary.snbt.config;

public class IntValue {
	private final int min;
	private final int max;
	private int value;

	public IntValue(int defaultValue, int min, int max) {
		this.min = min;
		this.max = max;
		value = defaultValue;
	}

	public IntValue comment(String comment) {
		return this;
	}

	public Integer get() {
		return value;
	}

	public void set(int value) {
		this.value = Math.max(min, Math.min(max, value));
	}
}
