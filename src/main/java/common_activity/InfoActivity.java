/*
 * Runs an information screen with five buttons: send feedback by email, share the app on Facebook,
 * Twitter or by email, or open its store page to rate it. Each click first plays MyEffect's click
 * effect, then checks CheckInternet.isNetworkAvailable and shows a toast instead of acting when it
 * returns false. The static helpers take an Activity so other screens can call them, while
 * shareTwitter and shareEmail work on this activity directly. Store links are built from the
 * package name, in both market: and web forms.
 */
package common_activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import telvadex.benhvathuoc.R;

import common_utils.CheckInternet;
import common_utils.MyEffect;
import common_utils.ToastUtils;
import common_utils.deviceinfo.MyDeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class InfoActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below; otherwise they return null
		// and attaching the listeners throws.
		setContentView(R.layout.cm_layout_info);
		AppController
				.sendAnalyticMoTrang("Info");
		
		// There are two email views: info_email1 sends feedback to the app's own address, while
		// info_email further down shares the download link.
		TextView email1 = (TextView) findViewById(R.id.info_email1);
		email1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				if (!CheckInternet.isNetworkAvailable(getApplicationContext())) {
					ToastUtils.showToast("No internet connection available ...",
							getApplicationContext());
				} else {
					sendFeedbackEmail(InfoActivity.this);
				}
			}
		});

		findViewById(R.id.info_fb).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyEffect.playClickedEffect(v);
						if (!CheckInternet.isNetworkAvailable(getApplicationContext())) {
							ToastUtils.showToast(
									"No internet connection available ...",
									getApplicationContext());
						} else {
							shareFacebook(InfoActivity.this);
						}
					}
				});
		findViewById(R.id.info_twitter).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyEffect.playClickedEffect(v);
						if (!CheckInternet.isNetworkAvailable(getApplicationContext())) {
							ToastUtils.showToast(
									"No internet connection available ...",
									getApplicationContext());
						} else {
							shareTwitter();
						}
					}
				});
		findViewById(R.id.info_rate).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyEffect.playClickedEffect(v);
						if (!CheckInternet.isNetworkAvailable(getApplicationContext())) {
							ToastUtils.showToast(
									"No internet connection available ...",
									getApplicationContext());
						} else {
							rateapp(InfoActivity.this);
						}
					}
				});
		findViewById(R.id.info_email).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyEffect.playClickedEffect(v);
						if (!CheckInternet.isNetworkAvailable(getApplicationContext())) {
							ToastUtils.showToast(
									"No internet connection available ...",
									getApplicationContext());
						} else {
							shareEmail();
						}
					}
				});
		// Toolbar setup runs last and touches only the shared toolbar views in this layout.
		XulyToolbar();
	}

	/**
	 * Reuses the shared toolbar layout: the left image becomes a back button, the right image is
	 * hidden with GONE so it takes no space, and the centre text shows the screen title.
	 */
	void XulyToolbar() {

		ImageView leftImg = (ImageView) findViewById(R.id.left_img);
		leftImg.setImageResource(R.drawable.back);
		ImageView rightImg = (ImageView) findViewById(R.id.right_img);
		rightImg.setVisibility(View.GONE);

		leftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This back tap does not play MyEffect's click effect, unlike the listener set by
				// ActivityUtils.listenOnToolbarBackPressed.
				onBackPressed();
			}
		});
		
		((TextView) findViewById(R.id.center_tv)).setText("Information");
	}

	/**
	 * Opens an email chooser for sending feedback, with the device info in the body.
	 * @param ac
	 */
	public static void sendFeedbackEmail(Activity ac) {
		AppController.sendAnalyticTrongTrang(
				"Info_Feedback");
		// ACTION_SENDTO with the mailto: data Uri is what limits matching to email apps. The
		// recipient comes from EXTRA_EMAIL, not from the Uri.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("image/*");
		intent.setData(Uri.parse("mailto:")); // only email apps should handle
												// this
		String app_name = ac.getResources().getString(R.string.app_name);
		intent.putExtra(Intent.EXTRA_SUBJECT, app_name
				+ " - Feedback");
		
		String emailFeedback = ac.getResources().getString(R.string.email_feedback);
		intent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { emailFeedback });
		// The body is a fixed request line followed by whatever MyDeviceInfo.getAllDeviceInfo
		// returns for this activity.
		String text = "Please send us feedback.\nThank you.\n"
				+ MyDeviceInfo.getAllDeviceInfo(ac);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// resolveActivity returns null when no app can take the intent, and then nothing starts.
		// Checking first keeps startActivityForResult from throwing ActivityNotFoundException.
		if (intent.resolveActivity(ac.getPackageManager()) != null) {
			ac.startActivityForResult(Intent.createChooser(intent,"Choose email"), 1);
		}
	}

	public static void rateapp(Activity ac) {
		Uri uri = Uri.parse("market://details?id=" + ac.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_NEW_DOCUMENT
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			ac.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			// This second startActivity has no catch, so an ActivityNotFoundException here reaches
			// the caller.
			ac.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ ac.getPackageName())));
		}
	}

	public static void vaoStoreRateApp(Activity ac, String appPackage) {
		Uri uri = Uri.parse("market://details?id=" + appPackage);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_NEW_DOCUMENT
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			ac.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			ac.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ appPackage)));
		}
	}

	/**
	 * Shares the app's web store link as plain text. It goes straight to the Facebook app when one
	 * is installed; otherwise the web sharer page opens in a viewer.
	 */
	public static void shareFacebook(Activity ac) {
		AppController.sendAnalyticTrongTrang(
				"Info_Share Facebook");
		String appPackageName = ac.getPackageName();

		String urlToShare = "https://play.google.com/store/apps/details?id="
				+ appPackageName;
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);

		// See if official Facebook app is found
		boolean facebookAppFound = false;
		// Lists every activity that accepts a text/plain ACTION_SEND and pins the intent to the
		// first package that starts with com.facebook.katana. Lowercasing first makes the match
		// ignore case.
		List<ResolveInfo> matches = ac.getPackageManager().queryIntentActivities(
				shareIntent, 0);
		for (ResolveInfo info : matches) {
			if (info.activityInfo.packageName.toLowerCase().startsWith(
					"com.facebook.katana")) {
				shareIntent.setPackage(info.activityInfo.packageName);
				facebookAppFound = true;
				break;
			}
		}
		// Without the app, the intent is replaced rather than changed. The text extra and type are
		// dropped, and only the sharer URL carries the link.
		if (!facebookAppFound) {
			String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="
					+ urlToShare;
			shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
		}
		ac.startActivity(shareIntent);
	}
	/**
	 * Builds a send intent with the app name and store link, writes the launcher icon as a PNG
	 * into the public Pictures folder and attaches it as a file Uri, then sends the intent to the
	 * Twitter app if one is found.
	 */
	public void shareTwitter() {
		AppController.sendAnalyticTrongTrang(
				"Info_Share Twitter");
		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		String app_name = this.getResources().getString(R.string.app_name);
		tweetIntent.setType("*/*");
		tweetIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n" + " Android app "
				+ app_name + "\n "
				+ "https://play.google.com/store/apps/details?id="
				+ this.getPackageName());

		Bitmap bitmap = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.ic_launcher);

		OutputStream out;
		// Each call overwrites the same ic_launcher.png. A failed write is only printed, and the
		// intent still gets the file Uri.
		String path = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).toString()
				+ "/ic_launcher.png";
		File file = new File(path);
		try {
			out = new FileOutputStream(file);

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		path = file.getPath();
		Uri bmpUri = Uri.parse("file://" + path);
		tweetIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
		PackageManager pm = this.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept implicit intents in the default
		// category.
		List<ResolveInfo> resolvedInfoList = pm.queryIntentActivities(
				tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		boolean resolved = false;
		for (ResolveInfo resolveInfo : resolvedInfoList) {
			if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
				// setClassName targets the exact matching activity, so no chooser appears.
				tweetIntent.setClassName(
						resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name);
				resolved = true;
				break;
			}
		}
		if (resolved) {
			startActivity(tweetIntent);
		} else {
			// Without the app, a browser view of the web tweet URL opens. Its query holds fixed
			// text and via values, while the share text goes only into an extra. The toast then
			// reports that no app was found.
			Intent i = new Intent();
			i.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n" + " Android app "
					+ app_name + " \n "
					+ "https://play.google.com/store/apps/details?id="
					+ this.getPackageName());
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse("https://twitter.com/intent/tweet?text=message"
					+ "&via=profileName"));
			startActivity(i);
			Toast.makeText(this.getApplicationContext(),
					"No Twitter app found...", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Works like sendFeedbackEmail but has no recipient. The subject and body carry the app name
	 * and download link, and the launcher icon is written to Pictures and attached by file Uri, as
	 * in shareTwitter.
	 */
	public void shareEmail() {
		AppController.sendAnalyticTrongTrang(
				"Info_Share Email");
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("image/*");
		intent.setData(Uri.parse("mailto:")); // only email apps should handle
			
		String app_name = this.getResources().getString(R.string.app_name);
		intent.putExtra(Intent.EXTRA_SUBJECT, "Android app " + app_name);
		intent.putExtra(
				Intent.EXTRA_TEXT,
				"\n\n\n\n" + "Download link:\n"
						+ "https://play.google.com/store/apps/details?id="
						+ this.getPackageName());

		Bitmap bitmap = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.ic_launcher);

		OutputStream out;
		String path = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).toString()
				+ "/ic_launcher.png";
		File file = new File(path);
		try {
			out = new FileOutputStream(file);

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		path = file.getPath();
		Uri bmpUri = Uri.parse("file://" + path);
		intent.putExtra(Intent.EXTRA_STREAM, bmpUri);

		// Same guard as in sendFeedbackEmail: the chooser starts only when some app resolves the
		// intent.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(Intent.createChooser(intent,
					"Choose email"), 1);
		}
	}
}
