package com.lorritra.library.assist;

/** A value/text pair shown in a LorritraSpinner. */
public class SpinnerExt {
	private String value;
	private String text;

	public SpinnerExt(String value, String text) {
		this.value = value;
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	/** The adapter shows this. */
	@Override
	public String toString() {
		return text;
	}
}
