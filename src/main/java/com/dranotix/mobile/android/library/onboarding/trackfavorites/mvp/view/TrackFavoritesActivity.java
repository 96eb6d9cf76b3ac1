/*
 * Runs the music-library onboarding screen. The user ticks the library box and presses connect,
 * which leads to a storage permission check. Once storage can be read, a 2 s scan animation runs
 * while MediaScraperService starts and the presenter feeds album art to the view. The view flipper
 * only moves forward through showNext(): default page, then scanning or completed page, then one
 * more page when no music was found. When the MANAGE_MUSIC_LIBRARY_FROM_ACCOUNT extra is set,
 * connect becomes "apply" and leaving calls finish() instead of navigating onward. In that case
 * the check for returning to the continue screen is also skipped.
 */
package com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.databinding.OnboardingMusicScrapeBinding;
import com.dranotix.mobile.android.library.dataservices.MediaScraperService;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.delegate.TrackFavoritesNavigationDelegate;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.delegate.TrackerDelegate;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.presenter.TrackFavoritesPresenter;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.presenter.TrackFavoritesPresenterImpl;
import com.dranotix.mobile.android.library.ui.fragment.SplashScreenFragment;

import org.greenrobot.eventbus.EventBus;

public class TrackFavoritesActivity extends MvpActivity<TrackFavoritesView, TrackFavoritesPresenter> implements TrackFavoritesView {
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    /**
     * The progress circle fills over the same 2000 ms that the model waits before posting scan
     * completion.
     */
    public static final int MUSIC_SCAN_ANIMATION_DURATION_MS = 2000;

    private static final int MUSIC_SCAN_DEFAULT_STATE_ANIMATION_DURATION_MS = 600;
    private static final int MUSIC_SCAN_DEFAULT_LAYOUT_ANIMATION_DELAY = 500;
    private static final int VIEW_FLIPPER_FADE_IN_DURATION_MS = 200;
    private static final int VIEW_FLIPPER_FADE_OUT_DURATION_MS = 200;

