package com.soltetra.anychat;

/**
 * Holds a value the core hands back through a parameter.
 */
public class AnyChatOutParam {

	private int intValue = 0;
	private String strValue = "";

	public int GetIntValue() {
		return intValue;
	}

	public void SetIntValue(int value) {
		intValue = value;
	}

	public String GetStrValue() {
		return strValue;
	}

	public void SetStrValue(String value) {
		strValue = value;
	}
}
