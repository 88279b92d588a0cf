package common_logic.camera_picture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import common_global.LibMyGlobal;

import common_utils.Constant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class API_CameraPicture {

    static final String CAPTURE_IMAGE_FILE_PROVIDER = "telvadex.xephinhselfie.fileprovider";
    /**
     * Set by takeShootAction so the result handler can find the photo; holds only the latest shot.
     */
    public static String currentImageTakenPath = new String();

    public static void takeVideoAction(Activity ctx) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Request code 200 identifies the video result in onActivityResult.
        ctx.startActivityForResult(intent, 200);
    }

    @SuppressLint("SdCardPath")
    public static void takeShootAction(Activity ctx) {
        // Get default file //
        currentImageTakenPath = LibMyGlobal.ALBUM_khuon_path.replace("{}",""+System.currentTimeMillis());
        File imageFile = new File(currentImageTakenPath);
        // Add uri in intent //
        Uri imageFileUri;
        imageFileUri = Uri.fromFile(imageFile);
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        // Start intent //
        ctx.startActivityForResult(it, 100);
    }

    public static void goToGallery(Activity ctx) {
        Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getIntent.setType("image/*");
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        // Dialog for select picture from gallery//
        Intent chooserIntent = Intent.createChooser(getIntent, "Select Image");
        // Offers the ACTION_PICK gallery beside the GET_CONTENT choices in one chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {
                pickIntent });
        // Request code 3 identifies the gallery result.
        ctx.startActivityForResult(chooserIntent, 3);
    }

    /**
     * Returns null for a null Uri; otherwise the DATA column of the first row, or the Uri's own
     * path when the query gives no cursor, no row or no DATA column.
     */
    public static String getPathByFileUri(Uri selectedImageUri, Activity ctx) {
        String path = null;
        if (selectedImageUri != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // managedQuery binds the cursor to the activity's lifecycle, so it is not closed here.
            Cursor cursor = ctx.managedQuery(selectedImageUri, projection,
                    null, null, null);
            int column_index = cursor == null ? -1 : cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column_index);
            } else {
                path = selectedImageUri.getPath();
            }
        }
        return path;
    }

    public static Uri getOutputMediaFileUri(int type) {
        // Types other than 1 or 2 give a null File here.
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Create a File for saving an image (type 1) or video (type 2)
     */
    @SuppressLint("SimpleDateFormat")
    static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Constant.PUBLIC_IMAGE_STORAGE_DIRECTORY, "MyAlbum12345");

        // Create the storage directory if it does not exist
        mediaStorageDir.mkdir();

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    public static void refreshGalleryForNewFile(File file, Context ctx) {
        // When you don't have access to the public pictures folder you can call this
        // method to scan and update the gallery

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Scan the single file
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            ctx.sendBroadcast(mediaScanIntent);
        } else
            // Older versions: broadcast that the pictures folder was mounted
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
    }

    public static void refreshGalleryForNewUri(Uri uri, Context ctx) {
        // When you don't have access to the public pictures folder you can call this
        // method to scan and update the gallery

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Scan the single uri
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The Uri must name a file for the scanner to index it.
            mediaScanIntent.setData(uri);
            ctx.sendBroadcast(mediaScanIntent);
        } else
            // Older versions: broadcast that the pictures folder was mounted
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
    }
}
