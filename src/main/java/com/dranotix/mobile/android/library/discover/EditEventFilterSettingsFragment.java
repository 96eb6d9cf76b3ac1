/*
 * Lets the user choose a date range and a set of event categories, then publishes the choice as a
 * discover filter. setmIntent reads incoming extras, and onAttach builds the message handler, the
 * category cache and the preferences. onCreateView wires the quick-date buttons, the date pickers
 * and the category list, whose map arrives later through handleMessage. mStartTime and mEndTime
 * are the working range; quick buttons, pickers, saving and tracking all read or overwrite them.
 * Applying runs saveSettings, trackFilter and applyFilterSettings in that order against one shared
 * Intent, then pops the back stack and posts OnFilterAppliedEvent.
 */
package com.dranotix.mobile.android.library.discover;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obrenor.app.Action;
import com.obrenor.app.model.category.Category;
import com.obrenor.app.model.category.CategoryMap;
import com.mparticle.MParticle;
import com.mparticle.identity.MParticleUser;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.animation.DiscoverFabAnimator;
import com.dranotix.android.shared.dataservices.DataResultCache;
import com.dranotix.android.shared.tracking.FilterDiscoverViewParams;
import com.dranotix.common.Predicates;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.util.DiscoverSearchFilterUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Implements Handler.Callback to receive category cache messages, OnLayoutChangeListener to track
 * the category list's width, and OnClickListener for the apply, check and reset controls.
 */
public class EditEventFilterSettingsFragment extends Fragment implements Handler.Callback, View.OnLayoutChangeListener, View.OnClickListener {

    /**
     * Argument key of the intent that opens this fragment
     */
    public static final String INTENT = "INTENT";

    /**
     * Category Map Id Data Interface Id
     */
    private static final int CATEGORY_MAP_ID = 101;

    /**
     * 15 minutes
     */
    private static long SHELF_LIFE = 15L * 60L * DateUtils.SECOND_IN_MILLIS;

    /**
     * UI and Data Handler
     */
    private Handler mHandler;

    /**
     * Category Data Request Handler
     */
    private DataResultCache<CategoryMap> categoryMapRequestHandler;

    /**
     * Category Map passed in with the intent
     */
    private CategoryMap extraCategoryMap;
    /**
     * Used only by trackFilter to turn mStartTime and mEndTime into timestamp strings. With three
     * year letters SimpleDateFormat prints the full year, so an instant at millis 0 formats as
     * 1970-01-01T00:00:00Z.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss'Z'");
    {
        // The quoted 'Z' is only literal text; setting UTC here is what makes the printed digits
        // UTC rather than device-local time.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Controls for the main view
     */
    private CompoundButton mSaveDatesSwitch;
    private CompoundButton mSaveCategorySwitch;
    private Button mFromDateButton;
    private Button mToDateButton;
    /**
     * Owns the CategoryMap whose Category objects carry the selection flags. Clicks change those
     * flags in place, and trackFilter, saveSettings and hasDefaultCategoriesSelected read them
     * from here.
     */
    private CategoriesMapAdapter mCategoryMapAdapter;
    private ExpandableListView mCategoryMapListView;

    /**
     * Local Variables
     */
    private int xCheckLeft = 300;

    /**
     * -1 means the intent gave no date; onAttach then falls back to the default range.
     */
    private long extraFilterStartDate = -1;
    private long extraFilterEndDate = -1;

    /**
     * Working range shared by quick buttons (setDateRange), DateListener (which edits these same
     * objects) and the save and tracking code, which read toMillis(true).
     */
    private Time mStartTime = new Time();
    private Time mEndTime = new Time();

    /**
     * Defaults used when no preference is stored: dates are not kept, categories are kept, and no
     * group is expanded (-1).
     */
    private boolean saveDateSetting = false;
    private boolean saveCategorySettings = true;
    private int expandedCategory = -1;

    private Time mToday = new Time();
    /**
     * Filled lazily by getDateRangeList; always use that getter, never this field directly.
     */
    private List<DateRange> dateRangeList;

    /**
     * Constant names serve as SharedPreferences keys through name(), so renaming a constant
     * orphans the value stored under the old name.
     */
    private enum prefs {saveDateSettings, saveCategorySettings, expandedCategory, savedStartDate, savedEndDate, savedDateTab}

    ;

    /**
     * Create the required startup intent for this fragment class.
     */
    public static Intent prepareEditEventFilterSettingsIntent(long filterStartDate, long filerEndDate, CategoryMap categoryMap) {
        // The category map extra is added only when non-null. setmIntent reads the date extras
        // only when that map extra is present, so with a null map the dates passed here are not
        // read back on entry.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory("com.dranotix.intent.category.EVENT_FILTER_SETTINGS");
        intent.putExtra("com.dranotix.intent.extra.FILTER_START_DATE", filterStartDate);
        intent.putExtra("com.dranotix.intent.extra.FILTER_END_DATE", filerEndDate);
        if (categoryMap != null) {
            intent.putExtra("com.dranotix.intent.extra.CATEGORY_MAP", categoryMap);
        }
        return intent;
    }

    /**
     * Keeps the intent so saveSettings can write extras into it and applyFilterSettings can read
     * them back. Missing date extras keep the current values, which start at -1.
     */
    public void setmIntent(Intent mIntent) {
        this.mIntent = mIntent;
        if (mIntent != null && mIntent.hasExtra("com.dranotix.intent.extra.CATEGORY_MAP")) {
            this.extraCategoryMap = (CategoryMap) mIntent.getSerializableExtra("com.dranotix.intent.extra.CATEGORY_MAP");
            extraFilterStartDate = mIntent.getLongExtra("com.dranotix.intent.extra.FILTER_START_DATE", extraFilterStartDate);
            extraFilterEndDate = mIntent.getLongExtra("com.dranotix.intent.extra.FILTER_END_DATE", extraFilterEndDate);
        }
    }

