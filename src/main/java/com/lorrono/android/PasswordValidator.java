package com.lorrono.android;

public class PasswordValidator {

	/**
	 * A strong password has at least 8 characters, with at least one upper-case
	 * letter, one lower-case letter, one digit and one other character.
	 */
	public boolean validate(String password) {
		boolean upper = false, lower = false, digit = false, other = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (Character.isUpperCase(c))
				upper = true;
			else if (Character.isLowerCase(c))
				lower = true;
			else if (Character.isDigit(c))
				digit = true;
			else
				other = true;
		}
		return password.length() >= 8 && upper && lower && digit && other;
	}

}
