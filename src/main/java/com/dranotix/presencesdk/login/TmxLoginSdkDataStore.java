/*
 * Saves one object of type E to an app-private file with Java serialization, reads it back, and
 * deletes the file. A caller writes with storeLatestDataToLocalFile and later reads with
 * getLatestKnownDataFromLocalFile, using the same file name. The context passed to the constructor
 * is the only shared state; it chooses the app's private files directory used by all three
 * methods. Failures are logged and never thrown, so callers see only a false result, a null value,
 * or nothing at all.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * @exclude
 */
class TmxLoginSdkDataStore<E> {
    private static final String TAG = TmxLoginSdkDataStore.class.getSimpleName();
    /**
     * Used for openFileOutput, openFileInput and getFilesDir, so all three methods resolve names
     * in the same private directory.
     */
    Context mContext;

    TmxLoginSdkDataStore(Context context) {
        this.mContext = context;
    }

    /**
     * Returns true only when writeObject finished without an IOException; a null object or a null
     * name returns false and leaves the file as it was.
     */
    public boolean storeLatestDataToLocalFile(E data, String serializedFileName) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        boolean success = false;

        if (data != null && serializedFileName != null) {
            try {
                Log.d(TAG, "serialized filename to write: " + serializedFileName);
                // MODE_PRIVATE replaces any existing file of that name, so each call keeps only
                // the latest object.
                fileOutputStream = mContext.openFileOutput(serializedFileName, Context.MODE_PRIVATE);
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                // An object that is not Serializable throws NotSerializableException, an
                // IOException, so the call returns false.
                objectOutputStream.writeObject(data);
                Log.d(TAG, "wrote serialized filename : " + serializedFileName);
                // This is set before the streams close, so an error while closing is only logged
                // and the result stays true.
                success = true;
            } catch (FileNotFoundException fnfe) {
                Log.e(TAG, "File not found: " + serializedFileName, fnfe);
            } catch (IOException ioe) {
                Log.e(TAG, "IOException : " + serializedFileName, ioe);
            } finally {
                // close whichever streams were opened
                try {
                    // The object stream is closed first so its buffered bytes are flushed into the
                    // file stream before that stream closes.
                    if (objectOutputStream != null) {
                        objectOutputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException closeException) {
                    Log.e(TAG, "IOException closing file : " + serializedFileName, closeException);
                }
            }
        }
        return success;
    }

    @Nullable
    public E getLatestKnownDataFromLocalFile(String serializedFileName) {
        E cache = null;
        if (serializedFileName == null) {
            return null;
        }

        FileInputStream fiStream = null;
        ObjectInputStream oiStream = null;
        try {
            Log.d(TAG, "serialized filename to read: " + serializedFileName);
            fiStream = mContext.openFileInput(serializedFileName);
            oiStream = new ObjectInputStream(fiStream);
            // Generics are erased at runtime, so this cast does not check the type; an object of
            // another type only fails where the caller uses it as E.
            cache = (E) oiStream.readObject();
            Log.d(TAG, "read serialized filename : " + serializedFileName);
        } catch (FileNotFoundException fnfException) {
            Log.e(TAG, "getLatestKnownDataFromLocalFile: File not found " + serializedFileName,
                    fnfException);
        } catch (ClassNotFoundException cnfException) {
            Log.e(TAG, "getLatestKnownDataFromLocalFile: Class not found" + serializedFileName,
                    cnfException);
        } catch (IOException iException) {
            Log.e(TAG, "getLatestKnownDataFromLocalFile: Can't open file" + serializedFileName,
                    iException);
        } finally {
            Log.d(TAG, "FileName : " + serializedFileName);
            try {
                if (oiStream != null) {
                    oiStream.close();
                }
                if (fiStream != null) {
                    fiStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "getLatestKnownDataFromLocalFile: Can't close file" + serializedFileName,
                        e);
            }
        }
        return cache;
    }

    void removeDataAtFile(String serializedFileName) {
        if (serializedFileName == null) {
            return;
        }
        // Builds the same path that openFileOutput wrote to, because both resolve the name inside
        // getFilesDir.
        String filePath = mContext.getFilesDir() + "/" + serializedFileName;
        File fileToDelete = new File(filePath);
        if (fileToDelete.exists()) {
            boolean successfullyDeleted = fileToDelete.delete();
            // A failed delete is only logged, so a later read may still return the old object.
            if (!successfullyDeleted) {
                Log.d(TAG, "failed to delete file: " + serializedFileName);
            }
        } else {
            Log.d(TAG, "Did not delete file since it does not exist: " + serializedFileName);
        }
    }
}