    /**
     * Becomes true on the first updateAlbumArt and is never reset; the presenter reads it to
     * decide between showing art directly and queueing it.
     */
    private boolean hasAnimationStarted = false;
    private OnboardingMusicScrapeBinding binding;
    /**
     * Two slots of pending preparation steps. startNextPreparation runs slot 0 first, otherwise
     * slot 1, and clears whichever slot it ran.
     */
    private ArtistScraperServicePreparation[] trackFavoritesOption;
    private ArtistScraperServicePreparation musicscapeArtistScraperServicePreparation;
    private TrackFavoritesNavigationDelegate navigationDelegate;
    /**
     * Set when the scraper reports no music; read only when the scan completes.
     */
    private boolean musicNotFound;
    private TrackerDelegate trackerDelegate = new TrackerDelegate();
    private boolean landOnFromAccount = false;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (binding == null) {
            // Every later step in onCreate dereferences binding, so the layout has to be inflated
            // first.
            binding = DataBindingUtil.setContentView(this, R.layout.onboarding_music_scrape);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only on API 21+, because buildExitTransition uses android.transition classes; the
            // exit fade lasts 1200 ms.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().setExitTransition(buildExitTransition());
        }
        trackFavoritesOption = new ArtistScraperServicePreparation[2];
        musicscapeArtistScraperServicePreparation = new MusicScrapePreparation();
        navigationDelegate = new TrackFavoritesNavigationDelegate(this);
        binding.continueBtn.setOnClickListener(clickListener);
        // The account entry point changes the button text, the back-out paths and whether the
        // returning-user check runs.
        landOnFromAccount = getIntent().getBooleanExtra("MANAGE_MUSIC_LIBRARY_FROM_ACCOUNT", false);
        if (landOnFromAccount) {
            binding.connectBtn.setText(getString(R.string.tm_account_onboarding_apply));
            // Pre-loads the music scrape step so the account flow can start a scan without the
            // checkbox being touched.
            trackFavoritesOption[1] = musicscapeArtistScraperServicePreparation;
        }
        binding.mayBeLaterTv.setOnClickListener(clickListener);
        binding.connectBtn.setOnClickListener(clickListener);
        setupCheckboxes();
        setupViewFlipper();
        // The listener waits for the default layout's first pass so that the viewFlipper Y
        // position it offsets is already valid.
        binding.musicScrapeViewflipper.musicScrapeDefaultLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // Returning users who already reached the continue screen jump straight to the completed
        // state.
        if (!landOnFromAccount) {
            checkIfReturningtoContinueScreen();
        }
    }

    private void setupViewFlipper() {
        // Every showNext() cross-fades the pages with a 200 ms linear fade in and fade out.
        AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setInterpolator(new LinearInterpolator());
        inAnimation.setDuration(VIEW_FLIPPER_FADE_IN_DURATION_MS);

        AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
        outAnimation.setInterpolator(new LinearInterpolator());
        outAnimation.setDuration(VIEW_FLIPPER_FADE_OUT_DURATION_MS);

        binding.musicScrapeViewflipper.viewFlipper.setInAnimation(inAnimation);
        binding.musicScrapeViewflipper.viewFlipper.setOutAnimation(outAnimation);
    }

    private void setupCheckboxes() {
        binding.musicScrapeViewflipper.musicLibraryRow.setOnClickListener(clickListener);
        binding.musicScrapeViewflipper.spotifyRow.setOnClickListener(clickListener);

        binding.musicScrapeViewflipper.checkmarkSpotify.setOnClickListener(clickListener);
        binding.musicScrapeViewflipper.checkmarkMusicscrape.setOnClickListener(clickListener);

        // Restores the box from the preference that onMusicLibraryCheckmarkClicked saves.
        if (AppPreference.isMusicScrapeCheckboxChecked(this)) {
            binding.musicScrapeViewflipper.checkmarkMusicscrape.setChecked(true);
        } else {
            binding.musicScrapeViewflipper.checkmarkMusicscrape.setChecked(false);
        }

    }

    @TargetApi(21)
    private Visibility buildExitTransition() {
        Fade exitTransition = new Fade();
        exitTransition.setDuration(1200);
        exitTransition.setInterpolator(new DecelerateInterpolator());
        return exitTransition;
    }

    private void skipTrackingFavorites() {
        // The logo view is passed to the navigation delegate along with the move to location
        // selection.
        navigationDelegate.goToLocationSelectionActivity(binding.ticketmasterLogo);
    }

    private void checkStorageReadPermission() {
        // There are three outcomes. If storage is already readable, the scan starts. If it was
        // denied permanently earlier, only a snackbar is shown. Otherwise the system dialog opens,
        // and its answer arrives in onRequestPermissionsResult.
        if (!PermissionUtil.hasStoragePermission()) {
            if (AppPreference.isStoragePermissionDeniedCompletely(this)) {
                PermissionUtil.showStorageDeniedSnackBar(this, findViewById(android.R.id.content));
            } else {
                PermissionUtil.requestStoragePermission(this);
            }
        } else {
            onStoragePermissionGranted();
        }
    }

    private void onStoragePermissionGranted() {
        // The UI is switched first; then the 2 s completion timer starts, and the service starts
        // last.
        prepareUIForStartingMusicScan();
        presenter.startMusicScanTimer();
        startArtistScraperService();
    }

    private void prepareUIForStartingMusicScan() {
        // Moves from the default page to the scanning page.
        binding.musicScrapeViewflipper.viewFlipper.showNext();
        binding.connectBtn.setVisibility(View.GONE);
        binding.mayBeLaterTv.setVisibility(View.GONE);
        // Runs from 0 over the 2000 ms that the model's completion timer also waits.
        binding.musicScrapeViewflipper.progressCircle.startMusicProgress(0L, MUSIC_SCAN_ANIMATION_DURATION_MS);
        binding.musicScrapeViewflipper.progressCircle.setVisibility(View.VISIBLE);
    }

    private void startArtistScraperService() {
        Intent intent = new Intent(this, MediaScraperService.class);

        // Extras are added only for checked boxes; an unchecked box adds nothing to the intent.
        if (binding.musicScrapeViewflipper.checkmarkSpotify.isChecked()) {
            intent.putExtra("SpotifyRequired", true);
        }

        if (binding.musicScrapeViewflipper.checkmarkMusicscrape.isChecked()) {
            intent.putExtra("ScrapeMusicLibrary", true);
        }

        startService(intent);
    }

    @NonNull
    @Override
    public TrackFavoritesPresenter createPresenter() {
        return new TrackFavoritesPresenterImpl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a page view is logged again each time the screen comes back to
        // the front.
        trackerDelegate.trackPageView(landOnFromAccount);
    }

    private void checkIfReturningtoContinueScreen() {
        // A stored continue-screen count above 0 means the scan finished before, so the completed
        // page is shown without scanning.
        if (presenter.isContinueScreenToBePresented()) {
            updateUIToShowSpotifyCompletion();
        }
    }

    @Override
    public void onBackPressed() {
        // Posted before super so that subscribers hear of the back press before the activity
        // finishes.
        EventBus.getDefault().post(new SplashScreenFragment.EventOnBackPressFromOnBoardingScreen());
        super.onBackPressed();
    }

    private void updateUIToShowSpotifyCompletion() {
        // Shows the completed state without running a scan: the flipper advances and the circle is
        // set to a static 100.
        binding.musicScrapeViewflipper.viewFlipper.showNext();
        binding.musicScrapeViewflipper.progressCircle.setIndeterminate(false);
        binding.musicScrapeViewflipper.progressCircle.setVisibility(View.VISIBLE);
        binding.musicScrapeViewflipper.progressCircle.setProgress(100);
        binding.musicScrapeViewflipper.progressCircle.stopSpinning();
        binding.connectBtn.setVisibility(View.GONE);
        updateToScanCompleteUI();
    }

    private void updateToScanCompleteUI() {
        binding.musicScrapeViewflipper.albumArt.setVisibility(View.GONE);
        binding.musicScrapeViewflipper.scanStatusIndicatorTv.setText(getString(R.string.scan_complete));
        binding.musicScrapeViewflipper.scanStatusIndicatorIv.setImageResource(R.drawable.checkmark);
        binding.musicScrapeViewflipper.musicScanLargeIv.setVisibility(View.GONE);
        binding.continueBtn.setVisibility(View.VISIBLE);
        if (landOnFromAccount) {
            binding.continueBtn.setText(getString(R.string.tm_account_onboarding_close));
        }
        // Storing this makes isContinueScreenToBePresented return true on later launches.
        presenter.storeContinueScreenPresented();
    }


    @Override
    public void onNoMusicFound() {
        // Only sets a flag; the extra page flip waits until onMusicScanComplete.
        musicNotFound = true;
    }

    @Override
    public void updateAlbumArt(Uri uri) {
        // The first call flips the flag that sends later scraped images into the queue.
        if (!hasAnimationStarted) {
            hasAnimationStarted = true;
        }
        binding.musicScrapeViewflipper.albumArt.setImageURI(uri);
    }

    @Override
    public boolean hasMusicScrapeAnimationStarted() {
        return hasAnimationStarted;
    }

    @Override
    public void onMusicScanComplete() {
        // Saves the scrape time and asks for a favorites sync at next startup before updating the
        // UI.
        UserPreference.setLastScrapedDate(SharedToolkit.getApplicationContext(), System.currentTimeMillis());
        UserPreference.setFavoriteSynchronizeUponStartup(true);
        updateToScanCompleteUI();
        // Moves one page past the completed page when the scraper found no music.
        if (musicNotFound) {
            binding.musicScrapeViewflipper.viewFlipper.showNext();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PermissionUtil.TM_PERMISSION_REQUEST_STORAGE_READ) {
            // An empty grantResults array, as in a cancelled request, is handled the same way as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                trackerDelegate.trackStoragePermissionGranted();
                onStoragePermissionGranted();
            } else {
                // In the account flow a denial closes the screen. In the onboarding flow the user
                // moves on to location selection instead.
                if (landOnFromAccount) {
                    finish();
                    // A false rationale after a denial is the standard sign of "don't ask again".
                    // Storing it makes later connects show only the snackbar.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        AppPreference.setStoragePermissionDeniedCompletely(this, true);
                    }
                } else {
                    trackerDelegate.trackStoragePermissionDenied();
                    skipTrackingFavorites();
                }

            }
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes clicks by view id. Row clicks forward to their checkbox through performClick,
            // so a row and its box behave the same.
            if (v.getId() == R.id.continue_btn) {
                onContinueBtnClicked();
            } else if (v.getId() == R.id.may_be_later_tv) {
                onMaybeLaterTvClicked();
            } else if (v.getId() == R.id.checkmark_musicscrape) {
                onMusicLibraryCheckmarkClicked();
            } else if (v.getId() == R.id.connect_btn) {
                onConnectBtnClicked();
            } else if (v.getId() == R.id.music_library_row) {
                onMusicLibraryRowClicked();
            } else if (v.getId() == R.id.spotify_row) {
                onSpotifyRowClicked();
            }
        }
    };

    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Waits 500 ms, then fades controls in over 600 ms. The account flow or a checked music
            // box enables connect; otherwise it is dimmed to 0.2 and not clickable.
            binding.getRoot().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When true, the else branch sets the final alphas at once with no delay
                    // effects; connect stays at 0.2.
                    if (!isAutomation()) {
                        if (landOnFromAccount) {
                            binding.connectBtn.animate().alpha(1).setDuration(MUSIC_SCAN_DEFAULT_STATE_ANIMATION_DURATION_MS);
                            enableConnectBtn();
                        } else if (binding.musicScrapeViewflipper.checkmarkMusicscrape.isChecked()) {
                            binding.connectBtn.animate().alpha(1).setDuration(MUSIC_SCAN_DEFAULT_STATE_ANIMATION_DURATION_MS);
                            enableConnectBtn();
                        } else {
                            binding.connectBtn.animate().alpha(0.2f).setDuration(MUSIC_SCAN_DEFAULT_STATE_ANIMATION_DURATION_MS);
                            binding.connectBtn.setClickable(false);
                        }
                        binding.mayBeLaterTv.animate().alpha(1).setDuration(MUSIC_SCAN_DEFAULT_STATE_ANIMATION_DURATION_MS);

                        // Drops the flipper 60 px and then animates it back up 60 px while fading
                        // in, so it slides into place.
                        binding.musicScrapeViewflipper.viewFlipper.setY(binding.musicScrapeViewflipper.viewFlipper.getY() + 60);
                        binding.musicScrapeViewflipper.viewFlipper.animate().yBy(-60).alpha(1)
                                .setInterpolator(new LinearInterpolator()).setDuration(MUSIC_SCAN_DEFAULT_STATE_ANIMATION_DURATION_MS);

                    } else {
                        binding.connectBtn.setAlpha(0.2f);
                        binding.mayBeLaterTv.setAlpha(1);
                        binding.musicScrapeViewflipper.viewFlipper.setAlpha(1);
                    }
                }
            }, MUSIC_SCAN_DEFAULT_LAYOUT_ANIMATION_DELAY);
            // Removed right after the first callback, so the delayed fade-in is scheduled only
            // once rather than on every layout pass.
            binding.musicScrapeViewflipper.musicScrapeDefaultLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * A step that must finish before the scan; subclasses decide what startPreparation triggers.
     */
    public abstract class ArtistScraperServicePreparation {
        public abstract void startPreparation();
    }

    public class MusicScrapePreparation extends ArtistScraperServicePreparation {

        @Override
        public void startPreparation() {
            // The music scrape step is just the storage permission check, which starts the scan
            // when storage can be read.
            prepareForMusicScrape();
        }
    }

    private void prepareForMusicScrape() {
        checkStorageReadPermission();
    }

    private void onContinueBtnClicked() {
        // Marks onboarding as completed before leaving, in both flows.
        presenter.storeTrackFavoritesPrefAsCompleted();
        if (landOnFromAccount) {
            finish();
        } else {
            skipTrackingFavorites();
        }
    }

    private void onMaybeLaterTvClicked() {
        // The account flow closes without storing completion. Onboarding logs the tap, stores
        // completion and moves on.
        if (landOnFromAccount) {
            finish();
        } else {
            trackerDelegate.trackMaybeLaterButtonClicked();
            presenter.storeTrackFavoritesPrefAsCompleted();
            skipTrackingFavorites();
        }
    }

    private void onSpotifyRowClicked() {
        binding.musicScrapeViewflipper.checkmarkSpotify.performClick();
    }

    private void onMusicLibraryRowClicked() {
        binding.musicScrapeViewflipper.checkmarkMusicscrape.performClick();
    }

    private void onMusicLibraryCheckmarkClicked() {
        // Checked: enables connect and saves the choice. The null checks matter because this only
        // runs after onCreate has filled both fields.
        if (binding.musicScrapeViewflipper.checkmarkMusicscrape.isChecked() && trackFavoritesOption != null && musicscapeArtistScraperServicePreparation != null) {
            enableConnectBtn();
            AppPreference.setMusicScrapeCheckboxChecked(this, true);
            trackerDelegate.trackMusicScanCheckboxSelected();
        } else {
            // Connect is disabled only when both boxes are unchecked outside the account flow.
            if (!binding.musicScrapeViewflipper.checkmarkSpotify.isChecked()
                    && !binding.musicScrapeViewflipper.checkmarkMusicscrape.isChecked() && !landOnFromAccount) {
                disableConnectBtn();
            }

            // The slot is cleared here, but onConnectBtnClicked fills it again on every tap.
            trackFavoritesOption[1] = null;
            AppPreference.setMusicScrapeCheckboxChecked(this, false);
        }
    }

    private void disableConnectBtn() {
        binding.connectBtn.setAlpha(0.2f);
        binding.connectBtn.setClickable(false);
    }

    private void enableConnectBtn() {
        binding.connectBtn.setAlpha(1f);
        binding.connectBtn.setClickable(true);
    }

    private void onConnectBtnClicked() {
        // Re-filling slot 1 means each connect tap runs the music scrape step again, for example
        // after a denied permission.
        trackFavoritesOption[1] = musicscapeArtistScraperServicePreparation;
        trackerDelegate.trackConnectButtonClicked();
        startNextPreparation();
    }

    private void startNextPreparation() {
        // Only one slot runs per call; clearing it means a second call moves on to the next slot.
        if (trackFavoritesOption[0] != null) {
            trackFavoritesOption[0].startPreparation();
            trackFavoritesOption[0] = null;
        } else if (trackFavoritesOption[1] != null) {
            trackFavoritesOption[1].startPreparation();
            trackFavoritesOption[1] = null;
        }
    }

    private boolean isAutomation() {
        return false;
    }
}
