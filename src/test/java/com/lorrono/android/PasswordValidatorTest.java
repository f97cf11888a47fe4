/*
 * Checks the strength rule with one eight-character password that passes and five variants, each
 * breaking exactly one rule: length, upper case, lower case, digit, other character.
 */
package com.lorrono.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PasswordValidatorTest {

	@Test
	public void strongNeedsEightCharactersOfAllFourKinds() {
		PasswordValidator validator = new PasswordValidator();
		assertTrue(validator.validate("Ab1!efgh"));
		assertFalse(validator.validate("Ab1!efg"));
		assertFalse(validator.validate("ab1!efgh"));
		assertFalse(validator.validate("AB1!EFGH"));
		assertFalse(validator.validate("Abc!efgh"));
		assertFalse(validator.validate("Ab1cefgh"));
	}
}
