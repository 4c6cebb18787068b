/*
 * Drives QRCodeActivity under Robolectric with native graphics, so ZXing can encode real QR codes
 * into PNG files or camera frames that the screen then decodes. Each test opens the screen through
 * open() with the scan_account and direct_scan extras. It then feeds in a code, either as the
 * image picker's result or as a preview frame sent through MipcaCaptureActivity, and answers the
 * confirmation dialog with confirmAndWait(). Finally it checks the account store, LdapManager,
 * nvram and the latest toast. Results show up only after the main looper has been idled, so the
 * helpers poll through waitFor() instead of asserting at once.
 */
package com.fenletro.app.zxing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.view.SurfaceView;

import com.fenletro.app.zxing.camera.CameraManager;
import com.garnelio.R;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.connect.NvramJNI;
import com.garnelio.ldap.LdapManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * QR import: account and LDAP config from a picture, and an account from a camera frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeActivityTest {
	/**
	 * Account config the tests import: assertAccountImported() expects this server, user ID and
	 * password in slot 0.
	 */
	private static final String ACCOUNT_XML = "<AccountConfig version=\"1\"><Account>"
			+ "<AccountName>Office</AccountName><RegisterServer>sip.local</RegisterServer>"
			+ "<UserID>2001</UserID><AuthID>2001</AuthID><AuthPass>secret</AuthPass>"
			+ "<OutboundServer>proxy.local</OutboundServer><Dialplan>{ x+ }</Dialplan>"
			+ "</Account></AccountConfig>";

	/**
	 * Opens the nvram store under the app's package name before each test, so the values the
	 * screen writes can be read back through NvramJNI.nvramGet.
	 */
	@Before
	public void setUp() {
		NvramJNI.init(RuntimeEnvironment.getApplication().getPackageName());
	}

	/**
	 * Square matrix of size by size pixels holding the QR code for text.
	 */
	private static BitMatrix encode(String text, int size) throws Exception {
		return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
	}

	/**
	 * A null text gives an empty 200×200 matrix, which becomes an all-white picture with no code
	 * in it; any other text gives a 400-pixel code. Each set module becomes a black pixel and the
	 * rest white. The result is saved as a lossless PNG in a temp file and returned as a file URI,
	 * which the screen opens like any picked image.
	 */
	private static Uri picture(String text) throws Exception {
		BitMatrix m = text == null ? new BitMatrix(200, 200) : encode(text, 400);
		Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File f = File.createTempFile("qrcode", ".png");
		FileOutputStream out = new FileOutputStream(f);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(f);
	}

	/**
	 * Polls up to 200 times, 20 ms apart (about 4 s), idling the main looper each round so posted
	 * callbacks can run. It returns quietly on timeout, so the assertion that follows is what
	 * reports the failure.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * setup() takes the screen through create, start and resume; with direct_scan false it is
	 * expected to start the image picker, which pick() consumes.
	 */
	private static QRCodeActivity open(boolean scanAccount, boolean directScan) {
		// taps less than 500 ms apart count as one; each test starts as a first tap
		com.garnelio.common.CommonUtils.resetLastClickTime();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class)
				.putExtra("scan_account", scanAccount).putExtra("direct_scan", directScan);
		return Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
	}

	/** Gives the picture to the screen as the image picker would. */
	private static void pick(QRCodeActivity activity, Uri uri) {
		// Takes the next activity the screen started for a result, checks that it is a GET_CONTENT
		// picker, and answers it with RESULT_OK and the picture's URI.
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/**
	 * The dialog only appears after decoding, so the helper waits for it first. If the dialog
	 * shows a list, the first entry is tapped; otherwise the given button is clicked. It then
	 * waits for the screen to finish, which is when the import has been applied.
	 */
	private static void confirmAndWait(final QRCodeActivity activity, int button) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (dialog.getListView() != null && dialog.getListView().getAdapter() != null) {
			shadowOf(dialog).clickOnItem(0); // a stored account: overwrite it
		} else {
			dialog.getButton(button).performClick();
		}
		waitFor(activity::isFinishing);
	}

	private static void assertAccountImported() {
		Account account = AccountManager.getInstance().getAccount(0);
		assertEquals("sip.local", account.getSipServer());
		assertEquals("2001", account.getUserId());
		assertEquals("secret", account.getAuthPassword());
		assertEquals(
				RuntimeEnvironment.getApplication().getString(R.string.account_apply_succefully),
				ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Picker path: scan_account true picks account mode, and the screen must end with RESULT_OK.
	 */
	@Test
	public void accountFromPicture() throws Exception {
		QRCodeActivity activity = open(true, false);
		pick(activity, picture(ACCOUNT_XML));
		confirmAndWait(activity, DialogInterface.BUTTON_POSITIVE);
		assertAccountImported();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	/**
	 * direct_scan true makes the screen start the capture activity at once instead of the picker.
	 */
	@Test
	public void accountFromCamera() throws Exception {
		QRCodeActivity activity = open(true, true);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MipcaCaptureActivity.class.getName(), started.intent.getComponent().getClassName());

		// silent ringer: no beep (closing the raw beep's descriptor needs --add-opens java.base/java.io on JDK 17)
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// The capture screen is built from the very intent the QR screen started, so its result
		// can be routed back below.
		MipcaCaptureActivity capture = Robolectric.buildActivity(MipcaCaptureActivity.class, started.intent)
				.setup().get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		// Called by hand so the camera opens and the preview callback is installed before a frame
		// is pushed.
		capture.surfaceCreated(preview.getHolder());
		// The preview size is read from CameraManager's private camera field, so the frame matches
		// the buffer size the decoder expects.
		Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// a landscape YUV frame whose Y plane holds the code
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 0xff everywhere makes the background white in the Y plane; the chroma half is never read
		// for the code.
		java.util.Arrays.fill(frame, (byte) 0xff);
		// The code is drawn 20 pixels in from the top-left corner. For a 640×480 preview, side is
		// 440, so the code fills x and y from 20 to 459, leaving a 20-pixel white margin on the
		// short side.
		int side = Math.min(size.width, size.height) - 40;
		BitMatrix m = encode(ACCOUNT_XML, side);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				// A Y-plane byte sits at row × width + column; dark modules are 0 and light ones
				// 0xff.
				frame[(y + 20) * size.width + x + 20] = (byte) (m.get(x, y) ? 0 : 0xff);
			}
		}
		// Delivers the frame to the installed preview callback, as the camera would.
		shadowOf(camera).invokePreviewCallback(frame);
		waitFor(capture::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

		// Passes the capture screen's result intent back to the QR screen as the answer to the
		// request it started.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		confirmAndWait(activity, DialogInterface.BUTTON_POSITIVE);
		assertAccountImported();
	}

	/**
	 * scan_account false puts the screen in LDAP mode; the import must set the server, port and
	 * name filter, store the base path in nvram, and show the LDAP success toast.
	 */
	@Test
	public void ldapConfigFromPicture() throws Exception {
		QRCodeActivity activity = open(false, false);
		pick(activity, picture("<LdapConfig version=\"1\"><Server>127.0.0.1</Server><Port>3890</Port>"
				+ "<Path>dc=example,dc=com</Path><FilterName>(cn=%)</FilterName><NumPro>telephoneNumber</NumPro>"
				+ "</LdapConfig>"));
		confirmAndWait(activity, DialogInterface.BUTTON_POSITIVE);
		LdapManager ldap = LdapManager.getInstance(activity);
		assertEquals("127.0.0.1", ldap.getServerAddress());
		assertEquals(3890, ldap.getPort());
		assertEquals("(cn=%)", ldap.getNameFilter());
		assertEquals("dc=example,dc=com", NvramJNI.nvramGet("8022"));
		assertEquals(activity.getString(R.string.ldap_apply_succefully), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A picture with no code in it only raises the failure toast.
	 */
	@Test
	public void pictureWithoutCodeOrWithOtherTextIsRefused() throws Exception {
		QRCodeActivity activity = open(true, false);
		pick(activity, picture(null));
		assertEquals(activity.getString(R.string.get_configinfo_fail), ShadowToast.getTextOfLatestToast());

		// an LDAP config is not an account config: the screen shows the raw text, nothing is applied
		String text = "<LdapConfig><Server>10.0.0.1</Server></LdapConfig>";
		// Reopened by hand because pick() already consumed the first picker request, and the next
		// pick() needs a new one to answer.
		activity.openImagePicker();
		pick(activity, picture(text));
		// Shown text arrives asynchronously, so the test waits for it; no dialog may appear
		// because nothing is offered for import.
		waitFor(() -> text.equals(activity.modulesView.getText().toString()));
		assertEquals(text, activity.modulesView.getText().toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
	}
}
