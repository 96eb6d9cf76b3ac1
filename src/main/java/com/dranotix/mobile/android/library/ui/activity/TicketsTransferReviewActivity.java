/*
 * Reviews and accepts a ticket transfer opened through a deep link. onCreated hands the token from
 * the intent to the shared TmCartTransferManager singleton, registers this activity as its
 * progress listener and starts the accept flow behind a shield. Progress callbacks, and a local
 * broadcast sent when the manager goes idle, call updateUI, which redraws the event, transfer,
 * delivery, personal info and card sections from the manager's state. Tapping a section opens an
 * editing screen for a result, and onActivityResult refreshes the matching section. The accept
 * button starts the purchase, and a completed purchase opens a confirmation screen; returning from
 * it closes this one.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.DeliveryServiceType;
import com.obrenor.app.model.ETicketDeliveryMethod;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.Recipient;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.dataservices.OAuthUpdateTimerTask;
import com.dranotix.android.shared.imagecache.PicassoImageView;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.CheckoutPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.resource.CreditCardResource;
import com.dranotix.android.shared.resource.DeliveryServiceImageResource;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.android.shared.views.DeliveryOptionSection;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.FragmentActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmAbstractCartActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmCINValidationActivity;
import com.dranotix.mobile.android.library.checkout.cart.TmCartActivityAction;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgress;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgressListener;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.deeplink.TmMDotDeepLink;
import com.dranotix.mobile.android.library.transfer.TmCartTransferManager;
import com.dranotix.mobile.android.library.ui.orderconfirmation.mvp.view.OrderConfirmationActivity;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * onCreated only does the transfer work when the launching intent has is_deep_link_flag set to
 * true; any other launch finishes the activity straight away.
 */
@TmMDotDeepLink("/transfer/android")
public class TicketsTransferReviewActivity extends TmAbstractCartActivity implements View.OnClickListener, TmCartProgressListener {
	/**
	 * Extra key that startSignInActivityForResult reads from the sign-in intent.
	 */
	public static final String INITIATE_CART = "INITIATE_CART";

	/**
	 * Built in the constructor, registered in onStart and unregistered in onStop, so idle
	 * broadcasts are handled only while the screen is started.
	 */
	private BroadcastReceiver tmCartReceiver;

	// Tracks the shield state so updateUI can lower it once the transfer manager reports idle
	private enum ShieldStatus {
		/**
		 * showShield sets SHIELD_UP, the idle broadcast sets LOWER_SHIELD and dismissShield sets
		 * SHIELD_DOWN; updateUI dismisses the shield only in the LOWER_SHIELD state.
		 */
		SHIELD_UP, LOWER_SHIELD, SHIELD_DOWN
	};

	/**
	 * Taken from the application context in onCreated, so onStart and onStop must run after
	 * onCreated to register and unregister the receiver.
	 */
	private LocalBroadcastManager localBroadcastManager;

	/**
	 * Each section view below stays null until its lazy getter first looks it up, then stays
	 * cached so onClick can compare the tapped view by identity.
	 */
	private View eventSection;
	private View transferSection;
	private View deliverySection;
	private LinearLayout mobileLayout;

	private View personalInfoSection;
	private View creditCardSection;

	private View validationSection;

	private View acceptTicketsSection;
	private Button acceptTicketsButton;

	private TextView acceptTicketsTerms;

	/**
	 * The accept flow sets waitingForTicketDetails before starting, TRANSFER_ACCEPTED_STARTED
	 * swaps the wait to event details, and GOT_EVENT_DETAILS clears it; onDataRequestsComplete
	 * redraws only when both flags are false.
	 */
	private boolean waitingForEventDetails = false;
	private boolean waitingForTicketDetails = false;

    /**
     * Starts as SHIELD_DOWN, so updateUI does nothing to the shield until the idle broadcast sets
     * LOWER_SHIELD.
     */
    private ShieldStatus shieldStatus = ShieldStatus.SHIELD_DOWN;

	/**
	 * Passed as the style resource to every TextAppearanceSpan for section titles; nothing in this
	 * class reassigns it.
	 */
	private int mTextAppearance = -1;

