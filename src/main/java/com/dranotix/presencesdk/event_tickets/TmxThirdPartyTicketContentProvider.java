/*
 * Serves a PDF from this app's private files directory to other apps through a content URI.
 * openFile runs the path check, which resolves the URI path into the thirdPartyPdfFile field, then
 * opens that same field read-only; the method is synchronized so a concurrent call cannot replace
 * the field between the check and the open. Query, insert, update and delete are not supported and
 * return null or zero.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.presencesdk.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Provides access to a third party's ticket pdf file.
 */
public final class TmxThirdPartyTicketContentProvider extends ContentProvider {

  private static final String TAG = TmxThirdPartyTicketContentProvider.class.getSimpleName();

  /**
   * Written by checkIfPdfFileCanonicalPathAllowed and read by openFile right after; it holds the
   * file of the most recent request.
   */
  private File thirdPartyPdfFile;

  @Override
  public boolean onCreate() {
    return true;
  }

  @Nullable
  @Override
  public String getType(@NonNull Uri uri) {
    // Reported for every URI, whatever it points at.
    return "application/pdf";
  }

  @Nullable
  @Override
  public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
    return null;
  }

  /**
   * Returns null instead of throwing when the path is rejected; the requested mode is ignored and
   * the descriptor is always read-only.
   */
  @Override
  public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    if (!checkIfPdfFileCanonicalPathAllowed(uri)) {
      return null;
    }

    return ParcelFileDescriptor.open(thirdPartyPdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
  }

  /**
   * The URI path is used directly as a filesystem path. The file must exist, and its canonical
   * path must begin with the canonical files directory. Canonicalising first resolves ".."
   * segments and links, so a path such as files/../other.pdf resolves beside the files directory
   * and is rejected.
   */
  private boolean checkIfPdfFileCanonicalPathAllowed(Uri uri) {
    File allowedDirectoryForThirdPartyTicketUri = new File(getContext().getFilesDir().getAbsolutePath());
    thirdPartyPdfFile = new File(uri.getPath());
    if (!thirdPartyPdfFile.exists()) {
      Log.e(TAG, String.format("Requested pdf file does not exist. Path = %s", thirdPartyPdfFile.getAbsoluteFile()));
      return false;
    }

    try {
      if (!thirdPartyPdfFile.getCanonicalPath().startsWith(allowedDirectoryForThirdPartyTicketUri.getCanonicalPath())) {
        Log.e(TAG, "Uri parameter path is trying to reach a file from a non-permitted directory.");
        return false;
      }
    } catch (IOException e) {
      // Any failure to canonicalise counts as a rejection.
      Log.e(TAG, String.format("Failed to get canonical path of the file. Error = %s", e.getLocalizedMessage()));
      return false;
    }

    return true;
  }

  @Nullable
  @Override
  public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
    return null;
  }

  @Override
  public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
    return 0;
  }

  @Override
  public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
    return 0;
  }
}
