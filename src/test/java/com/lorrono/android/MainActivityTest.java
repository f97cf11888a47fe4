/*
 * Drives the real activity under Robolectric by clicking its buttons, dialog buttons and menu
 * items, then checks the two text fields, toasts, started intents and stored preferences. Each
 * test begins from a fresh activity whose What's New dialog has already been dismissed, so
 * latestDialog returns only dialogs the test itself opened. The click and press helpers run
 * pending main-looper work before returning. setPassword and chooseMode go through the same
 * dialogs a user would and confirm with the positive button. The ecb helper encrypts separately
 * with the platform cipher so the app's output can be compared byte for byte.
 */
package com.lorrono.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.widget.EditText;
import android.widget.RadioButton;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as Robolectric hosts it and drives each feature through its buttons, dialogs and menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Twelve characters with upper case, lower case, a digit and a symbol, so it passes
	 * PasswordValidator and raises no weak-password warning.
	 */
	private static final String PASSWORD = "Strong1!pass";

	private MainActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first start shows What's New; dismissing it here keeps that dialog from being
		// mistaken for one opened by a test.
		latestDialog().dismiss();
	}

	@Test
	public void firstStartOfAVersionShowsWhatsNewOnce() {
		// The dismissed What's New dialog is still the latest one Robolectric recorded.
		AlertDialog whatsNew = latestDialog();
		assertEquals("What's New", shadowOf(whatsNew).getTitle().toString());
		Robolectric.buildActivity(MainActivity.class).setup();
		// A second start in the same test sees the stored preferences, so no new dialog appears
		// and the latest is still the first.
		assertSame(whatsNew, latestDialog());
	}

	@Test
	public void cbcIsTheDefaultAndRoundTrips() {
		cipher().setText("AAAA");
		click(R.id.btndecrypt);
		AlertDialog noPassword = latestDialog();
		assertEquals(activity.getString(R.string.alert_weak_password), shadowOf(noPassword).getMessage().toString());
		noPassword.dismiss();
		plain().setText("meet at noon");
		click(R.id.btnencrypt);
		assertTrue(latestDialog().isShowing());
		// Without a password, encryption shows a dialog and leaves the cipher field empty.
		assertEquals("", cipher().getText().toString());

		setPassword(PASSWORD);
		click(R.id.btnencrypt);
		String first = cipher().getText().toString();
		click(R.id.btnencrypt);
		// Encrypting the same text twice must give different output, so the cipher text is not a
		// fixed function of the password and text.
		assertNotEquals(first, cipher().getText().toString());
		// The 12 bytes of text fill a single 16-byte AES block, yet the decoded result is 32
		// bytes, twice that size.
		assertEquals(32, Base64.decode(first, Base64.DEFAULT).length);

		// The plain field is cleared first, so the next assertion proves that decryption filled
		// it.
		plain().setText("");
		click(R.id.btndecrypt);
		assertEquals("meet at noon", plain().getText().toString());

		// The asterisk is not a Base64 character, so decryption must report the text as invalid.
		cipher().setText("not*base64");
		click(R.id.btndecrypt);
		assertEquals("Cipher Text is invalid", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ecbAndLegacyWarnThenEncryptWithTheirKeys() throws Exception {
		setPassword(PASSWORD);
		byte[] sha256 = MessageDigest.getInstance("SHA-256").digest(PASSWORD.getBytes("UTF-8"));
		// SHA-1 gives 20 bytes, and copyOf pads them with 12 zero bytes to reach the 32 bytes the
		// SHA-256 key has.
		byte[] sha1 = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(PASSWORD.getBytes("UTF-8")), 32);
		int[] radios = {R.id.radioButton2, R.id.radioButton3};
		// Paired by index: radioButton2 with the SHA-256 key and radioButton3 with the padded
		// SHA-1 key.
		byte[][] keys = {sha256, sha1};
		for (int i = 0; i < 2; i++) {
			chooseMode(radios[i]);
			plain().setText("attack at dawn");
			click(R.id.btnencrypt);
			AlertDialog caution = latestDialog();
			assertEquals("Caution", shadowOf(caution).getTitle().toString());
			press(caution, DialogInterface.BUTTON_POSITIVE);
			// Base64.DEFAULT adds a line break, so the app's field must match this reference
			// encoding exactly, line break included.
			assertEquals(Base64.encodeToString(ecb(keys[i], "attack at dawn".getBytes("UTF-8")), Base64.DEFAULT),
					cipher().getText().toString());
			plain().setText("");
			click(R.id.btndecrypt);
			assertEquals("attack at dawn", plain().getText().toString());
		}

		// The last loop pass left radioButton3 selected; pressing the negative button on its
		// Caution dialog stores CBC and encrypts with it instead.
		click(R.id.btnencrypt);
		press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("CBC", activity.getSharedPreferences("SECURE_SMS", 0)
				.getString("PREFERENCES_BLOCK_CIPHER_MODE", null));
		assertEquals(32, Base64.decode(cipher().getText().toString(), Base64.DEFAULT).length);
		plain().setText("");
		click(R.id.btndecrypt);
		assertEquals("attack at dawn", plain().getText().toString());
	}

	@Test
	public void passwordDialogShowsStoresAndRefuses() throws Exception {
		setPassword(PASSWORD);
		AlertDialog dialog = openPasswordDialog();
		EditText password = dialog.findViewById(R.id.password_edit);
		EditText hex = dialog.findViewById(R.id.hex_edit);
		assertEquals(PASSWORD, password.getText().toString());
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(PASSWORD.getBytes("UTF-8"));
		// BigInteger(1, ...) treats the digest as positive, and %064X keeps leading zeros, so a
		// digest beginning 0x0A shows as "0A".
		assertEquals(String.format("%064X", new java.math.BigInteger(1, digest)), hex.getText().toString());
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		dialog.findViewById(R.id.show_password).performClick();
		assertNull(password.getTransformationMethod());
		// Show password clears the masking on both the password field and the hex field.
		assertNull(hex.getTransformationMethod());

		press(dialog, DialogInterface.BUTTON_POSITIVE);
		plain().setText("secret");
		click(R.id.btnencrypt);
		setPassword("weak");
		assertEquals("Weak Password !!!", shadowOf(latestDialog()).getTitle().toString());
		click(R.id.btndecrypt);
		// The weak password still brings up a warning, and decrypting under it does not return the
		// original text.
		assertNotEquals("secret", plain().getText().toString());
		setPassword(PASSWORD);
		// The cipher field kept its text, so restoring the first password decrypts it again.
		click(R.id.btndecrypt);
		assertEquals("secret", plain().getText().toString());

		setPassword("");
		assertEquals("Password Not Set", shadowOf(latestDialog()).getTitle().toString());
		dialog = openPasswordDialog();
		((EditText) dialog.findViewById(R.id.password_edit)).setText("Other1!pass");
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		// Neither the empty entry nor the cancelled edit replaced the stored password.
		assertEquals(PASSWORD, ((EditText) openPasswordDialog().findViewById(R.id.password_edit))
				.getText().toString());
	}

	@Test
	public void copyAndPasteGoThroughTheClipboard() {
		plain().setText("from plain");
		click(R.id.btnPlainCopy);
		click(R.id.btnCipherPaste);
		assertEquals("from plain", cipher().getText().toString());

		cipher().setText("from cipher");
		click(R.id.btnCipherCopy);
		click(R.id.btnPlainPaste);
		assertEquals("from cipher", plain().getText().toString());
	}

	@Test
	public void clearAllEmptiesBothFields() {
		plain().setText("a");
		cipher().setText("b");
		click(R.id.btnClearAll);
		assertEquals("", plain().getText().toString());
		assertEquals("", cipher().getText().toString());
	}

	@Test
	public void sendToSharesTheCipherText() {
		cipher().setText("c2VjcmV0");
		click(R.id.btnSendTo);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in its extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("c2VjcmV0", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void blockCipherModeDialogMarksStoresAndCancels() {
		shadowOf(activity).clickMenuItem(R.id.menuitem_configuration);
		AlertDialog dialog = latestDialog();
		assertTrue(((RadioButton) dialog.findViewById(R.id.radioButton1)).isChecked());
		dialog.dismiss();

		// Choosing radioButton4 puts fixed sample texts into both fields.
		chooseMode(R.id.radioButton4);
		assertEquals("00112233445566778899aabbccddeeff", plain().getText().toString());
		assertEquals("8ea2b7ca516745bfeafc49904b496089", cipher().getText().toString());

		shadowOf(activity).clickMenuItem(R.id.menuitem_configuration);
		dialog = latestDialog();
		assertTrue(((RadioButton) dialog.findViewById(R.id.radioButton4)).isChecked());
		((RadioButton) dialog.findViewById(R.id.radioButton2)).setChecked(true);
		// The negative button discards the radioButton2 selection, so the stored mode remains
		// TEST.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("TEST", activity.getSharedPreferences("SECURE_SMS", 0)
				.getString("PREFERENCES_BLOCK_CIPHER_MODE", null));
	}

	@Test
	public void testModeGivesTheFips197Result() {
		chooseMode(R.id.radioButton4);
		// Only the plain field keeps its sample, so encryption alone must produce the expected
		// cipher text.
		cipher().setText("");
		click(R.id.btnencrypt);
		assertEquals("8ea2b7ca516745bfeafc49904b496089", cipher().getText().toString());
		plain().setText("");
		click(R.id.btndecrypt);
		assertEquals("00112233445566778899aabbccddeeff", plain().getText().toString());

		// Four hex digits are far fewer than the 32 in the sample, and the test expects an
		// encryption error toast.
		plain().setText("0011");
		click(R.id.btnencrypt);
		assertEquals("AES encryption error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutDescribesEachMode() {
		shadowOf(activity).clickMenuItem(R.id.menuitem_about);
		AlertDialog about = latestDialog();
		assertEquals("Text Encryptor 1.0.14", shadowOf(about).getTitle().toString());
		String message = shadowOf(about).getMessage().toString();
		for (String mode : new String[] {"(CBC)", "Electronic Codebook(ECB)", "\nLegacy\n", "Test Mode"})
			assertTrue(mode, message.contains(mode));
	}

	@Test
	public void quitFinishes() {
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(R.id.menuitem_quit);
		assertTrue(activity.isFinishing());
	}

	private EditText plain() {
		return activity.findViewById(R.id.tvdecoded);
	}

	private EditText cipher() {
		return activity.findViewById(R.id.tvencoded);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper runs work posted by the click before the test checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog latestDialog() {
		// Returns the most recent dialog even after it has been dismissed.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void chooseMode(int radio) {
		shadowOf(activity).clickMenuItem(R.id.menuitem_configuration);
		AlertDialog dialog = latestDialog();
		((RadioButton) dialog.findViewById(radio)).setChecked(true);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	private AlertDialog openPasswordDialog() {
		click(R.id.btnPassword);
		return latestDialog();
	}

	private void setPassword(String password) {
		AlertDialog dialog = openPasswordDialog();
		((EditText) dialog.findViewById(R.id.password_edit)).setText(password);
		// Any dialog the confirmation raises, such as a warning, is left open for the caller to
		// check.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Reference AES encryption through the platform provider, separate from the app's own code.
	 */
	private static byte[] ecb(byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}
}
