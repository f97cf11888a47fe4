/*
 * Implements one screen that encrypts and decrypts text with AES under a password stored in the
 * "SECURE_SMS" shared preferences, with clipboard, clear and share buttons. onCreate attaches
 * every button listener through display, wipes the stored settings when the app's versionName
 * changes, and forces CBC mode. The options menu switches among the CBC, ECB, LEGACY and TEST
 * modes, stored under "PREFERENCES_BLOCK_CIPHER_MODE". Encrypt and decrypt each reread that mode
 * and the saved password, derive a key into the shared static key and secretKey fields, and run
 * the matching Cipher transformation. Ciphertext appears as Base64 in CBC, ECB and LEGACY, and as
 * hex in TEST, where parseHexBinary turns hex text into bytes.
 */
package com.lorrono.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Activity whose work runs mostly in anonymous listeners. They look up the text fields by id on
 * each click rather than caching them, so they always act on the current layout views.
 */
public class MainActivity extends Activity {
	public static final int ENCRYPTION_PASSWORD = Menu.FIRST;
	public static final int EXIT_APP_ID = Menu.FIRST + 2;
	private static final String description = "Some Description About Your Admin";

	/**
	 * Holds the UTF-8 password bytes first, then their digest or the parsed hex key. Encrypt and
	 * decrypt both rebuild it before building secretKey, so a value left by an earlier operation
	 * does not decide the next one.
	 */
	private static byte[] key;
	/**
	 * AES key built from key just before each cipher init. It is static, so every instance of this
	 * activity shares it.
	 */
	private static SecretKeySpec secretKey;
	/**
	 * Assigned in onCreate after display has registered the listeners. That order works because
	 * the handlers and the menu read it only when the user acts.
	 */
	static SharedPreferences preferences;
	final String welcomeScreenShownPref = "welcomeScreenShown";
	private PasswordValidator passwordValidator;
	String[] bits;
	/**
	 * The activity itself, kept so that anonymous listeners can build dialogs and toasts without
	 * writing MainActivity.this.
	 */
	Context context = this;
	int textlength = 0;
	int bitsAES = 256;
	/**
	 * Cached mode string: "CBC", "ECB", "LEGACY" or "TEST". Encrypt, the decrypt button, the
	 * password dialog and the mode dialog each reload it from preferences before branching on it.
	 */
	String CBCFlag = "LEGACY";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// display only attaches click listeners, so it can run before preferences is assigned just
		// below.
		display();
		// set up shared preferences
		preferences = getSharedPreferences("SECURE_SMS", MODE_PRIVATE);
		// This editor is taken before the version check but committed after it. The CBC default it
		// writes therefore survives the clear.
		SharedPreferences.Editor editor = preferences.edit();
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// versionName is used as a boolean key, and getBoolean defaults to true. The first launch
		// under a version name with no stored flag therefore takes the reset branch; writing false
		// afterwards makes later launches of that version skip it.
		String version = pInfo.versionName;
		boolean checkPreferences = preferences.getBoolean(version, true);
		if (checkPreferences) {
			// clear storage on new version
			SharedPreferences.Editor clearPrefs = preferences.edit();
			// Clearing every key also drops PASSWORD_TEXT and the welcome flag. After a version
			// change the user must set the password again and sees the welcome dialog again.
			clearPrefs.clear();
			clearPrefs.putBoolean(version, false);
			clearPrefs.commit();
		}
		// by default enforce Newer Version so that Cipher Block Chaining is used
		editor.putString("PREFERENCES_BLOCK_CIPHER_MODE", "CBC");
		// These writes run on every creation, not only after a reset. A mode picked from the menu
		// therefore lasts only until the activity is next created.
		editor.putBoolean("NEWER_VERSION", true);
		editor.commit();
		//check preferences for welcome screen shown
		boolean wasWelcomeDialogShown = preferences.getBoolean(welcomeScreenShownPref, false);
		if (!wasWelcomeDialogShown) {
			AlertDialog.Builder myMessage = new AlertDialog.Builder(this).setIcon(
					R.drawable.icon_small).setTitle(R.string.whatsNewTitle).setMessage(
					R.string.whatsNewText).setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
			myMessage.show();
			// show does not block, so the flag is committed as soon as the dialog appears.
			// Dismissing it without pressing OK still counts as shown.
			SharedPreferences.Editor editor1 = preferences.edit();
			editor1.putBoolean(welcomeScreenShownPref, true);
			editor1.commit();
		}
	}

	/**
	 * Looks up each button in the main layout and attaches its click listener. Nothing here reads
	 * preferences.
	 */
	public void display() {
		Button bt = (Button) findViewById(R.id.btnencrypt);
		bt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A missing mode counts as "LEGACY". LEGACY and ECB raise a caution dialog before
				// encrypting; CBC and TEST encrypt at once.
				if (preferences.getString("PREFERENCES_BLOCK_CIPHER_MODE", "LEGACY").compareTo(
						"LEGACY") == 0
						|| preferences.getString("PREFERENCES_BLOCK_CIPHER_MODE", "LEGACY")
								.compareTo("ECB") == 0) {

					SpannableStringBuilder ssb = new SpannableStringBuilder(
							"Block Cipher Mode selected is Electronic Code Book (ECB). " +
									"ECB is a mode of operation for a block cipher, with the characteristic " +
									"that each possible block of plaintext has a defined corresponding ciphertext " +
									"value and vice versa. In other words, the same plaintext value will always " +
									"result in the same ciphertext value.The problem with ECB mode is that if a" +
									" cryptanalyst has the plain text and cipher text for several messages, he can " +
									"start to compile a code book without knowing the key.ECB should only be used for few " +
									"words in a sentence which are unrelated. It is recommended to change to Cipher Block Chaining(CBC). " +
									"Note that a message encrypted using CBC/ECB can only be decrypted when in the same mode. ");
					// The span ends are fixed character counts, and setSpan rejects an end past
					// the text. Keep them in step with the message if it is edited.
					ssb.setSpan(new RelativeSizeSpan((float) 1.05), 0, 707, 0);
					ssb.setSpan(new ForegroundColorSpan(Color.CYAN), 0, 707, 0);

					AlertDialog al = new AlertDialog.Builder(context).setTitle("Caution").setMessage(
							ssb).setPositiveButton("Continue", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							encrypt();
						}
					}).setNegativeButton("Change to CBC", new DialogInterface.OnClickListener() {
						// The CBC mode is committed before encrypt runs, and encrypt rereads the
						// mode from preferences, so this message is already encrypted with CBC.
						public void onClick(DialogInterface dialog, int whichButton) {
							SharedPreferences prefs;
							prefs = getSharedPreferences("SECURE_SMS", MODE_PRIVATE);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("PREFERENCES_BLOCK_CIPHER_MODE", "CBC");
							editor.commit();
							encrypt();
						}
					}).create();
					al.show();
				} else
					encrypt();
			}
		});

		Button bt1 = (Button) findViewById(R.id.btndecrypt);
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Mirrors encrypt step for step: reload the mode, derive the key the same way,
				// then choose the matching cipher. Text encrypted under another mode or password
				// ends in one of the toasts below.
				CBCFlag = preferences.getString("PREFERENCES_BLOCK_CIPHER_MODE", "LEGACY");

				TextView decodedText = (TextView) findViewById(R.id.tvdecoded);

				TextView encodedText = (TextView) findViewById(R.id.tvencoded);
				String strEncoded = encodedText.getText().toString();
				decodedText.setText("");

				SharedPreferences prefs;
				prefs = getSharedPreferences("SECURE_SMS", MODE_PRIVATE);

				String pass = prefs.getString("PASSWORD_TEXT", "");

				// Because && binds tighter than ||, this means a non-empty password, or TEST mode.
				// TEST needs no password because its key comes from PASSWORD_HEX.
				if (pass != null && pass.length() > 0 || CBCFlag.compareTo("TEST") == 0) {
					try {
						// Base64 decoding runs in every mode, TEST included. Input that Base64
						// rejects throws IllegalArgumentException, which the outer catch reports
						// as "Cipher Text is invalid".
						byte[] bytesEncoded = Base64.decode(strEncoded, Base64.DEFAULT);

						try {
							key = pass.getBytes("UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						MessageDigest sha = null;
						try {
							if(CBCFlag.compareTo("CBC") == 0 || CBCFlag.compareTo("ECB") == 0)
								sha = MessageDigest.getInstance("SHA-256");
							else
								sha = MessageDigest.getInstance("SHA-1");
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}

						if(CBCFlag.compareTo("CBC") == 0 || CBCFlag.compareTo("ECB") == 0) {
							// CBC and ECB use the 32-byte SHA-256 digest directly as an AES-256
							// key.
							key = sha.digest(key);
						} else {
							// SHA-1 digest padded with zeros to a 256 bit key
							key = sha.digest(key);
							// SHA-1 yields 20 bytes, and Arrays.copyOf appends 12 zero bytes to
							// reach 32. TEST also passes through here, but its key is replaced
							// just below.
							key = Arrays.copyOf(key, 32);
						}

						secretKey = new SecretKeySpec(key, "AES");

						if(CBCFlag.compareTo("TEST") == 0) {
							// get hex from shared preferences
							String savedHex = prefs.getString("PASSWORD_HEX", "000819304d06603ce44daf5fc05ed62e689b1ee62bc7f7831c7e8cec6557a7c0");
							// parseHexBinary throws IllegalArgumentException on odd length or a
							// non-hex digit, which reaches the outer catch. AES accepts only 32,
							// 48 or 64 hex digits (16, 24 or 32 bytes), so any other stored length
							// fails at cipher init.
							key = parseHexBinary(savedHex);
							secretKey = new SecretKeySpec(key, "AES");
						}
						try {
							if (CBCFlag.compareTo("CBC") == 0) {
								Cipher cipher;
								cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
								// The first 16 ciphertext bytes serve as the IV for the rest.
								// Encrypt prepended a random plaintext block, so its ciphertext C0
								// is exactly the chaining input for C1, and decrypting C1..Cn with
								// IV C0 gives back the message without that block. Input shorter
								// than 16 bytes makes the copyOfRange below throw, and the inner
								// catch reports it.
								IvParameterSpec ivspec = new IvParameterSpec(Arrays.copyOfRange(bytesEncoded,0,16));
								cipher.init(Cipher.DECRYPT_MODE, secretKey,ivspec);
								byte[] decodedBytes;
								decodedBytes = cipher.doFinal(
										Arrays.copyOfRange(bytesEncoded,
												16, bytesEncoded.length));
								// new String uses the platform default charset, which is UTF-8 on
								// Android. This matches the UTF-8 bytes that encrypt hands to the
								// cipher.
								String decoded = new String(decodedBytes);
								decodedText.setText(decoded);
							} else if (CBCFlag.compareTo("ECB") == 0) {
								Cipher cipher;
								// The bare "AES" transformation leaves mode and padding to the
								// provider's default. This path reads encrypt's output only when
								// that default is ECB with PKCS5 padding.
								cipher = Cipher.getInstance("AES");
								cipher.init(Cipher.DECRYPT_MODE, secretKey);
								byte[] decodedBytes = cipher.doFinal(bytesEncoded);
								String decoded = new String(decodedBytes);
								decodedText.setText(decoded);
							} else if (CBCFlag.compareTo("LEGACY") == 0) {
								Cipher cipher;
								// LEGACY decrypts exactly like ECB; the two differ only in the
								// SHA-1 key derivation above.
								cipher = Cipher.getInstance("AES");
								cipher.init(Cipher.DECRYPT_MODE, secretKey);
								byte[] decodedBytes = cipher.doFinal(bytesEncoded);
								String decoded = new String(decodedBytes);
								decodedText.setText(decoded);
							} else if(CBCFlag.compareTo("TEST") == 0)  {
								Cipher cipher;
								// TEST works on raw hex taken straight from the field. NoPadding
								// needs a whole number of 16-byte blocks, so the text must hold a
								// multiple of 32 hex digits, or doFinal throws into the catch
								// below.
								cipher = Cipher.getInstance("AES/ECB/NoPadding");
								cipher.init(Cipher.DECRYPT_MODE, secretKey);

								byte[] decodedBytes = cipher.doFinal(parseHexBinary(encodedText.getText()
											.toString()));

								StringBuffer sb = new StringBuffer();
								for(int i=0; i<decodedBytes.length; i++)
									sb.append(Integer.toString((decodedBytes[i]&0xff) + 0x100, 16).substring(1));
								decodedText.setText(sb.toString());
							}
						} catch (Exception e) {
							// Every failure in cipher setup, hex parsing or doFinal lands here.
							// One message therefore covers both bad ciphertext and a wrong
							// password.
							Toast.makeText(
									context,
									"Cipher Text is invalid or Password is incorrect",
									Toast.LENGTH_SHORT).show();
						}

					} catch (IllegalArgumentException e) {
							Toast.makeText(context,"Cipher Text is invalid",Toast.LENGTH_SHORT).show();
					}
				} else {
					// Reached when no password is stored outside TEST mode. The OK listener is
					// empty because the dialog only informs.
					new AlertDialog.Builder(context).setMessage(
							R.string.alert_weak_password).setPositiveButton(
							R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create().show();
				}
			}
		});

		Button bPlainCopy = (Button) findViewById(R.id.btnPlainCopy);
		bPlainCopy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView decodedText = (TextView) findViewById(R.id.tvdecoded);
				// android.text.ClipboardManager carries plain text only. Copy stores the field as
				// a String, and paste puts whatever getText returns into the field.
				ClipboardManager clp = (android.text.ClipboardManager) getApplicationContext()
						.getSystemService(CLIPBOARD_SERVICE);
				clp.setText(decodedText.getText().toString());
			}
		});

		Button bPlainPaste = (Button) findViewById(R.id.btnPlainPaste);
		bPlainPaste.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView decodedText = (TextView) findViewById(R.id.tvdecoded);
				ClipboardManager clp = (android.text.ClipboardManager) getApplicationContext()
						.getSystemService(CLIPBOARD_SERVICE);
				CharSequence pastetext = clp.getText();
				decodedText.setText(pastetext);
			}
		});

		Button bEncryptCopy = (Button) findViewById(R.id.btnCipherCopy);
		bEncryptCopy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView encodedText = (TextView) findViewById(R.id.tvencoded);
				ClipboardManager clp = (android.text.ClipboardManager) getApplicationContext()
						.getSystemService(CLIPBOARD_SERVICE);
				clp.setText(encodedText.getText().toString());
			}
		});

		Button bEncryptPaste = (Button) findViewById(R.id.btnCipherPaste);
		bEncryptPaste.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView encodedText = (TextView) findViewById(R.id.tvencoded);
				ClipboardManager clp = (android.text.ClipboardManager) getApplicationContext()
						.getSystemService(CLIPBOARD_SERVICE);
				CharSequence pastetext = clp.getText();
				encodedText.setText(pastetext);
			}
		});

		// Empties both text fields; the stored password and mode are left as they are.
		Button bClearAll = (Button) findViewById(R.id.btnClearAll);

		bClearAll.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TextView encodedText = (TextView) findViewById(R.id.tvencoded);
				TextView decodedText = (TextView) findViewById(R.id.tvdecoded);
				encodedText.setText("");
				decodedText.setText("");
			}
		});

		// Opens the password dialog from the password layout. It shows the stored password with
		// the hex key derived from it, or only the stored hex in TEST mode.
		final Button bPassword = (Button) findViewById(R.id.btnPassword);
		bPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LayoutInflater factory = LayoutInflater.from(context);
				final View password_entry = factory.inflate(
						R.layout.password, null);

				final TextView passwordText = (TextView) password_entry.findViewById(R.id.password_text);
				final EditText password_edit = (EditText) password_entry.findViewById(R.id.password_edit);
				final EditText hex_edit = (EditText) password_entry.findViewById(R.id.hex_edit);

				SharedPreferences mPreferences = getSharedPreferences("SECURE_SMS", MODE_PRIVATE);
				String restoredText = mPreferences.getString("PASSWORD_TEXT", "");
				// Uses the same default that encrypt and decrypt use when PASSWORD_HEX is absent.
				String restoredHex = mPreferences.getString("PASSWORD_HEX", "000819304d06603ce44daf5fc05ed62e689b1ee62bc7f7831c7e8cec6557a7c0");
				CBCFlag = mPreferences.getString("PREFERENCES_BLOCK_CIPHER_MODE", "LEGACY");
				// TEST mode hides the password widgets because its key comes only from the hex
				// value.
				if(CBCFlag.compareTo("TEST") == 0) {
					passwordText.setVisibility(View.GONE);
					password_edit.setVisibility(View.GONE);
					hex_edit.setText(restoredHex);
				} else {
					password_edit.setText(restoredText);
					hex_edit.setText(restoredHex);

					try {
						MessageDigest digest = MessageDigest.getInstance("SHA-256");
						// Outside TEST, the hex field shows the uppercase SHA-256 of the stored
						// password, the same 32 bytes CBC and ECB use as their key. This replaces
						// the restoredHex set just above. An empty password still digests, so the
						// field shows 64 digits either way.
						byte[] hexBytes = digest.digest(restoredText.getBytes("UTF-8"));
						StringBuffer sb = new StringBuffer();
						for(int i=0; i<hexBytes.length; i++)
							sb.append(Integer.toString((hexBytes[i]&0xff) + 0x100, 16).substring(1));
						hex_edit.setText(sb.toString().toUpperCase());
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
				CheckBox checkbox = (CheckBox) password_entry.findViewById(R.id.show_password);
				checkbox.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// show or mask the password fields
						if (((CheckBox) v).isChecked()) {
							// A null transformation method shows the text as typed; the else
							// branch masks both fields again.
							password_edit.setTransformationMethod(null);
							hex_edit.setTransformationMethod(null);
						} else {
							password_edit.setTransformationMethod(new PasswordTransformationMethod());
							hex_edit.setTransformationMethod(new PasswordTransformationMethod());
						}

					}
				});
				AlertDialog al = new AlertDialog.Builder(context).setTitle(
						"Set Encryption Password").setView(password_entry)

				.setPositiveButton(R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// In TEST mode the OK button changes nothing, since this whole
								// branch is skipped.
								if(CBCFlag.compareTo("TEST") != 0) {
									String newPass = password_edit.getText().toString();

									if (newPass != null
											&& newPass.length() > 0) {
										// When validation fails, the weak-password warning
										// appears, but newPass is still committed just as on
										// success. Any non-empty entry is therefore stored; only
										// an empty one is refused.
										passwordValidator = new PasswordValidator();
										if (passwordValidator
												.validate(newPass)) {
											SharedPreferences mPreferences = getSharedPreferences("SECURE_SMS",
													MODE_PRIVATE);
											SharedPreferences.Editor editor = mPreferences
													.edit();
											editor.putString("PASSWORD_TEXT",
													newPass);
											editor.commit();
										} else {
											new AlertDialog.Builder(context)
													.setTitle(
															"Weak Password !!!")
													.setMessage(
															R.string.alert_weak_password)
													.setPositiveButton(
															R.string.alert_dialog_ok,
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int whichButton) {
																}
															}).create()
													.show();
											SharedPreferences mPreferences = getSharedPreferences("SECURE_SMS",
													MODE_PRIVATE);
											SharedPreferences.Editor editor = mPreferences
													.edit();
											editor.putString("PASSWORD_TEXT",
													newPass);
											editor.commit();
										}
									} else {
										// Empty input leaves the previously stored password in
										// place.
										new AlertDialog.Builder(context)
												.setTitle("Password Not Set")
												.setMessage(
														R.string.alert_weak_password)
												.setPositiveButton(
														R.string.alert_dialog_ok,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
															}
														}).create().show();
									}
								}
							}
						}).setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
				al.show();
			}
		});

		Button bSendTo = (Button)findViewById(R.id.btnSendTo);
		bSendTo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shares the ciphertext field, not the plaintext, as text/plain through the system
				// chooser.
				Intent i = new Intent (Intent.ACTION_SEND);
				i.setType("text/plain");
				TextView editText = (TextView) findViewById(R.id.tvencoded);
				i.putExtra(Intent.EXTRA_TEXT, editText.getText().toString());
				startActivity(Intent.createChooser(i, "Send Encrypted Text via"));
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Handles the quit, mode and about items and passes other ids to the superclass. finish() is
	 * not followed by a return, so the quit item runs past the remaining id checks to the super
	 * call.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// quit menu item, finish application
		if (item.getItemId() == R.id.menuitem_quit) {
			finish();
		}

		// choose block cipher mode
		if (item.getItemId() == R.id.menuitem_configuration) {
			LayoutInflater factory = LayoutInflater.from(this);
			final View radiobuttons_entry = factory.inflate(
					R.layout.configuration, null);
			final RadioButton radioButtonCBC = (RadioButton) radiobuttons_entry
					.findViewById(R.id.radioButton1);
			final RadioButton radioButtonECB = (RadioButton) radiobuttons_entry
					.findViewById(R.id.radioButton2);
			final RadioButton radioButtonLegacy = (RadioButton) radiobuttons_entry
					.findViewById(R.id.radioButton3);
			final RadioButton radioButtonTest = (RadioButton) radiobuttons_entry
					.findViewById(R.id.radioButton4);
			// Preselects the radio button for the stored mode; a missing value counts as LEGACY.
			CBCFlag = preferences.getString("PREFERENCES_BLOCK_CIPHER_MODE", "LEGACY");
			if (CBCFlag.compareTo("CBC") == 0)
				radioButtonCBC.setChecked(true);
			if (CBCFlag.compareTo("ECB") == 0)
				radioButtonECB.setChecked(true);
			if (CBCFlag.compareTo("LEGACY") == 0)
				radioButtonLegacy.setChecked(true);
			if(CBCFlag.compareTo("TEST") == 0)
				radioButtonTest.setChecked(true);

			new AlertDialog.Builder(this).setTitle("Block Cipher Mode")
					.setView(radiobuttons_entry).setPositiveButton(
							R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// Only the checked option is written. CBC and ECB set
									// NEWER_VERSION to true, LEGACY sets it to false, and TEST
									// leaves it unchanged.
									if (radioButtonCBC.isChecked()) {
										SharedPreferences sharedPreferences = MainActivity.this
												.getSharedPreferences(
														"SECURE_SMS",
														MODE_PRIVATE);
										SharedPreferences.Editor editor = sharedPreferences
												.edit();
										editor.putString(
												"PREFERENCES_BLOCK_CIPHER_MODE",
												"CBC");
										editor.putBoolean("NEWER_VERSION",
												true);
										editor.commit();
									} else if (radioButtonECB.isChecked()) {
										SharedPreferences sharedPreferences = MainActivity.this
												.getSharedPreferences(
														"SECURE_SMS",
														MODE_PRIVATE);
										SharedPreferences.Editor editor = sharedPreferences
												.edit();
										editor.putString(
												"PREFERENCES_BLOCK_CIPHER_MODE",
												"ECB");
										editor.putBoolean("NEWER_VERSION",
												true);
										editor.commit();
									} else if (radioButtonLegacy.isChecked()) {
										SharedPreferences sharedPreferences = MainActivity.this
												.getSharedPreferences(
														"SECURE_SMS",
														MODE_PRIVATE);
										SharedPreferences.Editor editor = sharedPreferences
												.edit();
										editor.putString(
												"PREFERENCES_BLOCK_CIPHER_MODE",
												"LEGACY");
										editor.putBoolean("NEWER_VERSION",
												false);
										editor.commit();
									} else if (radioButtonTest.isChecked()) {
										SharedPreferences sharedPreferences = MainActivity.this
												.getSharedPreferences(
														"SECURE_SMS",
														MODE_PRIVATE);
										SharedPreferences.Editor editor = sharedPreferences
												.edit();
										editor.putString(
												"PREFERENCES_BLOCK_CIPHER_MODE",
												"TEST");
										// Besides storing the mode, TEST fills both text fields
										// with a 32-digit hex plaintext and ciphertext pair.
										// Encrypt or decrypt can then be tried at once against the
										// stored hex key.
										editor.commit();
										
										// set default text for enc/dec
										EditText clear = (EditText)findViewById(R.id.tvdecoded);
										clear.setText("00112233445566778899aabbccddeeff");
										EditText cipher = (EditText)findViewById(R.id.tvencoded);
										cipher.setText("8ea2b7ca516745bfeafc49904b496089");
									}
								}
							}).setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// Do nothing
								}
							}).create().show();
			return true;
		}
		if (item.getItemId() == R.id.menuitem_about) {
			PackageInfo pInfo = null;
			try {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String version = pInfo.versionName;
			int verCode = pInfo.versionCode;

			// set up Alert Dialog
			AlertDialog al1 = new AlertDialog.Builder(this).create();
			al1.setTitle("Text Encryptor " + version);

			SpannableStringBuilder ssb = new SpannableStringBuilder(
					"Text Encryptor is a Text Encryption application " +
							" that allows you to protect your privacy while communicating with friends. " +
							"It allows you to encrypt/decrypt text messages using " +
							"Advance Encryption Standard(AES) with a " +
							"256 bit (key length).");
			// As in the caution dialog, every span end here is a fixed count tied to its own
			// string. Editing any of these texts means updating its numbers.
			ssb.setSpan(new RelativeSizeSpan((float) 1.05), 0, 237, 0);
			ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 237, 0);
			SpannableStringBuilder dsb = new SpannableStringBuilder(
					"\n\nCipher  Block Chaining method (CBC)");
			dsb.setSpan(new RelativeSizeSpan((float) 1), 0, 37, 0);
			dsb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 37, 0);

			ssb.append(dsb);

			dsb = new SpannableStringBuilder("\n" +
					"The system computes the 256 bit key from the password string " +
					"using SHA-256. The system uses Cipher  Block Chaining method (CBC) to encrypt the message in blocks of 128 bits. " +
					"Block cipher modes for symmetric-key encryption algorithms " +
					"require plain text input that is a multiple of the block size " +
					"(ie 128 bits for AES), so messages may have to be padded to " +
					"bring them to this length. The padding being used is PKCS5Padding. In CBC Explicit Initialization Vectors technique is being used " +
					"wherein we  prepend a single random block to the plaintext. " +
					"Encryption is done as " +
					"normal, except the IV does not need to be communicated to " +
					"the decryption routine. Whatever IV decryption uses, only " +
					"the random block is \"corrupted\". This block is discarded " +
					"and the rest of the decryption is the original plaintext.");

			dsb.setSpan(new RelativeSizeSpan((float) 1), 0, 798, 0);
			dsb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 798, 0);
			ssb.append(dsb);

			dsb = new SpannableStringBuilder("\n\nElectronic Codebook(ECB)");
			dsb.setSpan(new RelativeSizeSpan((float) 1), 0, 26, 0);
			dsb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 26, 0);

			ssb.append(dsb);

			dsb = new SpannableStringBuilder(
					"\n" +
							"Electronic Codebook(ECB) block cipher method option has also been given. " +
							"In ECB the message is divided into blocks, and each " +
							"block is encrypted separately.The disadvantage of " +
							"this method is that identical plaintext blocks " +
							"are encrypted into identical ciphertext " +
							"blocks; thus, it must not be used with a non-random  " +
							"and repetitive data. The ECB mode is deterministic. ECB option is only for academic purpose." );
			dsb.setSpan(new RelativeSizeSpan((float) 1), 0, 408, 0);
			dsb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 408, 0);
			ssb.append(dsb);

			dsb = new SpannableStringBuilder("\n\nLegacy");
			dsb.setSpan(new RelativeSizeSpan((float) 1), 0, 8, 0);
			dsb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 8, 0);
			ssb.append(dsb);

			dsb = new SpannableStringBuilder(
					"\n" +
							"This mode is only for compatability with previous versions of the app. In this mode we are using ECB "+
					"ie the message is divided into blocks, and " +
					"each block is encrypted separately.The disadvantage of " +
					"this method is that identical plaintext blocks " +
					"are encrypted into identical ciphertext " +
					"blocks; thus, it must not be used with a non-random  " +
					"and repetitive data. The ECB mode is deterministic. The system computes the 256 bit key from " +
					"the password string using SHA-1 and padding with 0's"+
					" to achieve a 256 bit key. This has been corrected in newer version where we use SHA-256");
			dsb.setSpan(new RelativeSizeSpan((float) 1), 0, 573, 0);
			dsb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 573, 0);
			ssb.append(dsb);

			dsb = new SpannableStringBuilder("\n\nTest Mode");
			dsb.setSpan(new RelativeSizeSpan((float) 1), 0, 11, 0);
			dsb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 11, 0);
			ssb.append(dsb);

			dsb = new SpannableStringBuilder(
					"\nAES test values (taken from FIPS-197) are:\n" +
					"Key: 000819304d06603ce44daf5fc05ed62e689b1ee62bc7f7831c7e8cec6557a7c0 \n" +
					"Plaintext: 00112233445566778899aabbccddeeff \n" +
					"Ciphertext: 8ea2b7ca516745bfeafc49904b496089 \n" +
					"Encrypting the plaintext with the key should give the ciphertext, " +
					"decrypting the ciphertext with the key should give the plaintext.");
			dsb.setSpan(new RelativeSizeSpan((float) 1), 0, 337, 0);
			dsb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 337, 0);
			ssb.append(dsb);

			dsb = new SpannableStringBuilder(
					"\n\nKindly contact me at \n" +
							"text.encryptor@mail.example\n" +
							"For any issue or suggestions");
			dsb.setSpan(new RelativeSizeSpan((float) 1), 0, 80, 0);
			dsb.setSpan(new ForegroundColorSpan(Color.MAGENTA), 0, 80, 0);
			ssb.append(dsb);
			al1.setMessage(ssb);

			al1.setIcon(R.drawable.icon);
			al1.show();
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// encrypt plain text
	protected void encrypt() {

		// Encrypts the plaintext field into the ciphertext field under the stored mode. Its key
		// derivation must stay identical to the decrypt handler's, or the two ends will not agree.
		CBCFlag = preferences.getString("PREFERENCES_BLOCK_CIPHER_MODE", "LEGACY");

		TextView decodedText = (TextView) findViewById(R.id.tvdecoded);
		TextView encodedText = (TextView) findViewById(R.id.tvencoded);
		String strDecoded = decodedText.getText().toString();
		encodedText.setText("");

		SharedPreferences prefs = getSharedPreferences("SECURE_SMS",
				MODE_PRIVATE);

		String pass = prefs.getString("PASSWORD_TEXT", "");

		// Same gate as decryption: a non-empty password, or TEST mode.
		if (pass != null && pass.length() > 0 || CBCFlag.compareTo("TEST") == 0) {
			try {
				key = pass.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			MessageDigest sha = null;
			try {
				if(CBCFlag.compareTo("CBC") == 0 || CBCFlag.compareTo("ECB") == 0)
					sha = MessageDigest.getInstance("SHA-256");
				else
					sha = MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			if(CBCFlag.compareTo("CBC") == 0 || CBCFlag.compareTo("ECB") == 0) {
				key = sha.digest(key);
			} else {
				// SHA-1 digest padded with zeros to a 256 bit key
				key = sha.digest(key);
				// SHA-1 of any password gives 20 bytes, padded here with 12 zeros to the 32-byte
				// key LEGACY needs.
				key = Arrays.copyOf(key, 32);
			}

			secretKey = new SecretKeySpec(key, "AES");

			if(CBCFlag.compareTo("TEST") == 0) {
				// get hex from prefs
				String savedHex = prefs.getString("PASSWORD_HEX", "000819304d06603ce44daf5fc05ed62e689b1ee62bc7f7831c7e8cec6557a7c0");
				key = parseHexBinary(savedHex);
				secretKey = new SecretKeySpec(key, "AES");
			}
			SecureRandom rand = new SecureRandom();
			// This IV only seeds CBC chaining and is never stored; decrypt uses the ciphertext of
			// the random first block in its place. ECB and TEST ignore it.
			byte[] iv= rand.generateSeed(16);
			IvParameterSpec ivspec = new IvParameterSpec(iv);


			try {

				if (CBCFlag.compareTo("CBC") == 0) {
				
					Cipher cipher;

					cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

					cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivspec);

					byte[] temp = strDecoded.getBytes("UTF-8");
					// one random block is prepended to the plaintext
					byte[] encrypted = new byte[temp.length + 16];
					for (int i = 0; i < temp.length; i++) {
						encrypted[i + 16] = temp[i];
					}
					// A second random value fills the leading block. It is independent of the init
					// IV and is discarded on decryption.
					iv = rand.generateSeed(16);
					for (int i = 0; i < iv.length; i++) {
						encrypted[i] = iv[i];
					}

					String encodedString = null;
					encodedString = Base64.encodeToString(
							cipher.doFinal(encrypted), Base64.DEFAULT);
					encodedText.setText(encodedString);
				} else if(CBCFlag.compareTo("ECB") == 0 || CBCFlag.compareTo("LEGACY") == 0) {
					
					
					String encodedString = null;
					
					Cipher cipher;

					// ECB and LEGACY encrypt the same way; only their keys differ. PKCS5 always
					// adds padding, so a 16-byte message yields 32 bytes of ciphertext.
					cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

					cipher.init(Cipher.ENCRYPT_MODE, secretKey);
					encodedString = Base64.encodeToString(
							cipher.doFinal(strDecoded.getBytes("UTF-8")),
							Base64.DEFAULT);
					encodedText.setText(encodedString);
				} else if(CBCFlag.compareTo("TEST") == 0)  {

					Cipher cipher;

					cipher = Cipher.getInstance("AES/ECB/NoPadding");

					cipher.init(Cipher.ENCRYPT_MODE, secretKey);
					// TEST reads the plaintext field as hex and writes it back in lowercase before
					// encrypting. The field then shows exactly the bytes that are encrypted.
					byte[] decodedBytes = parseHexBinary(decodedText.getText().toString());
					StringBuffer sb1 = new StringBuffer();
					for(int i=0; i<decodedBytes.length; i++)
						sb1.append(Integer.toString((decodedBytes[i]&0xff) + 0x100, 16).substring(1));
					decodedText.setText(sb1.toString());
					
					// NoPadding needs a multiple of 16 bytes (32 hex digits), or doFinal throws.
					// Odd-length or non-hex text fails earlier in parseHexBinary; both cases reach
					// the catch below.
					byte[] encoded = cipher.doFinal(decodedBytes);
					StringBuffer sb = new StringBuffer();
					for(int i=0; i<encoded.length; i++)
						sb.append(Integer.toString((encoded[i]&0xff) + 0x100, 16).substring(1));
					encodedText.setText(sb.toString());
				}
			} catch (Exception e) {
				// The ciphertext field was emptied at the start, so on any failure it stays blank.
				Toast.makeText(context, "AES encryption error",
						Toast.LENGTH_SHORT).show();

			}

		} else {
			new AlertDialog.Builder(context).setMessage(
					R.string.alert_weak_password).setPositiveButton(
					R.string.alert_dialog_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create().show();
		}
	}

	/**
	 * Converts the hex string into a byte array. The length of <tt>s</tt>
	 * must be even.
	 *
	 * @param s String hex string to convert
	 * @return byte[] converted byte array
	 */
	public byte[] parseHexBinary(String s) {
		// Reads two characters per byte, high digit first. For example "1f" gives h 1 and l 15, so
		// the byte is 1 × 16 + 15 = 31, and "ff" gives 255, stored as byte -1. Both letter cases
		// are accepted, and an empty string yields an empty array.
		final int len = s.length();

		// "111" is not a valid hex encoding.
		if (len % 2 != 0)
			throw new IllegalArgumentException("hexBinary needs to be even-length: " + s);

		byte[] out = new byte[len / 2];

		for (int i = 0; i < len; i += 2) {
			int h = hexToBin(s.charAt(i));
			int l = hexToBin(s.charAt(i + 1));
			if (h == -1 || l == -1)
				throw new IllegalArgumentException("contains illegal character for hexBinary: " + s);

			out[i / 2] = (byte) (h * 16 + l);
		}

		return out;
	}

	/**
	 * Converts a hex character to its byte equivalent.
	 *
	 * @param ch char character to convert
	 * @return byte converted value, or -1 if not a hex character
	 */
	private static int hexToBin(char ch) {
		// Maps a hex digit to 0 to 15; for example both 'c' and 'C' give 12. Any other character
		// returns -1, which parseHexBinary turns into an IllegalArgumentException.
		if ('0' <= ch && ch <= '9') return ch - '0';
		if ('A' <= ch && ch <= 'F') return ch - 'A' + 10;
		if ('a' <= ch && ch <= 'f') return ch - 'a' + 10;
		return -1;
	}

}
