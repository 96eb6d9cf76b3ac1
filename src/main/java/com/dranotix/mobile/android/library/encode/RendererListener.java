/*
 * Callbacks for batch rendering: progress as a percentage, the finished bitmaps, or failure.
 */
package com.dranotix.mobile.android.library.encode;

import android.graphics.Bitmap;

import java.util.List;

public interface RendererListener {

	void onFailure();

	void onSuccess(List<Bitmap> bitmapList);

	void onProgress(int progress);
}
