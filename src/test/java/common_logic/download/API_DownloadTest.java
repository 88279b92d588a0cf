/*
 * Runs a real download against a loopback HTTP server and checks the file, the progress dialog and
 * the failure message. The server sends /benh.db as a 300000-byte body and answers 404 to any
 * other path. The download helper starts a transfer, then polls the main looper until the dialog
 * closes, shows Failed, or about ten seconds pass.
 */
package common_logic.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import telvadex.benhvathuoc.R;

@RunWith(RobolectricTestRunner.class)
public class API_DownloadTest {
	HttpServer server;
	/**
	 * Filled below with (byte)(i*7), so neighbouring bytes differ and a misplaced chunk fails the
	 * array compare.
	 */
	byte[] body = new byte[300000];

	@After
	public void stop() {
		// Frees the port after each test; stop(0) does not wait for exchanges still in progress.
		server.stop(0);
	}

	@Test
	public void downloadLandsInTheFileWithProgressAndAFailureIsShown() throws Exception {
		InetAddress lo = InetAddress.getLoopbackAddress();
		// Port 0 lets the system pick a free port, which is read back below through getAddress.
		server = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
		server.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals("/benh.db");
			// A length of -1 means no body, so the 404 is sent with nothing after the headers.
			ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			if (found) ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		Activity ac = Robolectric.setupActivity(Activity.class);
		File dir = ac.getFilesDir();

		Dialog d = download(ac, "http://" + lo.getHostAddress() + ":" + server.getAddress().getPort() + "/benh.db", dir);
		assertArrayEquals(body, Files.readAllBytes(new File(dir, "benh.db").toPath()));
		assertEquals(100, ((ProgressBar) d.findViewById(R.id.progress)).getProgress());
		assertEquals("Benh Completed", ((TextView) d.findViewById(R.id.progress_tv)).getText().toString());

		d = download(ac, "http://" + lo.getHostAddress() + ":" + server.getAddress().getPort() + "/none", dir);
		assertTrue(d.isShowing());
		// A failed download keeps the dialog open and shows the HTTP code in its status text.
		assertTrue(((TextView) d.findViewById(R.id.progress_tv)).getText().toString().contains("ErrorCode 404"));
	}

	private static Dialog download(Activity ac, String url, File dir) throws InterruptedException {
		MyInputDownload p = new MyInputDownload();
		p.ac = ac;
		p.downloadPath = url;
		p.desFolderPath = dir.getPath();
		// The target file name is the last URL segment, so the path /none asks for a file called
		// none.
		p.desFilename = url.substring(url.lastIndexOf('/') + 1);
		p.tenfileDownload = "Benh";
		API_Download.excuteDownload(p, true);
		Dialog d = ShadowDialog.getLatestDialog();
		TextView status = d.findViewById(R.id.progress_tv);
		// Up to 500 rounds of 20 ms, about 10 seconds; each round runs posted main-thread work, so
		// progress updates made off the main thread reach the views.
		for (int i = 0; i < 500 && d.isShowing() && !status.getText().toString().contains("Failed"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return d;
	}
}
