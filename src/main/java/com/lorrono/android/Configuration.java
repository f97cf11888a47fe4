/*
 * Holds string constants for the app: the preferences file name, a cipher-mode key with its two
 * allowed values, three version tags, the app name and a default password in text and hex forms.
 */
package com.lorrono.android;

public class Configuration {
	
	//Strings used in the preferences file
	public static final String PREFERENCES_NAME = "SECURE_SMS";
	public static final String PREFERENCES_BLOCK_CIPHER_MODE = "PREFERENCES_BLOCK_CIPHER_MODE";
	public static final String CBC = "CBC";
	public static final String ECB = "ECB";
	
	public static final String NEWER_VERSION = "NEWER_VERSION";
	public static final String TEST = "TEST";
	public static final String LEGACY = "LEGACY";
	
	public static final String APP_NAME = "Text Encryptor";
	
	//Password parameters
	public static final String defaultPassword_text = "DEFAULT_PASSWORD_PLACEHOLDER";
	/**
	 * Two 32-digit hex halves joined into 64 hex digits, which is 32 bytes if read two digits per
	 * byte.
	 */
	public static final String defaultPassword_hex = "00161e9c92647b7f8856bd13567e7fa1" +
			"101112131415161718191a1b1c1d1e1f";

}
