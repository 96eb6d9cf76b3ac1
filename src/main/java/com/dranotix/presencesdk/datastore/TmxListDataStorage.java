/*
 * Persists a List to a private file in the app's files directory using Java serialization, and
 * reads it back. The whole list is written as one object, replacing the file's earlier content.
 * Reading returns the list only when it is non-empty and its first element has exactly the class
 * given to the constructor. Failures are logged and reported as false or null instead of being
 * thrown, and the two delete methods remove one named file or the whole files directory.
 */
package com.dranotix.presencesdk.datastore;

import android.content.Context;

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
import java.util.List;

/**
 * Helper class for saving and getting lists of serializable objects from the app's files directory.
 * Only a single serializable object is stored with file name passed as parameter.
 * An element class of the list is passed to ensure that the first element of the cached list
 * instance is compatible with the element class.
 */

public class TmxListDataStorage<E> {

    private static final String TAG = TmxListDataStorage.class.getSimpleName();

    private Context mContext;
    /**
     * Compared with equals against the runtime class of the first stored element, so an element
     * whose class is a subclass of E fails the check.
     */
    private Class<?> elementClass;

    public TmxListDataStorage(Context context, Class<E> elementClass) {
        this.mContext = context;
        this.elementClass = elementClass;
    }

    /**
     * Synchronized on this instance so that writes through the same storage do not interleave;
     * reads are not synchronized. Returns true only after writeObject and the first close succeed,
     * and the list and every element must be Serializable or false is returned.
     */
    public synchronized boolean storeLatestDataToLocalFile(@NonNull List<E> models, @NonNull String cacheFileName) {
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            Log.d(TAG, "serialized filename to write: " + cacheFileName);
            fos = mContext.openFileOutput(cacheFileName, Context.MODE_PRIVATE);

            os = new ObjectOutputStream(fos);
            os.writeObject(models);
            os.close();

            Log.d(TAG, "wrote serialized filename : " + cacheFileName);
            return true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found: " + cacheFileName, e);
        } catch (InvalidClassException e) {
            Log.e(TAG, "Serializing class is wrong: " + cacheFileName, e);
        } catch (NotSerializableException e) {
            Log.e(TAG, "Cache file cannot be serialized:" + cacheFileName, e);
        } catch (IOException e) {
            Log.e(TAG, "Can't open file: " + cacheFileName, e);
        } finally {
            // Runs on both paths; on success it closes streams already closed in the try, and any
            // close failure here is only logged.
            try {
                if (os != null) {
                    os.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "Can't close file: " + cacheFileName, ex);

            }
        }
        return false;
    }

    @Nullable
    public List<E> getLatestKnownDataFromLocalFile(@NonNull String cacheFileName) {
        FileInputStream fis = null;
        ObjectInputStream is = null;
        try {

            Log.d(TAG, "serialized filename to read: " + cacheFileName);
            List<E> models = null;
            fis = mContext.openFileInput(cacheFileName);

            is = new ObjectInputStream(fis);
            // Unchecked cast: only the first element's class is verified below, so the elements
            // after it are returned unchecked.
            models = (List<E>) is.readObject();

            Log.d(TAG, "read serialized filename : " + cacheFileName);
            try {
                is.close();
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "Can't close file: " + cacheFileName, ex);

            }
            // Streams are already closed, skip closing them again below
            is = null;
            fis = null;
            try {
                if (models == null || models.isEmpty()) {
                    return null;
                } else {
                    // Exact class match: with elementClass String and a stored list whose first
                    // element is an Integer, this logs and returns null.
                    if (!models.get(0).getClass().equals(elementClass)) {
                        Log.e(TAG, "Element Class is invalid! " + cacheFileName);
                        return null;
                    }
                }
                return models;
            } catch (Exception e) {
                Log.e(TAG, "Other Exception: " + cacheFileName, e);
                return null;
            }

        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found: " + cacheFileName, e);
        } catch (Exception e) {
            Log.e(TAG, "Exception reading file: " + cacheFileName, e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                Log.e(TAG, "Can't close file: " + cacheFileName, ex);

            }
        }
        return null;
    }


    /**
     * The name is resolved inside the files directory; a missing file is ignored and the result of
     * delete is not reported.
     */
    public void deleteFile(String fileName) {
        File file = new File(mContext.getFilesDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public void deleteAllFiles() {
        File file = mContext.getFilesDir().getAbsoluteFile();
        deleteRecursive(file);
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; the directory
     * passed in is deleted last, so deleteAllFiles also tries to remove the files directory
     * itself.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }
}
