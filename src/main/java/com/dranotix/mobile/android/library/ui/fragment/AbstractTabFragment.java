/*
 * Base fragment for tabs. Subclasses must override getFragmentViewId and can override hooks such
 * as setTitle and cancelRequest. The lifecycle callbacks inflate the layout, refresh the header,
 * send a page view for one layout, and call cancelRequest on destroy view, detach and destroy. A
 * flag set by the startActivity overloads decides whether onResume calls onFragmentResume, which
 * refreshes the header again unless the redesigned-fragment configuration is on. The class also
 * pushes child fragments into a shared container, shows a lazily built progress shield, opens the
 * details screen from a search result and shows mobile ads not yet marked viewed.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;
import com.obrenor.app.model.MobileAd;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.android.shared.views.ProgressShield;
import com.dranotix.mobile.android.library.Configuration;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.dataservices.MobileAdManager;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;
import com.dranotix.mobile.android.library.ui.views.MobileAdWindow;

import timber.log.Timber;

public class AbstractTabFragment extends Fragment {
	private LayoutInflater mInflater;
	private ProgressShield dialog;
	private DialogInterface.OnClickListener dialogBackListener;
	/**
	 * Starts true, so onResume calls onFragmentResume until a startActivity overload passes false;
	 * it keeps the last value given.
	 */
	private boolean fragmentResumeFlag = true;

	public AbstractTabFragment(){
		Timber.i("lifecycle new(),getClass() " +this.getClass().getSimpleName() );
	}

	@Deprecated
	public View findViewById(int id){
		return getView().findViewById(id);
	}

	@Deprecated
	public Context getFragmentContext(){
		return getActivity();
	}

	public Bundle getDataBundle(){
		return getArguments();
	}

	@Override
	public void onDestroy(){
		Timber.i("lifecycle onDestroy(),getTag() " + getTag() );

		// getProgressShield builds the shield lazily, so dismissing here creates one if none
		// existed yet.
		dismissShield();
		cancelRequest();
		super.onDestroy();
	}

	/**
	 * Empty hook. onDestroyView, onDetach and onDestroy all call it, so an override can run
	 * several times per instance and must handle repeat calls.
	 */
	public void cancelRequest(){
		Timber.i("----cancelRequest()");
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView( inflater, container, savedInstanceState );

		Timber.i("lifecycle onCreateView() getTag() " + getTag() );
		mInflater = inflater;

		// With no container, no view is created, and the platform then skips onViewCreated for
		// this fragment.
		if (container == null ) {              // No container to attach the view to
			return null;
		}
		// Inflated without a parent, so the root element's layout params are not resolved against
		// the container.
		View view = mInflater.inflate(getFragmentViewId(), null, false);
		ViewParent parent = view.getParent();
		if(parent!=null && parent instanceof ViewGroup) {
			((ViewGroup)view.getParent()).removeAllViews();
		}
		// Runs here and again in onResume; each call returns early unless isCurrentFragment is
		// true.
		setupHeaderPanel();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated( view, savedInstanceState );
		Timber.i("lifecycle onViewCreated() getTag() " + getTag() );
		onInitView();
		onFragmentResume(false);
	}

	@Override
	public void onResume(){
		super.onResume();
		Timber.i("lifecycle onResume() getTag() " + getTag() );

		Timber.i("AbstractTabFragment,onResume,getFragmentViewId " + getFragmentViewId());

        // Page views are sent only for the marketview layout and only while this fragment counts
        // as current.
        if(isCurrentFragment() && getFragmentViewId() == R.layout.marketview){
			SharedToolkit.getTracker().pageViewed(getClass(), getTrackerParams());
        }

		setupHeaderPanel();

		// Runs on each resume while the flag is true; onFragmentResume itself only refreshes the
		// header when the redesign flag is off.
		if(isFragmentResumeSet()){
			onFragmentResume();
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		Timber.i("lifecycle onPause() class=  " +this.getClass().getSimpleName() );
	}


	@Override
	public void onDestroyView( ){
		cancelRequest();
		super.onDestroyView();
		Timber.i("lifecycle onDestroyView() class " + this.getClass().getSimpleName() );
	}

	@Override
	public void onDetach( ){
		cancelRequest();
		super.onDetach();
		Timber.i("lifecycle onDetach() tag " +getTag() );
	}

	/**
	 * Only a forced call does any work.
	 */
	private void onFragmentResume(boolean force){
		if(force){
			setupHeaderPanel();
		}
	}

	@Deprecated
	public void onFragmentResume(){
		if(!Configuration.ENABLED_REDESIGNED_FRAGMENT){
			onFragmentResume(true);
		}
	}

	/**
	 * Needs an attached activity and a tag. With the redesign flag on, the fragment must also be
	 * visible; with it off, any attached, tagged fragment counts as current. A fragment added
	 * without a tag never counts as current, so its header is never set up.
	 */
	public boolean isCurrentFragment(){
		if(getActivity() == null){
			Timber.i("---***** isCurrentFragment() getActivity() is null  " + this.getClass());
			return false;
		}else if(getTag() == null) {
			Timber.i("---***** isCurrentFragment() getTag() is null  " + this.getClass());
			return false;
		}

		if(Configuration.ENABLED_REDESIGNED_FRAGMENT){
			return isVisible();
		}else{
			return true;
		}
	}

	public void setupHeaderPanel(){
		if(!isCurrentFragment()) {
			Timber.i("------> setupHeaderPanel not current");
			return;
		}

		// setTitle is empty in this class, so the title reaches the screen only through a subclass
		// override.
		setTitle(getActivity().getTitle());

		Timber.i("getActivity().getTitle() is   " + getActivity().getTitle());
	}

	public void onInitView(){
		ListView lv = (ListView) getView().findViewById(R.id.listview);
	}

	/**
	 * Subclasses must override this; the base throws IllegalStateException naming the concrete
	 * class.
	 */
	public int getFragmentViewId(){
		throw new IllegalStateException(getClassType() + " must override AbstractTabFragment.getFragmentView()");
	}


	/**
	 * Tag format is the same as in the event detail base: simple name, ".ATF", milliseconds since
	 * boot.
	 */
	public static String generateUniqueFragmentInfoId(Class clazz) {
		return clazz.getSimpleName() + ".ATF" + android.os.SystemClock.elapsedRealtime();
	}

	/**
	 * Same push as startFragmentForResult, except the target request code is the container id
	 * itself. getArguments and extras must be non-null.
	 */
	public void startFragment( Class fragmentClass, Bundle extras) {
		int container_id = getArguments().getInt("container_id", R.id.main_fragment_holder_layout);
		extras.putInt("container_id", container_id);

		Fragment newFragment = Fragment.instantiate(getActivity(), fragmentClass.getName(), extras);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		newFragment.setTargetFragment(this, container_id);
		ft.add(container_id, newFragment, generateUniqueFragmentInfoId(fragmentClass));
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	public void startFragmentForResult( Class fragmentClass, Bundle extras, int requestCode) {
		int container_id = getArguments().getInt("container_id", R.id.main_fragment_holder_layout);
		extras.putInt("container_id", container_id);

		Fragment newFragment = Fragment.instantiate(getActivity(), fragmentClass.getName(), extras);

		newFragment.setTargetFragment(this, requestCode);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(container_id, newFragment, generateUniqueFragmentInfoId(fragmentClass));
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Does nothing unless the fragment is both resumed and current; otherwise it re-runs
	 * setupHeaderPanel.
	 */
	public void onFragmentResult( int targetRequestCode, int resultCode, Bundle data){
		if(!isResumed()){
			return;
		}
		if(!isCurrentFragment()){
			return;
		}

		setupHeaderPanel();
	}

	/**
	 * Built once with the current activity and reused for show, dismiss and isShowing.
	 */
	private ProgressShield getProgressShield() {
		if (dialog == null) {
			dialog = new ProgressShield(getActivity(), getDialogBackListener() );
		}
		return dialog;
	}

	private DialogInterface.OnClickListener getDialogBackListener() {
		if (dialogBackListener == null) {
			dialogBackListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getProgressShield().dismiss();
					if(getActivity()!=null)
						getActivity().onBackPressed();
				}
			};
		}
		return dialogBackListener;
	}


	public void showShield() {
		getProgressShield().show();
	}


	/**
	 * The shield is built on demand, so the first call returns false instead of failing on a null
	 * shield.
	 */
	public boolean isShieldShowing() {
		return getProgressShield().isShowing();
	}


	public void dismissShield() {
		getProgressShield().dismiss();
	}

	/**
	 * returns this object's class type
	 */
	public Class getClassType(){
		return getClass();
	}

	public boolean isFragmentResumeSet() {
		return fragmentResumeFlag;
	}

	/**
	 * Starts the activity and records whether onFragmentResume should run on the next resume.
	 */
	public void startActivity(Intent intent, boolean fragmentResumeFlag2){
		// The flag is stored before launching, so it decides the onResume that follows when the
		// launched activity returns.
		fragmentResumeFlag = fragmentResumeFlag2;
		super.startActivity(intent);
	}

	/**
	 * Starts the activity for a result and records whether onFragmentResume should run on the next resume.
	 */
	public void startActivityForResult(Intent intent, int requestCode, boolean fragmentResumeFlag){
		this.fragmentResumeFlag = fragmentResumeFlag;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data){
		super.onActivityResult( requestCode, resultCode, data);

		// Only a search-activity result with the OK code and non-null data opens the details
		// routing screen, forwarding every extra from the result. That launch goes through the
		// override below, so the resume flag is set back to true.
		if (requestCode == ActivityResultCode.ACTIVITY_CODE_SEARCH_ACTIVITY && resultCode == ActivityResultCode.RESULT_CODE_OK && data != null) {
            Bundle fragmentParams = data.getExtras();
            Intent goToEDP = new Intent(getActivity(), EventDetailsPageRoutingActivity.class);
            goToEDP.putExtras(fragmentParams);
            startActivity(goToEDP);
        }
	}

	@Override
	public void startActivity(Intent intent){
		startActivity(intent,true);
	}

	public void showDateTimeDiscrepancyDialog(){
		DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}
		};
		// The dialog's button only dismisses it.
		AlertDialogBox.dateTimeDiscrepancyDialog(getActivity(),dialogOnClickListener).show();
	}

	protected TrackerParams getTrackerParams() {	
		return new TrackerParams();	
	}

	/**
	 * Shows the mobile ad for the given display key if one is available and not yet viewed.
	 */
	public void showMobileAdIfAvailable(View anchor, MobileAd.DisplayKey displayKey){
		showMobileAdIfAvailable(anchor, displayKey.name());
	}

	/**
	 * Skips the ad when none is found for the key or it is already marked viewed; otherwise shows
	 * it and marks it viewed right after. A click opens a web view activity with the ad's URL and
	 * page title.
	 */
	public void showMobileAdIfAvailable(View anchor, String displayKeyName) {
		MobileAd ad = MobileAdManager.getInstance().findMobileAdForFragmentName(displayKeyName);
		if (ad != null && !ad.isViewed()) {
			Timber.i("showMobileAd: " + ad.toString());
			final MobileAdWindow maw = MobileAdWindow.makeMobileAd(getActivity(), ad);
			maw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Timber.i("start mobileAd url view:  " + maw.getMobileAd().toString());
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("URL", maw.getMobileAd().getWebViewURL());
					intent.putExtra("PAGE_TITLE", maw.getMobileAd().getWebViewTitle());
					startActivity(intent);
				}
			});
			maw.show();
			ad.setViewed(true);
		}
	}
	protected void setToolBarTitle(String titleText, Activity activity, ActionBar actionBar)
	{
		// Does nothing if the activity or action bar is null or the activity is finishing.
		// Otherwise it replaces the plain title with a custom view holding titleText and turns on
		// the home and up buttons.
		if((activity != null) && (actionBar != null) && !activity.isFinishing())
		{
			View view = getActivity().getLayoutInflater().inflate(R.layout.tm_toolbar_title_view, null);
			TextView titleTxtView =  (TextView)view.findViewById(R.id.title);
			titleTxtView.setText(titleText);

			actionBar.setCustomView(view);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);



		}
	}

	/**
	 * Empty here; setupHeaderPanel passes it the activity's title.
	 */
	public void setTitle(CharSequence title){

	}

	public void finishFragment(){
	}
}
