/*
 * Captures a ticket view as an image, writes it as a PNG into a fixed folder under the app cache,
 * and builds intents around that single file. The file is written by generateBitmap(Context, View)
 * and shared by generateTicketStubShareImageIntent, so generateBitmap has to run first.
 * getShareAnalyticEventIntent reports the same folder and file name along with the event details.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.eventlist.TmxEventListModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareTicketStubImageUtil {
    private static final String IMAGE_DIR = "tmx-stubs";
    private static final String IMAGE_FILENAME = "/stub.png";

    private ShareTicketStubImageUtil() {
        //hide implicit public constructor
    }

    /**
     * Generates ticket stub image.
     *
     * @param context
     * @param rootView
     */
    public static void generateBitmap(@NonNull final Context context, @NonNull final View rootView) {
        final View frameLayout =
                rootView.findViewById(R.id.presence_sdk_fl_ticket_state);
        // The ticket-state overlay is hidden only while the capture runs, and the finally block
        // shows it again even when writing the file fails.
        frameLayout.setVisibility(View.INVISIBLE);
        Bitmap bitmap = generateBitmap(rootView);
        try {
            File cachePath = new File(context.getCacheDir(), IMAGE_DIR);
            cachePath.mkdirs();
            // Appending "/stub.png" to the folder path names a fixed file, so each capture
            // replaces the previous one and only one stub exists at a time.
            FileOutputStream fos = new FileOutputStream(cachePath + IMAGE_FILENAME);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); // overwrites files that exist
            fos.close();
        } catch (IOException e) {
            Log.e("IOException", "Message:" + e.getLocalizedMessage());
        } finally {
            frameLayout.setVisibility(View.VISIBLE);
            // generateBitmap(View) turns the drawing cache on and leaves it on, so it is switched
            // off here after the capture.
            rootView.setDrawingCacheEnabled(false);
        }
    }

    /**
     * Generates ticket stub share image by using android resource as top image.
     *
     * @param rootView
     * @return a generated ticket stub share bitmap
     */
    static Bitmap generateBitmap(@NonNull final View rootView) {
        rootView.setDrawingCacheEnabled(true);
        rootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rootView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());

        final double RATIO = 0.4;
        // Keeps the top 60% of the captured height. For a 1000-pixel view the offset is 400 and
        // rows 0 to 599 remain. For 333 pixels, 133.2 rounds to 133 and 200 rows remain.
        final int heightOffset = (int) Math.round(bitmap.getHeight() * RATIO);
        final int subtractedHeight = bitmap.getHeight() - heightOffset;
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), subtractedHeight);
        return bitmap;
    }

    /**
     * Generates analytic intent for share action
     *
     * @param item
     * @return event intent
     */
    public static Intent getShareAnalyticEventIntent(TmxEventListModel.EventInfo item) {
        Intent intent = new Intent("com.dranotix.presencesdk.eventanalytic.action.TICKETSTUBIMAGESHARED");
        // The extras give the folder and file name, not a full path or URI, so a receiver must
        // resolve them against the cache directory itself.
        intent.putExtra("share_ticket_image_path", IMAGE_DIR);
        intent.putExtra("share_ticket_image_filename", IMAGE_FILENAME);
        if (item != null) {
            intent.putExtra("share_ticket_event_id", item.mHostEventId);
            intent.putExtra("share_ticket_event_name", item.mEventName);
        }
        return intent;
    }

    /**
     * Generates ticket stub share image intent
     *
     * @param context
     * @return ticket stub image intent
     */
    public static Intent generateTicketStubShareImageIntent(@NonNull final Context context) {
        Intent intent = new Intent();
        File imagePath = new File(context.getCacheDir(), IMAGE_DIR);
        // java.io.File resolves the leading slash in the child name against the parent, so this is
        // the same cache file that generateBitmap wrote.
        File newFile = new File(imagePath, IMAGE_FILENAME);
        // The authority must match a FileProvider declared for the package. Otherwise
        // getUriForFile throws instead of returning a URI.
        Uri imageFileUri = FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".fileprovider", newFile);
        if (imageFileUri != null) {
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(imageFileUri, context.getContentResolver().getType(imageFileUri));
            intent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
        }
        return intent;
    }
}
