package com.obronia.btc.m;

/**
 * One answer of the car's module, "&btrc,command,result\r\n". result is the ciphertext (String) for
 * getpw and an Integer (1 success) for the other commands; both stay null for any other text.
 */
public class CharacteristicResult {
	public String command;
	public Object result;

	public CharacteristicResult(String frame) {
		if (frame == null || !frame.startsWith("&btrc,")) {
			return;
		}
		String[] parts = frame.trim().split(",", 3);
		if (parts.length < 3) {
			return;
		}
		if ("getpw".equals(parts[1])) {
			command = parts[1];
			result = parts[2];
			return;
		}
		try {
			result = Integer.valueOf(parts[2]);
			command = parts[1];
		} catch (NumberFormatException e) {
			result = null;
		}
	}
}
