/*
 * Plays the bundled launch video in an IntroVideoView and reports to a listener when it ends. The
 * activity calls initializePlayer to set the source, audio focus and callbacks. The view then
 * drives onPrepared, which starts playback, and onCompletion or onError, both of which end in the
 * same completion path. The isComplete flag is shared by these callbacks so a late prepare does
 * not restart a finished video. enterFullscreen and exitFullscreen adjust the activity window
 * around playback, and releasePlayer stops the view and gives back audio focus.
 */
package com.dranotix.mobile.android.library.delegate;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.listener.IntroVideoCompletionListener;
import com.dranotix.mobile.android.library.tracking.FabricTracker;
import com.dranotix.mobile.android.library.ui.views.IntroVideoView;

public class IntroVideoDelegate implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = "IntroVideoDelegate";

    /**
     * This name has no URL scheme, so getMedia falls back to the raw resource.
     */
    private static final String INTRO_VIDEO_FILE = "app_launch_video.mp4";

    private IntroVideoCompletionListener listener;
    private IntroVideoView videoView;
    private Activity activity;
    /**
     * Set only in onCompletion and never reset, so a delegate instance plays through at most once.
     */
    private boolean isComplete;

    public IntroVideoDelegate(Activity activity, IntroVideoView videoView, IntroVideoCompletionListener listener) {
        this.videoView = videoView;
        this.listener = listener;
        this.activity = activity;
    }

    public void enterFullscreen() {
        //extend window layout beyond screen decorations
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        //light status bar for the intro video
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This replaces every system UI visibility flag with the light status bar flag alone,
            // rather than adding it to the existing flags.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void exitFullscreen() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        //restore the status bar when intro video closes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clears only the light status bar bit and keeps any other flags, unlike
            // enterFullscreen, which overwrote them.
            window.getDecorView().setSystemUiVisibility(
                    window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public boolean isComplete() {
        return this.isComplete;
    }

    @SuppressWarnings("deprecation")
    public void initializePlayer() {
        Uri video = getMedia(INTRO_VIDEO_FILE);

        // From API 26 the view is told to request no audio focus. Older versions request transient
        // focus with ducking directly on the music stream, and abandonAudioFocus later releases
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        } else {
            AudioManager am = (AudioManager) SharedToolkit.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }

        //configure video view
        videoView.setVideoURI(video);
        // The delegate handles all three events itself, so this must run before playback can
        // start.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
    }

    public void pauseVideo() {
        //pause the playback on pre-N devices only
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            videoView.pause();
        }
    }

    /**
     * Abandoning focus here covers the case where the activity is closed before onCompletion has
     * fired.
     */
    public void releasePlayer() {
        videoView.stopPlayback();
        abandonAudioFocus();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        //in case the user completed while the media was playing
        if (isComplete) {
            return;
        }
        //start playing and set the background to transparent
        videoView.start();
        // The view keeps its background until the first video frame renders, then becomes
        // transparent. Returning true marks that info event as handled.
        mp.setOnInfoListener((mediaPlayer, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                videoView.setBackgroundColor(activity.getResources().getColor(R.color.tm_transparent));
                return true;
            }
            return false;
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        //flag user has completed the video
        isComplete = true;
        abandonAudioFocus();

        //restore white BG
        videoView.setBackgroundColor(activity.getResources().getColor(R.color.tm_white));

        //callback completion
        if (listener != null) listener.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "IntroVideo Play Error:" + what);
        FabricTracker.trackPlayIntroVideoError(what, extra);
        //just quit on error
        onCompletion(mp);
        return true;
    }

    @SuppressWarnings("deprecation")
    private void abandonAudioFocus() {
        // Only versions below API 26 requested focus in initializePlayer, so there is nothing to
        // release on newer versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            AudioManager am = (AudioManager) SharedToolkit.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    private Uri getMedia(String videoPath) {
        if (URLUtil.isValidUrl(videoPath)) {
            return Uri.parse(videoPath);
        } else {
            return Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.app_launch_video);
        }
    }
}