    @Override
    public void onAttach(final Context activity) {
        super.onAttach(activity);

        // The Handler is bound to the attaching thread's looper; DataResultCache posts progress,
        // error, finish and result messages to it, and they arrive in handleMessage. Results are
        // kept for SHELF_LIFE, 15 minutes.
        mHandler = new Handler(this);
        categoryMapRequestHandler = new DataResultCache<CategoryMap>(mHandler, Action.GET_CATEGORIES, CATEGORY_MAP_ID, SHELF_LIFE);

        // Activity-scoped preferences file; loaded values replace the field defaults only when a
        // key exists.
        sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        saveDateSetting = sharedPref.getBoolean(prefs.saveDateSettings.name(), saveDateSetting);
        saveCategorySettings = sharedPref.getBoolean(prefs.saveCategorySettings.name(), saveCategorySettings);
        expandedCategory = sharedPref.getInt(prefs.expandedCategory.name(), expandedCategory);

        // The last list entry, index 5, runs from now to the same instant two years later.
        // onAttach reads extraFilterStartDate and extraFilterEndDate here, and these stay -1
        // unless setmIntent ran before attach.
        DateRange todayDateRange = getDateRangeList().get(getDateRangeList().size() - 1);


        mStartTime.set(extraFilterStartDate == -1 ? todayDateRange.startDay : extraFilterStartDate);
        mEndTime.set(extraFilterEndDate == -1 ? todayDateRange.endDay : extraFilterEndDate);

        mToday.setToNow();
    }

    @Override
    public void onResume() {
        super.onResume();

        /**
         * Refresh the data
         */

        if (categoryMapRequestHandler.getResult(CATEGORY_MAP_ID) == null) {
            DataServices.getCategories(categoryMapRequestHandler);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Progress, error and finish messages are consumed without UI changes; an error is only
        // logged.
        if (msg.what == DataResultCache.MSG_PROGRESS) {
            return true;
        }
        if (msg.what == DataResultCache.MSG_ERROR) {
            Timber.i("DataRequestError" + msg.obj);

            return true;
        }
        if (msg.what == DataResultCache.MSG_FINISH) {
            return true;
        }
        if (msg.what == DataResultCache.MSG_RESULT &&
                DataResultCache.getAction(msg) == Action.GET_CATEGORIES) {
            // Replacing the map discards the placeholder map from onCreateView and any selections
            // made on it. Requests are sent only from onViewCreated and onResume, after
            // onCreateView has built the adapter. Returning false for other messages passes them
            // on to the Handler.
            mCategoryMapAdapter.setCategoryMap((CategoryMap) categoryMapRequestHandler.getResult(CATEGORY_MAP_ID));
            return true;
        }
        return false;
    }

    /**
     * Kept in a field so the one-shot layout listener can remove itself and animate the root
     * background.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.edit_event_filter_settings_layout, container, false);
        // Both the check control and the apply button go through the same apply path in onClick.
        view.findViewById(R.id.apply_filter_check).setOnClickListener(this);
        view.findViewById(R.id.apply_filter_button).setOnClickListener(this);
        view.findViewById(R.id.reset_filter_button).setOnClickListener(this);

        // Arguments must be set. The intent may be absent here, but the apply path later writes
        // extras into it.
        setmIntent(this.getArguments().getParcelable(INTENT));

        // The reveal animation runs only on API 21 and up; older devices show the layout without
        // it.
        if (Build.VERSION.SDK_INT >= 21) {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removing the listener on the first layout makes the reveal run once; the
                    // layout bounds passed in give the reveal its geometry.
                    view.removeOnLayoutChangeListener(this);
                    revealAnimator = new DiscoverFabAnimator(getActivity());
                    revealAnimator.setStartColor(ActivityCompat.getColor(getActivity(), R.color.tm_rebrand_blue));
                    revealAnimator.setEndColor(ActivityCompat.getColor(getActivity(), R.color.tm_rebrand_white));
                    valueAnimator = revealAnimator.getValueAnimator();
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animator) {
                            // Each animation frame sets the root background to the interpolated
                            // color, from the blue start color to the white end color.
                            view.setBackgroundColor((Integer) animator.getAnimatedValue());
                        }
                    });
                    animator = revealAnimator.getRevealAnimator(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            Timber.i("Started Reveal Animation");
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Timber.i("Animation Endded");
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            Timber.i("Animation Cancelled");
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            Timber.i("Animation Repeat");
                        }
                    });
                    // Both animators start together, so the reveal and the color fade run side by
                    // side.
                    animator.start();
                    valueAnimator.start();
                }
            });
        }

        // Starts with an empty placeholder map so the list can be bound before categories arrive.
        mCategoryMapAdapter = new CategoriesMapAdapter(getActivity(), new CategoryMap());

        // When the cache already holds a result, it is shown at once instead of waiting for a new
        // request.
        if (categoryMapRequestHandler.getResult(CATEGORY_MAP_ID) != null) {
            mCategoryMapAdapter.setCategoryMap((CategoryMap) categoryMapRequestHandler.getResult(CATEGORY_MAP_ID));
        }

        mFromDateButton = (Button) view.findViewById(R.id.start_date);
        mToDateButton = (Button) view.findViewById(R.id.end_date);

        // Must run before clearButtonSections or setSelectedQuickDateButton, which use the five
        // quick-filter buttons created here; setDateRange also needs the two date buttons found
        // just above.
        prepareShortcutHostView(view);

        // The minimum date is the moment the view was created, so neither picker offers past days.
        // Choosing a start later swaps in a To listener whose minimum is that start.
        mFromDateButton.setOnClickListener(new DateClickListener(mStartTime, System.currentTimeMillis()));
        mToDateButton.setOnClickListener(new DateClickListener(mEndTime, System.currentTimeMillis()));

        mCategoryMapListView = (android.widget.ExpandableListView) view.findViewById(R.id.expandableListView);
        // Width changes recompute xCheckLeft, the x position that separates a toggle touch from an
        // expand touch on group rows.
        mCategoryMapListView.addOnLayoutChangeListener(this);

        mCategoryMapAdapter.prepareHostView(mCategoryMapListView);

        mSaveDatesSwitch = (CompoundButton) view.findViewById(R.id.save_date_setting);
        mSaveCategorySwitch = (CompoundButton) view.findViewById(R.id.save_category_setting);

        // Switches mirror the stored preferences; the new values are only persisted when the
        // filter is applied.
        mSaveDatesSwitch.setChecked(saveDateSetting);
        mSaveCategorySwitch.setChecked(saveCategorySettings);

        if (saveDateSetting) {
            // A stored tab of 5 means no quick button was chosen. Any other index rebuilds that
            // range for the current day, so saving "this weekend" restores the coming weekend, not
            // the stored millis.
            if (sharedPref.getInt(prefs.savedDateTab.name(), 5) != 5) {
                setSelectedQuickDateButton(sharedPref.getInt(prefs.savedDateTab.name(), 5));
            } else {

                // Custom range: stored millis are used, falling back to the current working times
                // when no key exists.
                long startDate = sharedPref.getLong(prefs.savedStartDate.name(), mStartTime.toMillis(true));
                long endDate = sharedPref.getLong(prefs.savedEndDate.name(), mEndTime.toMillis(true));

                Calendar now = Calendar.getInstance();
                now.setLenient(true);
                now.setTimeInMillis(System.currentTimeMillis());

                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();

                // A past start is moved to now. A past end becomes now plus two years. Example: a
                // saved range from yesterday to next week restores as now to next week; one that
                // ended last month restores as now to two years ahead.
                if (System.currentTimeMillis() < startDate) {
                    start.setTimeInMillis(startDate);
                } else {
                    start.setTimeInMillis(System.currentTimeMillis());
                }
                if (System.currentTimeMillis() < endDate) {
                    end.setTimeInMillis(endDate);
                } else {
                    end.setTimeInMillis(System.currentTimeMillis());
                    end.add(Calendar.YEAR, 2);
                }

                // The title "saved" is never displayed; only the millis are used.
                DateRange dateRange = new DateRange("saved", start, end);
                setDateRange(dateRange);
            }
        } else {
            // When dates are not kept, every quick button is deselected and the default range at
            // index 5 is applied.
            clearButtonSections();
        }
        // When category choices are not kept, every category in the map held at this point is
        // selected.
        if (!saveCategorySettings) {
            turnOnAllCategories();
        }

        return view;
    }

    /**
     * Writes both button labels with SAVED_FORMAT and copies the range's millis into mStartTime
     * and mEndTime, which are what saving and tracking later read.
     */
    private void setDateRange(DateRange dateRange) {
        mFromDateButton.setText(DateUtils.formatDateTime(getActivity(), dateRange.startDay, SAVED_FORMAT));
        mToDateButton.setText(DateUtils.formatDateTime(getActivity(), dateRange.endDay, SAVED_FORMAT));
        mStartTime.set(dateRange.startDay);
        mEndTime.set(dateRange.endDay);

        StringBuilder rangeBuilder = new StringBuilder();

        rangeBuilder.append("From :").append(DateUtils.formatDateTime(getActivity(), dateRange.startDay, ALL_FORMAT)).append("\nTo :").append(DateUtils.formatDateTime(getActivity(), dateRange.endDay, ALL_FORMAT));
    }

    private void prepareShortcutHostView(View parent) {
        // Shared listener: it deselects all buttons and resets to the default range, then selects
        // the tapped button and applies the DateRange stored in its tag.
        final View.OnClickListener shortcutOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearButtonSections();
                v.setSelected(true);
                setDateFromButton(v);
            }
        };