	public TicketsTransferReviewActivity() {
		// The receiver is made in the constructor so it exists before onStart registers it, and
		// the filter admits only the idle action it checks for.
		tmCartReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Timber.i("tmCartReceiver:onReceive- " + action);
				if (action.equals("tmCartTransferMgrIdle")) {
					// Marking the state and calling updateUI is how the shield comes down:
					// updateUI dismisses it only when it sees LOWER_SHIELD.
					shieldStatus = ShieldStatus.LOWER_SHIELD;
					updateUI();
				}
			}

		};
	}
	    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        Timber.i("TicketsTransferReviewActivity.onCreated()");
        localBroadcastManager = LocalBroadcastManager.getInstance(SharedToolkit.getApplicationContext());
        setContentView(R.layout.tm_ticket_transfer_review);
        setToolbar(findViewById(R.id.tool_bar));
        // FLAG_SECURE keeps the screen out of screenshots and screen recording in non-debuggable
        // builds.
        if(!SharedToolkit.isDebuggable()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
		Intent intent = this.getIntent();
		// Only a launch carrying this flag reaches the transfer code; any other launch calls
		// returnHome, which finishes the activity, though initUI below still runs for this pass.
		boolean isDeepLinked = intent.getBooleanExtra("is_deep_link_flag", false);
		
		if (isDeepLinked) {
			// If there are no extras or no token extra, the manager receives an empty string as
			// the transfer token.
			String token = "";
			intent.getData();
			Bundle extras = intent.getExtras();
			if (extras != null) {
				if (extras.getString("token") != null)
					token = extras.getString("token");
			}
			// Inside the server maintenance window no transfer is started; the dialog's button
			// clears the cart and closes the screen.
			if (ToolkitHelper.inServerMaintenanceWindow(this, TimeZone.getDefault())) {
				displayMaintenanceDialog();
			} else {
				// The shield goes up first, and the listener is added before
				// startTicketTransferAccept, so the progress callbacks from that call reach this
				// activity while input is blocked.
				showShield();
				TmCartTransferManager cart = TmCartTransferManager.getInstance();
				cart.setTransferToken(token);
				cart.addCartProgressListener(this);
				waitingForTicketDetails = true;
				cart.startTicketTransferAccept(false);
			}
		} else {
			returnHome();
		}

		// Use the app name as the action bar title
		setCustomActionBarTitle(getString(R.string.tm_app_name));

		// initUI runs after the transfer has started, so sections first show placeholders until
		// the manager's callbacks trigger updateUI.
		initUI();
	}
	
	/**
	 * Display the server maintenance dialog.
	 */
	public void displayMaintenanceDialog() {
		// Only the button listener clears the transfer manager and finishes the activity; the
		// dialog text comes from string resources.
		String title = getString(R.string.tm_server_maintenance_dialog_title);
		String msg = getString(R.string.tm_server_maintenance_dialog_message);
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TmCartTransferManager cart = TmCartTransferManager.getInstance();
				cart.clear();
				returnHome();
			}
		};
		AlertDialog dialog = AlertDialogBox.createNotificationDialog(this, msg, title, onClickListener);
		dialog.show();
	}

	@Override
	protected void onStart() {
		// Registration here is paired with unregisterReceiver in onStop, so idle broadcasts sent
		// while the screen is stopped never reach it.
		localBroadcastManager.registerReceiver(tmCartReceiver, new IntentFilter("tmCartTransferMgrIdle"));
		super.onStart();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// The OAuth status check runs only when presence login is disabled, and the class's simple
		// name is passed as the caller's label.
		if (!AppPreference.isPresenceLoginEnabled(this.getApplicationContext())) {
			OAuthUpdateTimerTask.getInstance().checkOauthStatus(TicketsTransferReviewActivity.class.getSimpleName());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		// The toolbar's home button goes through onBackPressed, so it shows the same leave
		// confirmation as the back key; the method returns true for every item.
		if (itemId == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	@Override
	protected void onStop() {
		localBroadcastManager.unregisterReceiver(tmCartReceiver);
		super.onStop();
	}

	/**
	 * Each getter finds its view, attaches click listeners where needed and fills in the first
	 * content; updateUI then sets visibility from the sign-in state and delivery type.
	 */
	private void initUI() {
		getEventSection();
		getTransferSection();
		getDeliverySection();
		getPersonalInfoSection();
		getCreditCardSection();
		getValidationSection();
		getAcceptTicketsSection();
		updateUI();
	}

	/**
	 * Personal info ends up hidden in every branch. Signed in with paper delivery, or with
	 * e-ticket delivery that has a card entry, shows the card section; any other signed-in
	 * delivery hides it, and signed out hides delivery, card and personal info.
	 */
	private void updateUI() {
		if (shieldStatus == ShieldStatus.LOWER_SHIELD) {
			dismissShield();
		}

		updateEventSection();
		refreshTransferSection();

		if (MemberPreference.isSignedIn(this.getApplicationContext())) {
			getDeliverySection().setVisibility(View.VISIBLE);

			if (TmCartTransferManager.getInstance().isPaperDelivery()) {
				getPersonalInfoSection().setVisibility(View.GONE);
				getCreditCardSection().setVisibility(View.VISIBLE);
			} else if (TmCartTransferManager.getInstance().isEticketDelivery() && TmCartTransferManager.getInstance().hasCreditCardEntry()) {
				getPersonalInfoSection().setVisibility(View.GONE);
				getCreditCardSection().setVisibility(View.VISIBLE);
			} else {
				getPersonalInfoSection().setVisibility(View.GONE);
				getCreditCardSection().setVisibility(View.GONE);
			}

			refreshDeliverySection();
			refreshPersonalInfoSection();
			refreshCreditCardSection();
		} else {
			getDeliverySection().setVisibility(View.GONE);
			getCreditCardSection().setVisibility(View.GONE);
			getPersonalInfoSection().setVisibility(View.GONE);
		}
	}

	public View getEventSection() {
		// The field is set before updateEventSection runs; updateEventSection calls this getter
		// again, and the cached field is what stops that from recursing.
		if (eventSection == null) {
			eventSection = findViewById(R.id.event_block);
			eventSection.setOnClickListener(this);
			// Clears the background of the section's text view.
			this.getEventSection().findViewById(android.R.id.text1).setBackgroundResource(0);
			updateEventSection();
		}
		return eventSection;
	}
	
	@Override
	public AlertDialog getUserLeftCartDialog() {
		// Built once with an empty message; onResume sets the real message before showing it, and
		// closing the dialog by any path triggers the dismiss listener that finishes the screen.
		if (userLeftCartDialog == null) {
			DialogInterface.OnClickListener AlertListener = new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					userLeftCartDialog.dismiss();
				}
			};
			userLeftCartDialog = AlertDialogBox.createNotificationDialog(this, "", getString(R.string.tm_sorry_dialog_title),
					AlertListener);
			DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					returnHome();
				}
			};
			userLeftCartDialog.setOnDismissListener(onDismissListener); 
		}
		return userLeftCartDialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A saved abandoned-cart flag shows the dialog that closes this screen once dismissed; the
		// resume broadcast is sent either way.
		boolean userAbandonedCart = CheckoutPreference.getUserAbandonedCart(this);
		Timber.i("TicketsTransferReviewActivity onResume() userAbandonedCart " + userAbandonedCart);
		if (userAbandonedCart) {
			getUserLeftCartDialog().setMessage(getString(R.string.tm_dialog_box_user_left_cart));
			getUserLeftCartDialog().show();
		}
		// Tells local listeners that a cart screen is resuming; this uses its own
		// LocalBroadcastManager lookup rather than the field.
		Intent intent = new Intent(TmCartActivityAction.CART_ACTIVITY_RESUMING.toString());
		LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		Timber.i("TicketsTransferReviewActivity.onDestroy()");

		super.onDestroy();

		// Stops progress callbacks from reaching a destroyed activity; cartDestroy also cancels
		// the transfer held by the singleton.
		TmCartTransferManager.getInstance().removeCartProgressListener(this);

		cartDestroy();
	}

	@Override
	public void showShield() {
		// Recording SHIELD_UP keeps updateUI from lowering the shield until the next idle
		// broadcast.
		shieldStatus = ShieldStatus.SHIELD_UP;
		super.showShield();
	}

	@Override
	public void dismissShield() {
		// Any dismissal resets the state to SHIELD_DOWN, including the call updateUI makes, so one
		// idle broadcast lowers the shield once.
		shieldStatus = ShieldStatus.SHIELD_DOWN;
		super.dismissShield();
	}

	public void updateEventSection() {
		// With an event, the text is the styled title, then the venue line, which is empty when
		// the venue or its name is missing, then the date only when it is non-empty. Example:
		// title "Show", no venue, date "Sat" gives "Show\n\nSat".
		if (TmCartTransferManager.getInstance().hasEvent()) {
			Event event = TmCartTransferManager.getInstance().getEvent();
			getEventSection().setVisibility(View.VISIBLE);
			getEventImage().loadImage(event);
			String eventTitle = event.getTitle();
			String venueName = (event.getVenue() == null ? null : event.getVenue().getVenueName());
			if (TmUtil.isEmpty(venueName)) {
				venueName = "";
			}
			String eventDate = event.getLongFormattedEventDate();
			// Title, venue and date
			SpannableStringBuilder ssb = new SpannableStringBuilder(eventTitle);
			ssb.setSpan(new TextAppearanceSpan(this, mTextAppearance), 0, eventTitle.length(), 0);
			ssb.append("\n").append(venueName);

			if (!TmUtil.isEmpty(eventDate)) {
				ssb.append("\n").append(eventDate);
			}

			((TextView) getEventSection().findViewById(android.R.id.text1)).setText(ssb);
			// Asks the whole window to re-measure, since the new text can change the section's
			// height.
			getEventSection().getRootView().requestLayout();
		} else {
			// Without an event the section shows a placeholder image and four "---" lines, and
			// only the first two lines get the title style.
			getEventSection().setVisibility(View.VISIBLE);
			getEventImage().setImageResourceRsid(R.drawable.placeholder_image);
			SpannableStringBuilder ssbBlank = new SpannableStringBuilder("---\n---");
			ssbBlank.setSpan(new TextAppearanceSpan(this, mTextAppearance), 0, "---\n---".length(), 0);
			ssbBlank.append("\n---");
			ssbBlank.append("\n---");
			((TextView) eventSection.findViewById(android.R.id.text1)).setText(ssbBlank);
		}
	}

	public PicassoImageView getEventImage() {
		// Looks the image view up inside the event section each time instead of caching it.
		return (PicassoImageView) getEventSection().findViewById(R.id.picassoimageview);
	}

	private View getTransferSection() {
		// The title text is set once here; refreshTransferSection only rewrites the ticket count
		// line below it.
		if (transferSection == null) {
			transferSection = findViewById(R.id.transfer_block);
			transferSection.setOnClickListener(this);

			String transferTitle = getString(R.string.tm_review_transfer_title);
			SpannableStringBuilder ssb = new SpannableStringBuilder(transferTitle);
			ssb.setSpan(new TextAppearanceSpan(this, mTextAppearance), 0, transferTitle.length(), 0);
			((TextView) transferSection.findViewById(android.R.id.text1)).setText(ssb);
			refreshTransferSection();
		}
		return transferSection;
	}

	public void refreshTransferSection() {
		// Uses the transferSection field directly, so getTransferSection must have run first;
		// initUI ensures that before any updateUI. Example: a cart with 3 purchased tickets shows
		// the plural resource for a quantity of 3, and with no cart the line is empty.
		SpannableStringBuilder ssb = new SpannableStringBuilder("");
		if (TmCartTransferManager.getInstance().getCart() != null) {
			List<PurchasedTicket> ticks = TmCartTransferManager.getInstance().getCart().getPurchasedTickets();
			ssb.append(getResources().getQuantityString(R.plurals.tm_tickets, ticks.size(), ticks.size()));
		}
		((TextView) transferSection.findViewById(R.id.transfer_details)).setText(ssb);
	}

	public View getDeliverySection() {
		if (deliverySection == null) {
			deliverySection = findViewById(R.id.delivery_block);
			deliverySection.setOnClickListener(this);
			refreshDeliverySection();
		}
		return deliverySection;
	}

	public void refreshDeliverySection() {
		// Clearing the layout first keeps repeated refreshes from stacking duplicate e-ticket
		// icons.
		getMobileLayout().removeAllViews();
		String deliveryTitle = "";
		String deliveryInfo = "";

		if (TmCartTransferManager.getInstance().getCart() != null
				&& TmCartTransferManager.getInstance().getSelectedDelivery() != null) {
			DeliveryOption deliveryopt = TmCartTransferManager.getInstance().getSelectedDelivery();
			deliveryTitle = deliveryopt.getTitle();
			deliveryInfo = deliveryopt.getDescription();
			// Check for delivery mode mobile
			if (!TmUtil.isEmpty(deliveryopt.getDeliveryOptionServiceLevels()) && DeliveryServiceType.isETicket(deliveryopt.getServiceLevel())) {
				deliveryInfo = "";
				for (ETicketDeliveryMethod eTicketMethod : deliveryopt.getDeliveryOptionServiceLevels()) {
					DeliveryOptionSection mobileSection = createDeliveryOptionSectionView(eTicketMethod.getServiceLevelType());
					if (mobileSection != null) {
						getMobileLayout().addView(mobileSection);
					}
				}
			}
		} else {
			deliveryTitle = getString(R.string.tm_review_delivery_title);
			deliveryInfo = "";
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(deliveryTitle);
		ssb.setSpan(new TextAppearanceSpan(this, mTextAppearance), 0, deliveryTitle.length(), 0);
		// The description is read as HTML. deliverySection is used directly, so getDeliverySection
		// must have run before this.
		ssb.append("\n").append(Html.fromHtml(deliveryInfo));
		((TextView) deliverySection.findViewById(android.R.id.text1)).setText(ssb);
	}

	public LinearLayout getMobileLayout() {
		if (mobileLayout == null) {
			mobileLayout = ((LinearLayout) findViewById(R.id.mobile_entry_layout));
		}
		return mobileLayout;
	}

	public DeliveryOptionSection createDeliveryOptionSectionView(String serviceLevel) {
		// Returns null when no drawable id above zero matches the service level, and callers skip
		// null instead of adding an empty view.
		DeliveryOptionSection delvSection = new DeliveryOptionSection(this.getApplicationContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		int drawableResID = DeliveryServiceImageResource.getDrawableETicketImage(serviceLevel);
		if (drawableResID > 0) {
			delvSection.setIcon(drawableResID);
			return delvSection;
		} else {
			return null;
		}
	}

	public View getValidationSection() {
		// The validation text comes from an HTML string resource; no click listener is set on this
		// section.
		if (validationSection == null) {
			validationSection = findViewById(R.id.validation_block);
			String validationText = getString(R.string.tm_review_validation_text);
			SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(validationText));
			((TextView) validationSection.findViewById(android.R.id.text1)).setText(ssb);
		}
		return validationSection;
	}

	public View getPersonalInfoSection() {
		if (personalInfoSection == null) {
			personalInfoSection = findViewById(R.id.personal_info_block);
			refreshPersonalInfoSection();
		}
		return personalInfoSection;
	}

	public void refreshPersonalInfoSection() {
		// Without a recipient the section text is left as it was.
		Recipient recipient = TmCartTransferManager.getInstance().getRecipient();
		if (recipient != null) {
			// The name line, first and last name joined by a space, is styled as the title; the
			// decrypted email goes on the next line.
			String nameEncrypted = recipient.getFname() + " " + recipient.getLname();
			SpannableStringBuilder ssb = new SpannableStringBuilder(nameEncrypted);
			ssb.setSpan(new TextAppearanceSpan(this, mTextAppearance), 0, nameEncrypted.length(), 0);
			ssb.append(" ").append("\n");

			// If decryption throws GeneralSecurityException or IOException, the stack trace is
			// printed and the email is left out, but the name is still shown.
			try {
				String email = Utils.decrypt(recipient.getEmail());
				ssb.append(email);
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			((TextView) this.getPersonalInfoSection().findViewById(android.R.id.text1)).setText(ssb);
		}
	}

	public View getCreditCardSection() {
		if (creditCardSection == null) {
			creditCardSection = findViewById(R.id.credit_card_block);
			creditCardSection.setOnClickListener(this);
			refreshCreditCardSection();
		}
		return creditCardSection;
	}

	public void refreshCreditCardSection() {
		// A missing payment or a payment without a card both count as no card.
		PaymentMethod payment = TmCartTransferManager.getInstance().getSelectedPayment();
		PaymentCard card = null;
		if(payment!=null){
			card = payment.getPaymentCard();
		}
		String title = null;
		Timber.i("TicketsTransferReviewActivity.refreshCreditCardSection card=" + card);
		View infoBlock = this.getCreditCardSection().findViewById(R.id.credit_card_details);
		// With no card the title asks for one and is followed by the HTML "required" text, and the
		// card details block is hidden; with a card the details block is filled and shown.
		if (card == null) {
			title = getString(R.string.tm_review_enter_credit_card_title);
		} else {
			title = getString(R.string.tm_review_paperless_credit_card_title);
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(title);
		ssb.setSpan(new TextAppearanceSpan(this, mTextAppearance), 0, title.length(), 0);

		if (card == null) {
			String deliveryInfo = getString(R.string.tm_review_required_field);
			ssb.append(" ").append(Html.fromHtml(deliveryInfo));
			infoBlock.setVisibility(View.GONE);
		} else {
			// The displayed number comes from ToolkitHelper's formatting of the whole payment, not
			// from the card object.
			String ccNumber = ToolkitHelper.getFormattedPaymentCardNumber(payment);
			Timber.i("TicketsTransferReviewActivity.refreshCreditCardSection ccNumber=" + ccNumber);
			((TextView) this.getCreditCardSection().findViewById(R.id.credit_card_number)).setText(ccNumber);
			String paymentNetwork = card.getIssuer();

			// Credit card image
			ImageView ccImage = (ImageView) infoBlock.findViewById(R.id.credit_card_image);
			// The image view is optional in the layout, so the issuer image is set only when it
			// exists.
			if (ccImage != null) {
				ccImage.setImageResource(CreditCardResource.getCreditCardImage(paymentNetwork));
			}
			infoBlock.setVisibility(View.VISIBLE);
		}
		((TextView) this.getCreditCardSection().findViewById(R.id.credit_card_title)).setText(ssb);
	}

	public View getAcceptTicketsSection() {
		if (acceptTicketsSection == null) {
			// The transfer policy URL from preferences is formatted into the terms resource before
			// the HTML is parsed into link spans.
			String transferTicketUrl = AppPreference.getTransferPolicyUrl(getApplicationContext());
			acceptTicketsSection = findViewById(R.id.accept_tickets_block);
			SpannableString termsText = new SpannableString(Html.fromHtml(getString(R.string.tm_review_accept_tickets_text, transferTicketUrl)));
			// Swaps the parsed link spans in place for ones that open the in-app web view; the
			// return value is not needed because termsText itself is changed.
			deepLinkifyUrls(termsText);
			
			acceptTicketsTerms = (TextView) acceptTicketsSection.findViewById(android.R.id.text1);
			acceptTicketsTerms.setText(termsText);

			// LinkMovementMethod is what lets taps reach the URLSpan click handlers inside the
			// text view.
			acceptTicketsTerms.setMovementMethod(LinkMovementMethod.getInstance());
			getAcceptTicketsButton();
		}
		return acceptTicketsSection;
	}

	/**
	 * Replace the URL spans so that links open in the in-app web view.
	 */
	public Spanned deepLinkifyUrls(Spannable s) {
		// The spans are collected before the loop, so removing and re-adding them does not disturb
		// the iteration; end is reused for each span's own range.
		int end = s.length();
		URLSpan[] urlSpans = s.getSpans(0, end, URLSpan.class);
		for(URLSpan originalSpan : urlSpans) {

			int start = s.getSpanStart(originalSpan);
			end = s.getSpanEnd(originalSpan);
			s.removeSpan(originalSpan);
			// Each replacement keeps the original URL and the same start and end, and is set with
			// SPAN_EXCLUSIVE_EXCLUSIVE so text inserted at its edges is not linked.
			URLSpan urlSpan = new URLSpan (originalSpan.getURL()) {
				@Override
				public void onClick(View view) {
					TextView textView = (TextView)view;
					// The click finds this span among the view's URL spans by equality, so it can
					// read the displayed text it covers and use that as the web view's page title.
					for (URLSpan urlSpan : textView.getUrls()) {
						if (urlSpan.equals(this)) {
							Spannable spbt = (Spannable) textView.getText();
							String url = spbt.subSequence(spbt.getSpanStart(urlSpan), spbt.getSpanEnd(urlSpan)).toString();
							// The web view gets the span's URL, the linked text as its title, and
							// a flag marking that it was started from the cart.
							Intent intent = new Intent(view.getContext(), WebViewActivity.class);
							intent.putExtra("URL", urlSpan.getURL());
							intent.putExtra("PAGE_TITLE", url);
							intent.putExtra("STARTED_FROM_CART", true);
							startActivity(intent);
							break;
						}
					}
				}
			};

			s.setSpan(urlSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}

	public View getAcceptTicketsButton() {
		// Lazily found and given this activity as its click listener; onClick compares the tapped
		// view against this cached button.
		if (acceptTicketsButton == null) {
			acceptTicketsButton = (Button) findViewById(R.id.accept_tickets_button);
			acceptTicketsButton.setOnClickListener(this);
		}
		return acceptTicketsButton;
	}

	// OnClickListener
	@Override
	public void onClick(View v) {
		// An empty cart wins over any tapped view: the transfer is cancelled and the screen
		// closes.
		if (TmCartTransferManager.getInstance().isCartEmpty()) {
			cartDestroy();
			returnHome();
		} else if (v == getTransferSection()) {
			Timber.i("transferaccept .onClick() - getTransferSection() ");
			// Opens the tickets screen in invite view with the event and the cart's purchased
			// tickets; the cast requires the cart's list to be an ArrayList.
			Intent intent = new Intent(this, MyTicketsActivity.class);
			intent.putExtra("BUNDLE_KEY_EVENT", TmCartTransferManager.getInstance().getEvent());
			intent.putExtra("STARTED_FROM_CART", true);
			intent.putExtra("BUNDLE_KEY_PURCHASE_TICKET_LIST",
					(ArrayList<PurchasedTicket>) TmCartTransferManager.getInstance().getCart().getPurchasedTickets());
			intent.putExtra("BUNDLE_KEY_MY_TICKET_VIEW", AbstractTicketsActivity.TicketView.TICKETS_INVITE);
			startActivity(intent);
		} else if (v == getEventSection()) {
			Timber.i("transferaccept .onClick() - getEventSection()");
			startTabFragmentForEventDetails();

		} else if (v == getDeliverySection()) {
			Timber.i("transferaccept .onClick() - getDeliverySection()");
			Intent intent = new Intent(getApplicationContext(), TicketsTransferDeliveryOptionsActivity.class);
			// The delivery, card and personal info screens return through onActivityResult, which
			// refreshes the matching section on RESULT_OK.
			startActivityForResult(intent, ActivityResultCode.ACTIVITY_CODE_DELIVERY_OPTION);
		} else if (v == getCreditCardSection()) {
			Timber.i("transferaccept .onClick() - getCreditCardSection()");
			Intent intent = new Intent(this.getBaseContext(), TicketTransferSelectCardActivity.class);
			startActivityForResult(intent, ActivityResultCode.ACTIVITY_CODE_SELECT_CREDIT_CARD);

		} else if (v == getValidationSection()) {
			Timber.i("transferaccept .onClick() - getValidationSection()");

		} else if (v == getPersonalInfoSection()) {
			Timber.i("transferaccept .onClick() - getPersonalInfoSection()");
			Intent intent = new Intent(getApplicationContext(), TicketsTransferPersonalInfoActivity.class);
			// The current recipient is passed in so the edit screen can prefill it; the cast
			// requires the recipient to be Parcelable.
			intent.putExtra("BUNDLE_KEY_RECIPIENT", (Parcelable) TmCartTransferManager.getInstance().getRecipient());
			startActivityForResult(intent, ActivityResultCode.ACTIVITY_CODE_PERSONAL_INFO);

		} else if (v == getAcceptTicketsButton()) {
			Timber.i("transferaccept .onClick() - getAcceptTicketsButton()");
			TmCartTransferManager cartTransfer = TmCartTransferManager.getInstance();
			// The listener is added again before starting so the purchase's progress callbacks
			// reach this screen; the returned code is mapped to the next step by
			// startPurchaseResultCode.
			cartTransfer.addCartProgressListener(this);
			int transferStartResult = cartTransfer.startPurchaseTransfer();
			startPurchaseResultCode(transferStartResult);
		} else {
			Timber.i(".onClick() - " + v.getClass().getSimpleName());
		}
	}

	/**
	 * Start an activity based on the result code.
	 */
	private void startPurchaseResultCode(int result) {
		// Not signed in opens sign-in, a missing payment method or incomplete recipient data shows
		// an error, a required CIN opens the entry screen, and OK sends tracking and raises the
		// shield; any other code does nothing.
		if (result == ActivityResultCode.RESULT_CODE_USER_NOT_SIGNED_IN) {
			// Send them to the login activity.
			Bundle b = new Bundle();
			b.putBoolean("STARTED_FROM_CART", true);
			startSignInActivityForResult(this, b, ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
		} else if (result == ActivityResultCode.RESULT_CODE_PAYMENT_NOT_AVAILABLE) {
			displayErrorDialog(this.getString(R.string.tm_transfer_payment_method_not_available));
		} else if (result == ActivityResultCode.RESULT_CODE_CIN_REQUIRED) {
			// Launch the CVV entry screen and then wait..
			Intent intent = new Intent(this, TmCINValidationActivity.class);
			// The card image comes from the selected payment's card issuer, so this branch needs a
			// selected payment that has a card.
			intent.putExtra("BUNDLE_KEY_CREDIT_CARD_IMAGE",
					CreditCardResource.getCreditCardImage(TmCartTransferManager.getInstance().getSelectedPayment().getPaymentCard().getIssuer()));
			startActivityForResult(intent, TmActivityResultCode.CART_ACTIVITY_CODE_CIN_VALIDATION);
		} else if (result == ActivityResultCode.RESULT_CODE_RECIPIENT_DATA_INCOMPLETE) {
			displayErrorDialog(this.getString(R.string.tm_transfer_customer_information_not_available));
		} else if (result == ActivityResultCode.RESULT_CODE_OK) {
			// Do nothing but lock down the UI and send tracking
			Tracker tracker = SharedToolkit.getTracker();
			if (tracker != null) {
				TrackerParams params = new TrackerParams();
			    Event event =TmCartTransferManager.getInstance().getEvent();
			    if(event != null){
			    	// Tracking needs at least one purchased ticket, since the first one decides
			    	// the ticket type.
			    	ArrayList<PurchasedTicket> purchasedTickets = (ArrayList<PurchasedTicket>) TmCartTransferManager.getInstance().getCart().getPurchasedTickets();
			    	params.setEventParam(event);
			    	params.setArtistParam(event.getHeadlinerArtist());
			    	params.setVenueParam(event.getVenue());
			    	params.setPurchasedTickets(purchasedTickets);
			    	PurchasedTicket purchasedTicket = purchasedTickets.get(0);	  
			    	// Example: a first ticket whose order type isResale accepts gives "Resale";
			    	// any other type, or a null first entry, gives "Primary".
			    	String ticketType = purchasedTicket == null ? "Primary" : (Order.OrderType.isResale(purchasedTicket.getOrderType() ) ? "Resale" : "Primary");
					params.setTicketType(ticketType);			    	
				   	tracker.ticketTransferAccepted(params);
			    }
			}
			// The shield stays up until PURCHASE_COMPLETED or an error callback dismisses it.
			this.showShield();
		}
	}

	/**
	 * Send the user to the captive sign-in activity. Pass the results back to the calling activity.
	 */
	public void startSignInActivityForResult(Activity activity, Bundle extras, final int resultCode) {

		// Make sure the user is still not signed in.
		// Maybe they changed in the interim.
		if (!MemberPreference.isSignedIn(activity.getApplicationContext())) {
			// The sign-in check is repeated because the user may have signed in since the result
			// code was produced; if signed in, nothing is started.
			Intent intent = LoginUtil.getSignInIntent(activity);
			intent.getBooleanExtra(INITIATE_CART, false);

			if (extras != null) {
				// The caller's extras, here STARTED_FROM_CART, are merged into the sign-in intent.
				intent.putExtras(extras);
			}

			// Bring them to the login flow.
			activity.startActivityForResult(intent, resultCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child screen returning USER_LEFT_CART closes this screen whatever the request was; the
		// other branches act only on their own request code.
		Timber.d("TicketsTransferReview : onActivityResult requestCode = " + requestCode
				+ " resultCode = " + resultCode);
		if (resultCode == ActivityResultCode.RESULT_CODE_USER_LEFT_CART) {
			returnHome();
		} else if (requestCode == ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY) {
			// After a successful sign-in this screen's result is set to RESULT_OK and the manager
			// is told so it can continue the transfer.
			if (MemberPreference.isSignedIn(this.getApplicationContext())) {
				this.setResult(Activity.RESULT_OK);
				TmCartTransferManager.getInstance().userSignedIn();
			}
		} else if (requestCode == ActivityResultCode.ACTIVITY_CODE_DELIVERY_OPTION) {
			if (resultCode == Activity.RESULT_OK) {
				refreshDeliverySection();
			}
		} else if (requestCode == ActivityResultCode.ACTIVITY_CODE_SELECT_CREDIT_CARD) {
			if (resultCode == Activity.RESULT_OK) {
				refreshCreditCardSection();
			}
		} else if (requestCode == ActivityResultCode.ACTIVITY_CODE_PERSONAL_INFO) {
			if (resultCode == Activity.RESULT_OK) {
				// The edited recipient is passed to the manager only when the extra is present and
				// non-null; the section redraw comes from updateUI below.
				if (data != null && data.hasExtra("BUNDLE_KEY_RECIPIENT")) {
					Recipient mod_recipient = data.getParcelableExtra("BUNDLE_KEY_RECIPIENT");
					Timber.i("mod_recipient= " + mod_recipient);
					if (mod_recipient != null) {
						TmCartTransferManager.getInstance().personalInfoUpdated(mod_recipient);
					}
				}
			}
		} else if (requestCode == TmActivityResultCode.CART_ACTIVITY_CODE_CIN_VALIDATION) {
			if (resultCode == Activity.RESULT_OK) {

				// Send purchase given we have a CIN now
				this.showShield();
				String enteredCCNumber = data.getStringExtra("BUNDLE_KEY_CINN");
				TmCartTransferManager.getInstance().setCin(enteredCCNumber);
				TmCartTransferManager.getInstance().setPaymentToAcceptTransfer();
			}
		} else if(requestCode == 204){
			returnHome();
		}

		// Runs after every branch, including those that have just called returnHome.
		updateUI();
	}

	/**
	 * Updates the UI once neither ticket nor event details are still awaited.
	 */
	public void onDataRequestsComplete() {
		// Returning early keeps the sections from redrawing while the ticket or event details are
		// still awaited.
		if (waitingForTicketDetails || waitingForEventDetails) {
			return;
		}

		updateUI();
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; it always goes through the confirmation dialog.
		onConfirmLeavingThisActivity();
	}

	public void onConfirmLeavingThisActivity() {

		// Only the positive Return and negative Close buttons are added. Close cancels the request
		// and finishes, and Return only dismisses the dialog.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				// Close
				case DialogInterface.BUTTON_NEGATIVE:
				case DialogInterface.BUTTON_NEUTRAL:
					cancelRequest();
					dialog.dismiss();
					returnHome();
					break;
				// Return
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					break;
				}
			}
		};

		String title = getString(R.string.tm_review_confirm_leave_title);
		String message = getString(R.string.tm_review_confirm_leave_body);

		// The message is a bold title at 1.25 times size, a blank line and the body, all centred,
		// in an untitled dialog.
		SpannableStringBuilder ssb = new SpannableStringBuilder(title);
		ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), 0);
		ssb.setSpan(new RelativeSizeSpan(1.25f), 0, title.length(), 0);
		ssb.append("\n\n").append(message);

		ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, ssb.length(), 0);
		AlertDialog dialog = AlertDialogBox.createUntitledDialog(this, ssb);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.tm_review_confirm_leave_return), listener);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.tm_review_confirm_leave_close), listener);
		dialog.show();
	}

	/**
	 * Cancel the transfer and stop listening to its progress.
	 */
	private void cartDestroy() {
		// Cancels the singleton's transfer and detaches this listener so no later callbacks arrive
		// here.
		Timber.i("TicketsTransferReviewActivity.cartDestroy()");
		TmCartTransferManager.getInstance().cancel();
		TmCartTransferManager.getInstance().removeCartProgressListener(this);
	}

	@Override
	public void setProgress(TmCartProgress progress) {
		// The accept flow reports TRANSFER_ACCEPTED_STARTED, then GOT_EVENT_DETAILS, and later
		// PURCHASE_COMPLETED after the accept button. Any other progress value falls through to
		// the completeness check.
		if (TmCartProgress.TRANSFER_ACCEPTED_STARTED == progress) {
            // An empty cart once the accept flow starts means there is nothing to transfer, so the
            // screen closes.
            if (TmCartTransferManager.getInstance().isCartEmpty()) {
				cartDestroy();
				returnHome();
			} else {
				this.updateUI();
				// The ticket wait ends here and the event details wait begins; GOT_EVENT_DETAILS
				// clears it.
				waitingForEventDetails = true;
				waitingForTicketDetails = false;

			}
		} else if (TmCartProgress.GOT_EVENT_DETAILS == progress) {
			waitingForEventDetails = false;
			this.updateUI();
			onDataRequestsComplete();
		} else if (TmCartProgress.PURCHASE_COMPLETED == progress) {
			dismissShield();
			Event event = TmCartTransferManager.getInstance().getEvent();
			// Takes the event's first order, so a completed purchase needs an event with at least
			// one order.
			Order order = event.getOrders().get(0);
			Intent intent;
			// With the SDK preference disabled the tickets screen opens; otherwise the order
			// confirmation screen does, and both get the same order extras.
			if (AppPreference.isTmxSdkDisabled(getApplicationContext())) {
				intent = new Intent(this, MyTicketsActivity.class);
			} else {
				intent = new Intent(this, OrderConfirmationActivity.class);
			}
			addOrderDetailsToBundle(intent, order, event);
			startActivityForResult(intent, 204);
		} else {
			onDataRequestsComplete(); // Default so it checks to see if it can hide the shield
		}
	}
	
	/**
	 * Add order details to the intent before starting an activity
	 */
	private void addOrderDetailsToBundle(Intent intent, Order order , Event event) {
		
		// The event is added only when present; the order extras are added only for a non-null
		// order.
		if (event != null) {
			intent.putExtra("BUNDLE_KEY_EVENT", event);
		}

		if (order != null) {
			intent.putExtra("BUNDLE_KEY_IS_TRANSFER", true);
			intent.putExtra("BUNDLE_KEY_ORDER_ID", order.getId());
			intent.putExtra("BUNDLE_KEY_ORDER_DISPLAY_ID", order.getDisplayId());
			// Carries the signed-in member's email and the selected delivery's title, so a member
			// and a selected delivery must exist at this point.
			intent.putExtra("BUNDLE_KEY_USERNAME", MemberPreference.getMember(this.getApplicationContext()).getEmail());
			intent.putExtra("BUNDLE_KEY_ORDER_DATE", order.getDate());
			// Delivery option description
			String deliveryOption = TmCartTransferManager.getInstance().getSelectedDelivery().getTitle();
			intent.putExtra("BUNDLE_KEY_DELIVERY_OPTION_DESCRIPTION", deliveryOption);
			intent.putExtra("BUNDLE_KEY_MY_TICKET_VIEW", AbstractTicketsActivity.TicketView.RECENT_TRANSFER_ACCEPTED);
		}
	}

	@Override
	public void upsellsUpdated() {
		// Do Nothing
	}

	@Override
	public void captchaNotRequired() {
		// When no captcha is needed the accept flow is restarted with the same false argument
		// onCreated uses.
		TmCartTransferManager.getInstance().startTicketTransferAccept(false);
	}

	@Override
	public void captchaV2NotRequired(){
		TmCartTransferManager.getInstance().startTicketTransferAccept(false);
	}

	@Override
	public void priceChanged(double oldPrice, double newPrice, String currency, boolean resold) {
		// Do Nothing
	}

	@Override
	public void noTicketsFound() {
		// Finding no tickets shows a dialog whose button cancels the transfer and closes the
		// screen.
		displayNoDeliveryOptionsDialog();
	}

	@Override
	public void captchaVerified(boolean success, Throwable throwable) {
		// Do Nothing
	}

	@Override
	public void displayInsurance(Insurance insurance) {
		// Do nothing.
	}

	@Override
	public void userRestricted(Throwable restrictErrorItem) {
		// Do nothing
	}

	@Override
	public void badPromotionCode(Throwable badPromotionErrorItem) {
		// Do nothing
	}

	@Override
	public void noDeliveryOptionsFound() {
		// Do nothing
		
	}

	@Override
	public void paymentRejected(Throwable rejectedPaymentErrorItem) {
		Timber.i("PurchaseProgressActivity paymentRejected");
		// The rejection is shown with the PAYMENT_REJECTED code, whose button only dismisses the
		// dialog, so the user stays on the screen to pick another card.
		displayOnCartErrorDialog(TmActivityResultCode.RESULT_CODE_PAYMENT_REJECTED, rejectedPaymentErrorItem);
	}

	@Override
	public void orderRemediation(Throwable orderRemediationByCommerrErrorItem) {
		// Do Nothing
	}

	@Override
	public void paymentRemoved(Throwable paymentRemovedErrorItem) {
		// Do Nothing
	}

	@Override
	public void polling() {
		// Do Nothing
	}

	@Override
	public void onTick(String timeLeftToComplete) {
		// Do Nothing
	}

	@Override
	public void onExpired() {
		// Do Nothing
	}

	@Override
	public void paymentMethodUpdateComplete(boolean isEligibleForApplePay, PaymentMethod paymentMethod, Throwable applePayErrorItem) {
		//do nothing
	}

	@Override
	public void onCartProcessingError(Throwable errorItemFromTransaction) {
		// The PURCHASE_FAIL code makes the dialog's button cancel the transfer and close the
		// screen.
		displayOnCartErrorDialog(TmActivityResultCode.RESULT_CODE_PURCHASE_FAIL, errorItemFromTransaction);
	}

	@Override
	public void displayCaptcha(Captcha captchaItem) {
		// Do nothing
	}

	@Override
	public void displayCaptchaV2(CaptchaV2 captchaV2Item){
		// Do nothing
	}
	/**
	 * Display an error dialog box when the progress listener reports an error.
	 */
	private void displayOnCartErrorDialog(final int resultErrorCode, Throwable throwable) {
		// The shield is lowered even when the activity is finishing; the dialog is skipped then so
		// no window is shown for a closing activity.
		dismissShield();
		if (!isFinishing()) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// A processing error ends the transfer and leaves the screen.
					if (resultErrorCode == TmActivityResultCode.RESULT_CODE_PURCHASE_FAIL) {
						cartDestroy();
						returnHome();
					}
				}
			};
			AlertDialog dialog = AlertDialogBox.createErrorDialog(this, null, throwable, listener);
			dialog.show();
		}
	}

	/**
	 * Display an error dialog indicating there are no delivery options.
	 */
	private void displayNoDeliveryOptionsDialog() {
		// Skipped while finishing; otherwise the button dismisses, cancels the transfer and closes
		// the screen.
		if (!isFinishing()) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					cartDestroy();
					returnHome();
				}
			};
			AlertDialogBox.createNotificationDialog(this, this.getString(R.string.tm_transfer_accept_cart_error), null, listener).show();
		}
	}

	/**
	 * Display an error dialog for a specific error.
	 */
	private void displayErrorDialog(String message) {
		// A plain error dialog whose button only dismisses, leaving the transfer and screen as
		// they were.
		if (!isFinishing()) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
			AlertDialogBox.createNotificationDialog(this, message, this.getString(R.string.tm_dialog_box_title_error), listener).show();
		}
	}
	
	/**
	 * Launch the Event Details screen
	 */
	private void startTabFragmentForEventDetails() {
		// Without an event nothing opens. With one, the event's tap id is appended as a path
		// segment to a fixed event URI and handed to FragmentActivity.
		if (TmCartTransferManager.getInstance().hasEvent()) {
			Event event = TmCartTransferManager.getInstance().getEvent();
			Intent intent = new Intent(getBaseContext(), FragmentActivity.class);
			intent.setData(Uri.withAppendedPath(Uri.parse("ticketmaster://www.dranotix.com/event"), event.getTapId()));
			startActivityForResult(intent, ActivityResultCode.ACTIVITY_CODE_DEEPLINK_ACTIVITY);
		}
	}

	private void startTmxMyTickets() {
	}

	private void startLegacyMyTickets() {
	}

	private void returnHome() {
		// Finishing is the only step, so "home" here means whatever screen lies under this one.
		this.finish();
	}
}
