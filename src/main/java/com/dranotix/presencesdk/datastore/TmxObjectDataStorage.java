package com.dranotix.presencesdk.datastore;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.presencesdk.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

/**
 * This class is responsible to store data in local files.
 *
 * @param <E> generic
 */
public class TmxObjectDataStorage<E> {

    private static final String TAG = "TmxObjectDataStorage";

    private Context mContext;

    /**
     * Constructor to get Context.
     *
     * @param mContext the application context
     */
    public TmxObjectDataStorage (Context mContext) {
        this.mContext = mContext;
    }

    /**
     * This method is used to store the latest data to local file.
     *
     * @param data     the data to store in the local file.
     * @param fileName the filename to store the object
     * @return true to confirm that the object is successfully stored in the local file,
     *         otherwise false.
     */
    public boolean storeLatestDataToLocalFile(@NonNull final E data,
                                              @NonNull final String fileName) {
        boolean success = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            Log.d(TAG, "serialized filename to write: " + fileName);
            // MODE_PRIVATE truncates an existing file, so each store replaces the previous
            // contents. The file lives in getFilesDir(), which deleteFile needs as its path.
            fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);

            oos = new ObjectOutputStream(fos);
            oos.writeObject(data);
            Log.d(TAG, "wrote serialized filename : " + fileName);
            success = true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found: " + fileName, e);
        } catch (InvalidClassException e) {
            Log.e(TAG, "Cache file has wrong class structure: " + fileName, e);
        } catch (NotSerializableException e) {
            Log.e(TAG, "Cache file cannot be serialized:" + fileName, e);
        } catch (IOException e) {
            Log.e(TAG, "Can't open file: " + fileName, e);
        } finally {
            try {
                // Close the object stream first so its buffered bytes are flushed into fos.
                // Closing it also closes fos, and the second close has no further effect.
                if (oos != null) {
                    oos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Can't close file: " + fileName, e);
            }
        }

        return success;
    }

    /**
     * Get the latest known object stored.
     *
     * @param fileName the file name
     * @return object of the stored object or null
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public E getLatestKnownDataFromLocalFile(@NonNull final String fileName) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        // Any failure while reading yields null, so callers cannot tell a missing file from an
        // unreadable one. The IOException subclasses must be caught before IOException itself, or
        // the code won't compile.
        try {
            Log.d(TAG, "serialized filename to read: " + fileName);
            fis = mContext.openFileInput(fileName);
            ois = new ObjectInputStream(fis);
            final Object o = ois.readObject();
            Log.d(TAG, "read serialized filename : " + fileName);

            // The cast is unchecked because of erasure. An object of another type comes back as is
            // and only fails with ClassCastException where the caller uses it.
            return (E) o;

        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found: " + fileName, e);
        } catch (InvalidClassException e) {
            Log.e(TAG, "Cache file has wrong class structure: " + fileName, e);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Class not found" + fileName, e);
        } catch (StreamCorruptedException e) {
            Log.e(TAG, "Stream is corrupted" + fileName, e);
        } catch (OptionalDataException e) {
            Log.e(TAG, "primitive class found instead of object in cached object: " + fileName, e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Error filling cache class: " + fileName, e);
        } catch (IOException e) {
            Log.e(TAG, "Can't open file: " + fileName, e);
        } catch (Exception e) {
            Log.e(TAG, "Other Exception: " + fileName, e);
        } finally {
            // This also runs on the successful return, after the object is fully read, so closing
            // here does not affect the result.
            Log.d(TAG, "FileName : " + fileName);
            try {
                if (ois != null) {
                    ois.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Can't close file: " + fileName, e);
            }
        }
        return null;
    }

    /**
     * Removes a file.
     *
     * @param filePath The absolute path of the directory containing target file
     * @param fileName The name of the file to be deleted
     */
    public void deleteFile(final String filePath, final String fileName) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "Path or file name is empty or null.");
            return;
        }
        final File file = new File(filePath, fileName);
        try {
            // File.delete returns false instead of throwing when the file is absent, so only a
            // SecurityException can reach the catch.
            file.delete();
        } catch (SecurityException e) {
            Log.e(TAG, "Failed to delete file: " + file.getAbsolutePath());
        }
    }

    /**
     * Removes all files in the file directory if any.
     */
    public void deleteAllFiles() {
        // This removes every file in the app's files directory, including files written by other
        // stores.
        deleteRecursive(mContext.getFilesDir().getAbsoluteFile());
    }

    /**
     * Recursively deleting a file or directory.
     *
     * @param fileOrDirectory the target file to be removed
     */
    private void deleteRecursive(final File fileOrDirectory) {
        // Children go first because a directory is only deleted once it is empty.
        if (fileOrDirectory.isDirectory()) {
            for (final File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }
}