        // Tags hold the DateRange objects from getDateRangeList indexes 0 to 4, computed when that
        // list was first built, so their bounds stay fixed for this fragment instance.
        buttonTodayDateQuickFilter = (Button) parent.findViewById(R.id.tab1);
        buttonTodayDateQuickFilter.setTag(getDateRangeList().get(0));
        buttonTodayDateQuickFilter.setOnClickListener(shortcutOnClickListener);

        buttonTomorrowDateQuickFilter = (Button) parent.findViewById(R.id.tab2);
        buttonTomorrowDateQuickFilter.setTag(getDateRangeList().get(1));
        buttonTomorrowDateQuickFilter.setOnClickListener(shortcutOnClickListener);

        buttonThisWeekendDateQuickFilter = (Button) parent.findViewById(R.id.tab3);
        buttonThisWeekendDateQuickFilter.setTag(getDateRangeList().get(2));
        buttonThisWeekendDateQuickFilter.setOnClickListener(shortcutOnClickListener);

        buttonNextWeekendDateQuickFilter = (Button) parent.findViewById(R.id.tab4);
        buttonNextWeekendDateQuickFilter.setTag(getDateRangeList().get(3));
        buttonNextWeekendDateQuickFilter.setOnClickListener(shortcutOnClickListener);

        buttonNextMonthDateQuickFilter = (Button) parent.findViewById(R.id.tab5);
        buttonNextMonthDateQuickFilter.setTag(getDateRangeList().get(4));
        buttonNextMonthDateQuickFilter.setOnClickListener(shortcutOnClickListener);
    }

    /**
     * Reads the DateRange placed in the view's tag by prepareShortcutHostView.
     */
    private void setDateFromButton(View mView) {
        DateRange dateFromView = (DateRange) mView.getTag();
        setDateRange(dateFromView);
    }

    /**
     * Deselects every quick button and applies the default range at index 5.
     */
    private void clearButtonSections() {
        clearButtonSectionsOtherThatDateButtons();
        setDateRange(getDateRangeList().get(5));

    }

    /**
     * Deselects the quick buttons without touching the dates; DateListener uses this so a
     * hand-picked date survives.
     */
    private void clearButtonSectionsOtherThatDateButtons() {
        buttonTodayDateQuickFilter.setSelected(false);
        buttonTomorrowDateQuickFilter.setSelected(false);
        buttonThisWeekendDateQuickFilter.setSelected(false);
        buttonNextWeekendDateQuickFilter.setSelected(false);
        buttonNextMonthDateQuickFilter.setSelected(false);
    }

    /**
     * Returns the first selected button in order, 0 to 4, or 5 when none is selected. This matches
     * both the savedDateTab sentinel and the default index in getDateRangeList. Example: only the
     * this-weekend button is selected, so the result is 2.
     */
    private int getSelectedQuickDateButton() {
        int selectedButtonIndex = buttonTodayDateQuickFilter.isSelected() ? 0 : buttonTomorrowDateQuickFilter.isSelected() ? 1 : buttonThisWeekendDateQuickFilter.isSelected() ? 2 : buttonNextWeekendDateQuickFilter.isSelected() ? 3 : buttonNextMonthDateQuickFilter.isSelected() ? 4 : 5;

        return selectedButtonIndex;
    }

    /**
     * Clears first, then selects one button and applies its range. Index 5 reapplies the default
     * range, and any other value leaves the default set by clearButtonSections.
     */
    private void setSelectedQuickDateButton(int dateTabIndex) {
        clearButtonSections();
        switch (dateTabIndex) {
            case 0:
                buttonTodayDateQuickFilter.setSelected(true);
                setDateFromButton(buttonTodayDateQuickFilter);
                break;
            case 1:
                buttonTomorrowDateQuickFilter.setSelected(true);
                setDateFromButton(buttonTomorrowDateQuickFilter);

                break;
            case 2:
                buttonThisWeekendDateQuickFilter.setSelected(true);
                setDateFromButton(buttonThisWeekendDateQuickFilter);
                break;
            case 3:
                buttonNextWeekendDateQuickFilter.setSelected(true);
                setDateFromButton(buttonNextWeekendDateQuickFilter);
                break;
            case 4:
                buttonNextMonthDateQuickFilter.setSelected(true);
                setDateFromButton(buttonNextMonthDateQuickFilter);
                break;
            case 5:
                setDateRange(getDateRangeList().get(5));
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same cache check as onResume. It runs once the view exists, so handleMessage always
        // finds the adapter.
        if (categoryMapRequestHandler.getResult(CATEGORY_MAP_ID) == null) {
            DataServices.getCategories(categoryMapRequestHandler);
        }
        // The saved expanded group is restored only if the map already has groups, which means
        // only when a cached result was available in onCreateView.
        if (saveCategorySettings && expandedCategory != -1 && mCategoryMapAdapter.getGroupCount() > 0) {
            mCategoryMapListView.expandGroup(expandedCategory);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Example: a list 500 pixels wide gives 500 - 98 - 15 = 387, so group-row touches right of
        // x 387 toggle the selection instead of expanding the group.
        xCheckLeft = (mCategoryMapListView.getWidth() - 98 - 15);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Order matters: saveSettings writes into mIntent the extras that applyFilterSettings
        // reads next, and trackFilter reads the working times before the fragment is popped and
        // the event is posted.
        if (id == R.id.apply_filter_button || id == R.id.apply_filter_check) {
            saveSettings();
            trackFilter();
            applyFilterSettings(mIntent);
            getFragmentManager().popBackStack();
            EventBus.getDefault().post(new OnFilterAppliedEvent());
        } else if (id == R.id.reset_filter_button) {
            // Reset only changes the screen; nothing is persisted until the filter is applied.
            setDefaultValues();
        }
    }

    /**
     * Clears every search and filter in the shared singleton, then sets category filters only when
     * HAS_APPLIED_CATEGORY_FILTERING is true (saveSettings sets it when not every category is
     * selected). Dates follow the same pattern. A null intent changes nothing.
     */
    private void applyFilterSettings(Intent mIntent) {
        if (mIntent != null) {
            DiscoverSearchFilterUtils discoverSearchFilterUtils = DiscoverSearchFilterUtils.getSingletonInstance();
            discoverSearchFilterUtils.clearAllSearchAndFilters();

            if (mIntent.hasExtra("com.dranotix.intent.extra.CATEGORY_MAP") && mIntent.getBooleanExtra("com.dranotix.intent.extra.HAS_APPLIED_CATEGORY_FILTERING", false)) {
                discoverSearchFilterUtils.setCategoryFilters((CategoryMap) mIntent.getSerializableExtra("com.dranotix.intent.extra.CATEGORY_MAP"));
            } else {
                discoverSearchFilterUtils.setResultsFilteredCategory(false);
            }

            if (mIntent.hasExtra("com.dranotix.intent.extra.FILTER_START_DATE") && mIntent.hasExtra("com.dranotix.intent.extra.FILTER_END_DATE") && mIntent.getBooleanExtra("com.dranotix.intent.extra.HAS_APPLIED_DATE_FILTERING", false)) {
                // The 0 defaults are never used, because both extras were checked with hasExtra
                // above.
                long startDate = mIntent.getLongExtra("com.dranotix.intent.extra.FILTER_START_DATE", 0);
                long endDate = mIntent.getLongExtra("com.dranotix.intent.extra.FILTER_END_DATE", 0);

                discoverSearchFilterUtils.setDateFilters(startDate, endDate);
            } else {
                discoverSearchFilterUtils.setResultsFilteredDate(false);
            }
        }
    }

    /**
     * Logs one FilterDiscoverViewParams event with UTC from and to strings and the label of each
     * selected parent category; subcategories are not included. The same labels are stored as a
     * user attribute on the current MParticle user.
     */
    private void trackFilter() {
        List<String> mixPanelAttribute = new ArrayList<>();

        String startDate = formatter.format(new Date(mStartTime.toMillis(true)));
        String endDate = formatter.format(new Date(mEndTime.toMillis(true)));

        final FilterDiscoverViewParams.Builder filterDiscoverViewParamsBuilder = new FilterDiscoverViewParams.Builder().addFromDate(startDate).addToDate(endDate);

        CategoryMap categoryMap = this.mCategoryMapAdapter.getCategoryMap();
        if (categoryMap != null) {
            for (Category category : categoryMap.getParentCategories()) {
                if (category.isSelected()) {
                    filterDiscoverViewParamsBuilder.addTrueCategory(category.getLabel());
                    mixPanelAttribute.add(category.getLabel());
                }
            }
        }
        filterDiscoverViewParamsBuilder.addCustomFlags();

        SharedToolkit.getEventTracker().logEvent(filterDiscoverViewParamsBuilder.build());

        // With no current user the attribute is skipped; the tracking event above is still logged.
        MParticleUser user = MParticle.getInstance().Identity().getCurrentUser();
        if (user != null) {
            user.setUserAttribute("Favorite Event Categories", mixPanelAttribute);
        }
    }

    /**
     * Linear search of the parent categories by id; returns null when the search throws
     * NoSuchElementException for a missing id.
     */
    private String getCategoryName(int categoryId) {
        try {
            Category categoryFound = Predicates.find(mCategoryMapAdapter.categoryMap.getParentCategories(), new Predicates.IPredicate<Category>() {
                @Override
                public boolean apply(Category obj) {
                    return obj.getId() == categoryId;
                }
            });
            return categoryFound.getLabel();
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void saveSettings() {
        // The switch states are read at apply time, so toggling them without applying changes
        // nothing stored.
        saveDateSetting = mSaveDatesSwitch.isChecked();
        saveCategorySettings = mSaveCategorySwitch.isChecked();

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(prefs.saveDateSettings.name(), saveDateSetting);
        editor.putBoolean(prefs.saveCategorySettings.name(), saveCategorySettings);
        // The expanded group is saved whatever the switches say; -1 means none.
        editor.putInt(prefs.expandedCategory.name(), mCategoryMapAdapter.currentlyExpandedGroup);

        // Dates and the selected tab are written only when the date switch is on; otherwise values
        // from an earlier save stay in the file.
        if (saveDateSetting) {
            editor.putLong(prefs.savedStartDate.name(), mStartTime.toMillis(true));
            editor.putLong(prefs.savedEndDate.name(), mEndTime.toMillis(true));
            editor.putInt(prefs.savedDateTab.name(), getSelectedQuickDateButton());
        }

        // apply() writes in the background; the in-memory preferences update at once.
        editor.apply();

        // The flags are the negation of the default checks, so choosing all categories and the
        // default dates publishes no filter at all.
        mIntent.putExtra("com.dranotix.intent.extra.HAS_APPLIED_CATEGORY_FILTERING", !hasDefaultCategoriesSelected());
        mIntent.putExtra("com.dranotix.intent.extra.HAS_APPLIED_DATE_FILTERING", !hasDefaultDatesSelected());
        mIntent.putExtra("com.dranotix.intent.extra.CATEGORY_MAP", mCategoryMapAdapter.categoryMap);
        mIntent.putExtra("com.dranotix.intent.extra.FILTER_START_DATE", mStartTime.toMillis(true));
        mIntent.putExtra("com.dranotix.intent.extra.FILTER_END_DATE", mEndTime.toMillis(true));
    }

    /**
     * Returns true only when every parent and every subcategory is selected; a null or empty map
     * also counts as default.
     */
    private boolean hasDefaultCategoriesSelected() {
        CategoryMap categoryMap = this.mCategoryMapAdapter.getCategoryMap();
        if (categoryMap != null) {
            for (Category category : categoryMap.getParentCategories()) {
                if (!category.isSelected()) {
                    return false;
                }
                for (Category category2 : categoryMap.getSubCategoryList(category.getId())) {
                    if (!category2.isSelected()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The dates are default only when no quick button is selected and both button labels match the
     * default range formatted at day precision. Example: a hand-picked end on the same day as now
     * plus two years still counts as default.
     */
    private boolean hasDefaultDatesSelected() {
        boolean hasDefaultDate = true;

        int defaultSelectedIndex = getDateRangeList().size() - 1;
        DateRange todayDateRange = getDateRangeList().get(defaultSelectedIndex);

        if (getSelectedQuickDateButton() != 5) {
            hasDefaultDate = false;
        }

        if (!this.mFromDateButton.getText().equals(DateUtils.formatDateTime(getActivity(), todayDateRange.startDay, SAVED_FORMAT)))
            hasDefaultDate = false;

        if (!this.mToDateButton.getText().equals(DateUtils.formatDateTime(getActivity(), todayDateRange.endDay, SAVED_FORMAT)))
            hasDefaultDate = false;
        return hasDefaultDate;
    }

    /**
     * Both branches end on the default range. Every category is selected, open groups are
     * collapsed, and the switches return to their defaults: dates off, categories on.
     */
    public void setDefaultValues() {
        if (getSelectedQuickDateButton() == 5) {
            setDateRange(getDateRangeList().get(5));
        } else {
            clearButtonSections();
        }
        turnOnAllCategories();
        for (int i = 0; i < mCategoryMapAdapter.getGroupCount(); i++) {
            if (mCategoryMapListView.isGroupExpanded(i)) {
                mCategoryMapListView.collapseGroup(i);
            }
        }
        mSaveDatesSwitch.setChecked(false);
        mSaveCategorySwitch.setChecked(true);
    }

    /**
     * Selects each parent and all of its subcategories in place, then refreshes the list; does
     * nothing when the map is null.
     */
    private void turnOnAllCategories() {
        CategoryMap categoryMap = this.mCategoryMapAdapter.getCategoryMap();
        if (categoryMap != null) {
            for (Category category : categoryMap.getParentCategories()) {
                category.setSelected(true);
                for (Category category2 : categoryMap.getSubCategoryList(category.getId())) {
                    category2.setSelected(true);
                }
            }
            mCategoryMapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds a display title plus start and end instants in millis, copied from the Calendars at
     * construction. The factories compute ranges from the current time in the default calendar and
     * time zone.
     */
    public static class DateRange {
        public DateRange(CharSequence title, Calendar start, Calendar end) {
            this.title = title;
            startDay = start.getTimeInMillis();
            endDay = end.getTimeInMillis();
        }

        /**
         * From now to 23:59:00 today; milliseconds are left as they were. Example: at 14:30 the
         * range is 14:30 to 23:59:00.
         */
        public static DateRange getTodayDateRange(String title) {
            Calendar now = Calendar.getInstance();
            now.setLenient(true);
            now.setTimeInMillis(System.currentTimeMillis());

            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();

            start.setLenient(true);
            start.setTimeInMillis(now.getTimeInMillis());
            end.setLenient(true);
            end.setTimeInMillis(now.getTimeInMillis());
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 0);
            return new DateRange(title, start, end);
        }

        /**
         * Starts one minute after today's end, at midnight, and ends a day after today's end.
         * Example: Monday 14:30 gives Tuesday 00:00 to Tuesday 23:59.
         */
        public static DateRange getTomorrowDateRange(String title) {
            Calendar now = Calendar.getInstance();
            now.setLenient(true);
            now.setTimeInMillis(System.currentTimeMillis());
            DateRange todayDateRange = DateRange.getTodayDateRange("Today");
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(todayDateRange.endDay);
            start.setTimeInMillis(todayDateRange.endDay);
            start.add(Calendar.MINUTE, 1);
            end.add(Calendar.DATE, 1);

            return new DateRange(title, start, end);
        }

        /**
         * Monday to Thursday: start moves to Friday 00:00:00. Friday or Saturday: start is now.
         * Sunday: the range runs from now to tonight. The end is always Sunday 23:59:00. Example:
         * on Wednesday, FRIDAY (6) minus WEDNESDAY (4) = 2 days ahead, and the end is 2 days after
         * that start.
         */
        public static DateRange getThisWeekendDateRange(String title) {
            Calendar now = Calendar.getInstance();
            now.setLenient(true);
            now.setTimeInMillis(System.currentTimeMillis());

            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            start.setTimeInMillis(now.getTimeInMillis());
            end.setTimeInMillis(now.getTimeInMillis());
            int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
            // Positive only from Sunday to Thursday; the Sunday case never reaches the switch.
            int daysToFriday = Calendar.FRIDAY - dayOfWeek;
            // On Sunday the weekend ends today
            if (dayOfWeek != Calendar.SUNDAY) {
                switch (dayOfWeek) {
                    case Calendar.FRIDAY:
                        end.add(Calendar.DATE, 1);
                        end.add(Calendar.DATE, 1);
                        break;
                    case Calendar.SATURDAY:
                        end.add(Calendar.DATE, 1);
                        break;
                    default:
                        start.add(Calendar.DATE, daysToFriday);
                        start.set(Calendar.HOUR_OF_DAY, 0);
                        start.set(Calendar.MINUTE, 0);
                        start.set(Calendar.SECOND, 0);
                        end.setTimeInMillis(start.getTimeInMillis());
                        end.add(Calendar.DATE, 2);
                        break;
                }
            }
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 0);
            return new DateRange(title, start, end);
        }

        /**
         * Starts one minute after this weekend's end, Monday 00:00, and ends seven days after that
         * end, the following Sunday 23:59. On a Sunday the weekend ends tonight, so the range is
         * the next Monday to the next Sunday.
         */
        public static DateRange getNextWeekDateRange(String title) {
            Calendar now = Calendar.getInstance();
            now.setLenient(true);
            now.setTimeInMillis(System.currentTimeMillis());

            DateRange thisWeekendDateRange = DateRange.getThisWeekendDateRange("ThisWeekend");

            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(thisWeekendDateRange.endDay);
            start.setTimeInMillis(thisWeekendDateRange.endDay);
            start.add(Calendar.MINUTE, 1);
            end.add(Calendar.DATE, 7);

            return new DateRange(title, start, end);
        }

        /**
         * Example: on 15 March, start becomes 1 April 00:00:00 and end is 1 May minus one minute,
         * 30 April 23:59. Setting the day to 1 after adding a month also covers 31 January, which
         * first rolls to the end of February.
         */
        public static DateRange getNextMonthDateRange(String title) {
            Calendar now = Calendar.getInstance();
            now.setLenient(true);
            now.setTimeInMillis(System.currentTimeMillis());


            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            start.setTimeInMillis(now.getTimeInMillis());
            start.add(Calendar.MONTH, 1);
            start.set(Calendar.DAY_OF_MONTH, 1);
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE,0);
            start.set(Calendar.SECOND,0);

            end.setTimeInMillis(start.getTimeInMillis());
            end.add(Calendar.MONTH,1);
            end.add(Calendar.MINUTE, -1);
            return new DateRange(title, start, end);
        }

        /**
         * From now to the same instant two years later; this is the default range at index 5, and
         * its title is empty.
         */
        public static DateRange getTwoYearsFromNowDateRange(String title) {
            Calendar now = Calendar.getInstance();
            now.setLenient(true);
            now.setTimeInMillis(System.currentTimeMillis());

            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            start.setTimeInMillis(now.getTimeInMillis());
            end.setTimeInMillis(start.getTimeInMillis());
            end.add(Calendar.YEAR,2);
            return new DateRange(title, start, end);
        }

        /**
         * Public and mutable; callers read startDay and endDay directly.
         */
        public CharSequence title;
        public long startDay;
        public long endDay;

    }

    public static class OnFilterAppliedEvent {
        // Posted on the EventBus when the Apply Filter button is clicked.
    }

    /**
     * Opens a DatePickerDialog on mTime's date and reports the choice to mListener. The optional
     * minimum date comes from either constructor or from the arguments bundle.
     */
    public static class DatePickerFragment extends DialogFragment {

        private Time mTime;
        /**
         * Zero means no minimum date.
         */
        private Long minDateMillis = 0L;
        DatePickerDialog.OnDateSetListener mListener;

        public DatePickerFragment(Time time, DatePickerDialog.OnDateSetListener listener) {
            mTime = time;
            mListener = listener;
        }

        public DatePickerFragment(Time time, DatePickerDialog.OnDateSetListener listener, Long minDate) {
            mTime = time;
            mListener = listener;
            minDateMillis = minDate;
        }

        /**
         * The system uses this constructor when it recreates the dialog; onCreate then dismisses
         * such an instance.
         */
        public DatePickerFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Made again by the system (e.g. on rotation) with the no-argument constructor, the
            // picker has no date or listener, so it closes; the date button opens a new one.
            if (mListener == null) {
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        public void setArguments(Bundle args) {
            super.setArguments(args);
            // Overrides any constructor minimum whenever the bundle carries minDate;
            // DateClickListener always supplies it this way.
            if (args.containsKey("minDate")) {
                minDateMillis = args.getLong("minDate");
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Time months are 0-based, like DatePickerDialog's, so they pass through unchanged.
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    getActivity(),
                    mListener,
                    mTime.year,
                    mTime.month,
                    mTime.monthDay);
            if (minDateMillis != 0) {
                datePickerDialog.getDatePicker().setMinDate(minDateMillis);
            }
            return datePickerDialog;
        }
    }

    /**
     * VALUES_TO_HASH formats dates set from the pickers, SAVED_FORMAT formats quick and default
     * ranges and the default check, and ALL_FORMAT adds a 24-hour time.
     */
    private static final int VALUES_TO_HASH = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
    private static final int SAVED_FORMAT = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
    private static final int ALL_FORMAT = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME;

    /**
     * Shared with the caller: saveSettings mutates it and applyFilterSettings reads it back.
     */
    private Intent mIntent;
    /**
     * Assigned in onAttach; every preference read and write uses it.
     */
    SharedPreferences sharedPref;

    /**
     * Built once per fragment and then reused, so every range reflects the moment of the first
     * call, in onAttach. Indexes 0 to 4 match the quick buttons and index 5 is the default.
     * getString requires an attached fragment.
     */
    private List<DateRange> getDateRangeList() {
        if (dateRangeList == null) {
            dateRangeList = new ArrayList<>();
            dateRangeList.add(DateRange.getTodayDateRange(getString(R.string.tm_label_today)));
            dateRangeList.add(DateRange.getTomorrowDateRange(getString(R.string.tm_label_tomorrow)));
            dateRangeList.add(DateRange.getThisWeekendDateRange(getString(R.string.tm_label_this_weekend)));
            dateRangeList.add(DateRange.getNextWeekDateRange(getString(R.string.tm_label_next_week)));
            dateRangeList.add(DateRange.getNextMonthDateRange(getString(R.string.tm_label_next_month)));
            dateRangeList.add(DateRange.getTwoYearsFromNowDateRange(""));

        }
        return dateRangeList;
    }

    /**
     * Assigned in prepareShortcutHostView; null until then.
     */
    Button buttonTodayDateQuickFilter;
    Button buttonTomorrowDateQuickFilter;
    Button buttonThisWeekendDateQuickFilter;
    Button buttonNextWeekendDateQuickFilter;
    Button buttonNextMonthDateQuickFilter;
    /**
     * Created on the first layout, API 21 and up only.
     */
    private DiscoverFabAnimator revealAnimator;
    private Animator animator;
    private ValueAnimator valueAnimator;

    private void setDate(TextView v, long time) {
        // Labels a date button after a picker choice, using VALUES_TO_HASH rather than
        // SAVED_FORMAT.
        v.setText(DateUtils.formatDateTime(getActivity(), time, VALUES_TO_HASH));
    }

    /**
     * Shows parent categories as groups and their subcategories as children, each a
     * CheckedTextView reflecting Category.isSelected. Clicks flip those flags directly on the
     * map's Category objects, and expanding a group collapses the one expanded before.
     */
    private class CategoriesMapAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener {


        public android.app.Activity activity;
        public CategoryMap categoryMap;
        public LayoutInflater inflater;
        public ExpandableListView hostView;
        /**
         * -1 means no group is expanded; saveSettings persists this value.
         */
        public int currentlyExpandedGroup = -1;

        public CategoriesMapAdapter(android.app.Activity activity, CategoryMap categoryMap) {
            super();
            this.activity = activity;
            this.categoryMap = categoryMap;
            this.inflater = activity.getLayoutInflater();

        }

        /**
         * Installs the adapter and all four listeners on the list; onGroupExpand later uses
         * hostView.
         */
        public void prepareHostView(final ExpandableListView hostview) {
            this.hostView = hostview;
            hostview.setAdapter(this);
            hostview.setOnGroupClickListener(this);
            hostview.setOnChildClickListener(this);
            hostview.setOnGroupCollapseListener(this);
            hostview.setOnGroupExpandListener(this);
        }

        public CategoryMap getCategoryMap() {
            return categoryMap;
        }

        /**
         * Replacing the map drops selections made on the old one; notifyDataSetChanged redraws the
         * list.
         */
        public void setCategoryMap(CategoryMap map) {
            categoryMap = map;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return categoryMap.getParentCategories().size();
        }

        /**
         * Children are found through the parent's id; returns 0 when TmUtil.isEmpty reports no
         * subcategories.
         */
        @Override
        public int getChildrenCount(final int groupPosition) {
            Category parent = categoryMap.getParentCategories().get(groupPosition);
            List<Category> categoryList = categoryMap.getSubCategoryList(parent.getId());
            if (TmUtil.isEmpty(categoryList)) {
                return 0;
            }
            return categoryList.size();
        }

        @Override
        public Object getGroup(final int groupPosition) {
            return categoryMap.getParentCategories().get(groupPosition);
        }

        @Override
        public Object getChild(final int groupPosition, final int childPosition) {
            Category parent = categoryMap.getParentCategories().get(groupPosition);
            List<Category> categoryList = categoryMap.getSubCategoryList(parent.getId());
            if (TmUtil.isEmpty(categoryList)) {
                return 0;
            }
            return categoryList.get(childPosition);
        }

        @Override
        public long getGroupId(final int po) {
            // Ids come from the categories; hasStableIds returns false, so the list does not rely
            // on them across changes.
            return ((Category) getGroup(po)).getId();
        }

        @Override
        public long getChildId(final int groupPosition, final int childPosition) {
            return ((Category) getChild(groupPosition, childPosition)).getId();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public android.view.View getGroupView(final int groupPosition, final boolean isExpanded, android.view.View groupView,
                                              final android.view.ViewGroup parent) {
            // Rows are recycled, so every field is set again on each bind.
            if (groupView == null) {
                groupView = inflater.inflate(R.layout.simple_checked_listrow, null);
            }
            CheckedTextView tv = (CheckedTextView) groupView;
            Category category = (Category) getGroup(groupPosition);

            SpannableString sentenceString = new SpannableString(category.getLabel());
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            sentenceString.setSpan(boldSpan, 0, sentenceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(sentenceString);
            tv.setChecked(category.isSelected());
            // The category rides in the default tag. The Boolean stored under the layout id (a
            // resource id, as keyed tags require) starts false; GroupOnTouchListener sets it and
            // onGroupClick reads it.
            groupView.setTag(category);
            groupView.setTag(R.layout.simple_checked_listrow, false);
            groupView.setOnTouchListener(new GroupOnTouchListener());
            return groupView;
        }

        @Override
        public android.view.View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                                              android.view.View childView, final android.view.ViewGroup parent) {
            // Child rows get no touch listener, so a tap anywhere on a child toggles it.
            Category category = (Category) getChild(groupPosition, childPosition);
            if (childView == null) {
                childView = inflater.inflate(R.layout.simple_checked_listrow, null);
            }
            CheckedTextView tv = (CheckedTextView) childView;
            tv.setText(category.getLabel());
            tv.setChecked(category.isSelected());
            childView.setTag(category);
            return childView;
        }

        @Override
        public boolean isChildSelectable(final int groupPosition, final int childPosition) {
            // Returning true lets the list deliver child clicks to onChildClick.
            return true;
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, android.view.View v, int groupPosition, long id) {
            // Both tags are always set in getGroupView, so the cast and unboxing below succeed.
            Category category = (Category) v.getTag();

            boolean groupClick = (boolean) v.getTag(R.layout.simple_checked_listrow);
            // A touch past xCheckLeft toggles the group and sets every subcategory to the group's
            // new state. Returning true consumes the click, so the group does not expand. Example:
            // with xCheckLeft 387, a tap at x 400 toggles and a tap at x 100 expands.
            if (groupClick) {
                category.setSelected(!category.isSelected());
                List<Category> subCat = categoryMap.getSubCategoryList(category.getId());
                if (!TmUtil.isEmpty(subCat)) {
                    for (Category subCategory : subCat) {
                        subCategory.setSelected(category.isSelected());
                    }
                }
                v.setTag(R.layout.simple_checked_listrow, false);
                this.notifyDataSetChanged();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, android.view.View v, int groupPosition, int childPosition, long id) {
            Category category = (Category) v.getTag();
            // Flips the child, then sets the parent from its children. Once atLeastOne becomes
            // true it stays true, so the parent ends up selected exactly when the clicked child or
            // any sibling is selected. Example: unchecking the only checked child of three
            // unchecks the parent.
            category.setSelected(!category.isSelected());
            List<Category> subCats = categoryMap.getSubCategoryList(category.getParentId());
            boolean atLeastOne = category.isSelected();
            if (!TmUtil.isEmpty(subCats)) {
                for (Category subCat : subCats) {
                    if (atLeastOne || subCat.isSelected()) {
                        atLeastOne = true;
                    } else {
                        atLeastOne = false;
                    }
                }
            }
            Category parentCategory = categoryMap.getCategoryParent(category.getParentId());
            if (parentCategory != null) {
                parentCategory.setSelected(atLeastOne);
            }
            this.notifyDataSetChanged();
            // Returning false leaves the list's default child-click handling in place.
            return false;
        }

        @Override
        public void onGroupCollapse(int groupPosition) {
            // Clears the tracker only when the tracked group itself collapses.
            if (groupPosition == currentlyExpandedGroup) {
                currentlyExpandedGroup = -1;
            }
        }

        @Override
        public void onGroupExpand(final int groupPosition) {
            final int priorExpandedGroup = currentlyExpandedGroup;
            // The new group is recorded before the previous one is collapsed, so the
            // onGroupCollapse fired by that collapse does not reset the tracker.
            currentlyExpandedGroup = groupPosition;
            if (priorExpandedGroup != -1) {
                hostView.collapseGroup(priorExpandedGroup);
            }
            // Posting defers the scroll until the list has laid out the newly expanded children.
            Handler h = new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {
                    hostView.collapseGroup(priorExpandedGroup);
                    smoothScrollToPosition(hostView, groupPosition);
                }
            });
        }

        /**
         * Treats the group position as a flat list position; groups above have no visible children
         * once onGroupExpand has collapsed the previous one. Skips scrolling when the row is
         * already at the top or the list cannot scroll further down.
         */
        private void smoothScrollToPosition(AbsListView listView, final int position) {
            final AbsListView listV = listView;

            View view = getChildAtPosition(listView, position);
            if (view != null) {
                if (view.getTop() == 0) {
                    // when the item is already at the top don't scroll
                    return;
                }

                if (view.getTop() > 0 && !listView.canScrollVertically(1)) {
                    // The last list item is selected but doesn't reach the top of the ListView
                    // when a new view is expanded above. In that case there is no need to scroll.
                    return;
                }
            }

            // The listener removes itself once scrolling is idle.
            listV.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(android.widget.AbsListView absListView, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        listV.setOnScrollListener(null);
                    }
                }

                @Override
                public void onScroll(android.widget.AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            Handler h = new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {
                    listV.smoothScrollToPosition(position);
                }
            });

        }


        /**
         * Converts an adapter position to a child index. Example: first visible 3 and position 5
         * give child 2. Off-screen positions return null.
         */
        private View getChildAtPosition(AbsListView view, int position) {
            final int index = position - view.getFirstVisiblePosition();
            if ((index >= 0) && (index < view.getChildCount())) {
                return view.getChildAt(index);
            } else {
                return null;
            }
        }

        /**
         * Records, for the row touched, whether the touch x lies past xCheckLeft. Returning false
         * lets click handling go on, so onGroupClick sees the flag left by the last touch event.
         */
        private class GroupOnTouchListener implements android.view.View.OnTouchListener {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean atCheck;
                if ((event.getAction() != MotionEvent.ACTION_DOWN) && (event.getAction() != MotionEvent.ACTION_CANCEL) && (event.getAction() != MotionEvent.ACTION_UP)) {
                    atCheck = event.getX() > xCheckLeft;
                } else {
                    atCheck = event.getX() > xCheckLeft;
                }
                v.setTag(R.layout.simple_checked_listrow, atCheck);
                return false;
            }

        }
    }

    /**
     * Opens the picker for the given working Time with a minimum date. Any dialog already tagged
     * "datePicker" is dismissed first, so only one is shown.
     */
    private class DateClickListener implements android.view.View.OnClickListener {
        private Time mTime;
        private Long minDate;

        public DateClickListener(Time time, Long minDate) {
            mTime = time;
            this.minDate = minDate;
        }

        @Override
        public void onClick(View v) {
            DateListener listener = new DateListener(v);
            DialogFragment prev = (DialogFragment) getFragmentManager().findFragmentByTag("datePicker");
            if (prev != null) {
                prev.dismiss();
            }
            DialogFragment newFragment = new DatePickerFragment(mTime, listener);
            Bundle args = new Bundle();
            // The minimum travels in the arguments bundle, which DatePickerFragment.setArguments
            // reads into minDateMillis.
            args.putLong("minDate", minDate);
            newFragment.setArguments(args);
            newFragment.show(getFragmentManager(), "datePicker");
        }
    }

    ;

    /**
     * The button that opened the picker decides whether the start or the end is edited;
     * quick-button selection is dropped, but the dates are kept.
     */
    private class DateListener implements android.app.DatePickerDialog.OnDateSetListener {
        View mView;

        public DateListener(View v) {
            mView = v;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int month, int monthDay) {
            // These are aliases, not copies: every write below changes the fragment's working
            // times.
            Time startDate = mStartTime;
            Time endDate = mEndTime;
            clearButtonSectionsOtherThatDateButtons();
            if (mView == mFromDateButton) {
                startDate.year = year;
                startDate.month = month;
                startDate.monthDay = monthDay;
                startDate.hour = 0;
                startDate.minute = 0;
                startDate.second = 0;
                // normalize(true) computes millis while ignoring the stored DST flag; the start is
                // 00:00:00 of the chosen day.
                long when = startDate.normalize(true);
                setDate(mFromDateButton, when);
                // A start after the end moves the end to 23:59 on the start's day. Example: end 10
                // May 23:59 and new start 12 May give 12 May 00:00 to 12 May 23:59.
                if (startDate.after(endDate)) {
                    endDate.month = startDate.month;
                    endDate.monthDay = startDate.monthDay;
                    endDate.year = startDate.year;
                    endDate.hour = 23;
                    endDate.minute = 59;
                    endDate.second = 0;
                    setDate(mToDateButton, endDate.normalize(true));
                }
                // Replaces the To listener so the end picker cannot go before the new start.
                mToDateButton.setOnClickListener(new DateClickListener(mEndTime, when));
            } else {
                endDate.year = year;
                endDate.month = month;
                endDate.monthDay = monthDay;
                endDate.hour = 23;
                endDate.minute = 59;
                endDate.second = 0;
                // An end before the start takes the start's exact instant. Example: start 12 May
                // 00:00 and a chosen end of 11 May give an end of 12 May 00:00.
                if (endDate.before(mStartTime)) {
                    endDate.set(mStartTime);
                }
                long when = endDate.normalize(true);
                setDate(mToDateButton, when);
            }
        }
    }

}
