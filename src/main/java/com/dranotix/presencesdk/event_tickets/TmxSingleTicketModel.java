/*
 * Holds the state behind one ticket card: the ticket record, its list position, a loading flag,
 * and the bookkeeping for a downloaded third-party PDF. Display values such as delivery month and
 * day, seat text, tracking number and delivery URL are worked out on each call from the ticket's
 * delivery and label fields. When those fields are missing, they fall back to "-", "" or a
 * placeholder. For PDFs, the presenter sets downloadFileName, then calls downloadThirdPartyTicket
 * to queue a GET on the shared Volley queue. The returned bytes are written by
 * saveToInternalStorage under that name inside internalDirectory, the same directory fileExists
 * and deleteFile resolve names against.
 */
package com.dranotix.presencesdk.event_tickets;

import android.webkit.URLUtil;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.dranotix.presencesdk.TmxConstants;
import com.dranotix.presencesdk.network.TmxInputStreamNetworkRequest;
import com.dranotix.presencesdk.util.DateUtil;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.MyCalendar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TmxSingleTicketModel {
    private TmxEventTicketsResponseBody.EventTicket ticketInfo;
    private int position;
    private boolean ticketsLoading;
    private File internalDirectory;
    private RequestQueue requestQueue;
    private boolean displayPdfDialog;
    private String downloadFileName;
    private String downloadedPdfName;

    /**
     * Both formats use the device's default locale, so the month text depends on it; for example,
     * an English locale gives "Mar", which getMonthFromDate upper-cases to "MAR".
     */
    private static final DateFormat MONTH_FORMAT = new SimpleDateFormat("MMM", Locale.getDefault());
    private static final DateFormat DAY_OF_MONTH_FORMAT = new SimpleDateFormat("d", Locale.getDefault());

    /**
     * Placeholder returned by getDeliveryTrackingNumber when there is no delivery or no UPS
     * number.
     */
    private static final String TRACKING_NUMBER_UNAVAILABLE = "<unavailable>";

    /**
     * internalDirectory is where PDFs are saved and looked up; requestQueue receives every
     * download request made by this model.
     */
    TmxSingleTicketModel(File internalDirectory, RequestQueue requestQueue, int position, boolean ticketsLoading,
                         TmxEventTicketsResponseBody.EventTicket ticketInfo) {
        this.internalDirectory = internalDirectory;
        this.requestQueue = requestQueue;
        this.position = position;
        this.ticketsLoading = ticketsLoading;
        this.ticketInfo = ticketInfo;
    }

    public TmxEventTicketsResponseBody.EventTicket getTicketInfo() {
        return ticketInfo;
    }

    public int getPosition() {
        return position;
    }

    void setIsTicketsLoading(boolean ticketsLoading) {
        this.ticketsLoading = ticketsLoading;
    }

    boolean isTicketsLoading() {
        return this.ticketsLoading;
    }

    void setDownloadFileName(String fileName) {
        this.downloadFileName = fileName;
    }

    String getDownloadFileName() {
        return downloadFileName;
    }

    void setDownloadPdfName(String pdfName) {
        this.downloadedPdfName = pdfName;
    }

    String getDownloadedPdfName() {
        return downloadedPdfName;
    }

    void setDisplayPdfDialog(boolean display) {
        this.displayPdfDialog = display;
    }

    boolean shouldDisplayPdfDialog() {
        return displayPdfDialog;
    }

    /**
     * A null or empty name returns false without touching the disk; any other name is resolved
     * inside internalDirectory.
     */
    boolean fileExists(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }

        File file = new File(internalDirectory.getAbsolutePath(), fileName);
        return file.exists();
    }

    /**
     * Only the generic temp name "tempThirdPartyTicket.pdf" (any letter case) is ever deleted. A
     * PDF saved under an order id, such as "A1.pdf", returns false and stays on disk. A missing
     * file also returns false.
     */
    boolean deleteFile(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }

        String tmpPdfPathAndFilePrefix = String.format("%s.pdf", TmxSingleTicketPresenter.TEMP_PDF_FILE_NAME);
        if (fileName.equalsIgnoreCase(tmpPdfPathAndFilePrefix)) {
            File file = new File(internalDirectory.getAbsolutePath(), fileName);

            if (file.exists()) {
                return file.delete();
            }
        }

        return false;
    }

    String getEventName() {
        return ticketInfo.mEventName;
    }

    String getEventDescription() {
        return ticketInfo.mEventDescription;
    }

    /**
     * Returns "" when there is no parsable delivery date; the presenter treats an empty month as
     * "no date to show".
     */
    String getMonthFromDate() {
        if (getDeliveryDate() == null) {
            return "";
        }
        return MONTH_FORMAT.format(getDeliveryDate()).toUpperCase();
    }

    String getDayFromDate() {
        if (getDeliveryDate() == null) {
            return "";
        }
        return DAY_OF_MONTH_FORMAT.format(getDeliveryDate());
    }

    /**
     * Returns null when the delivery or its date string is missing, or when parsing with
     * SingleTicketVariantBase.ORIGINAL_FORMAT throws, because the caught ParseException leaves
     * date null.
     */
    Date getDeliveryDate() {
        if (ticketInfo.mDelivery == null || ticketInfo.mDelivery.mDeliveryDate == null) {
            return null;
        }
        Date date = null;

        try {
            date = SingleTicketVariantBase.ORIGINAL_FORMAT.parse(ticketInfo.mDelivery.mDeliveryDate);
        } catch (ParseException e) {
        }

        return date;
    }

    private Date getEventDate() {
        return DateUtil.getEventStartDate(ticketInfo.mEventDate);
    }

    /**
     * True only when the delivery date parses and the event start is at most 72 whole hours away;
     * toHours truncates, so 72h59m counts as 72 and gives true. Events already started give a
     * negative difference and also count. With no event date the result is false.
     */
    boolean isTicketInProgress() {
        Date eventDate = getEventDate();
        long diffInHours = 0;
        if (eventDate != null) {
            long todayMillis = MyCalendar.getInstance().getTimeInMillis();
            long diffInMillis = eventDate.getTime() - todayMillis;
            diffInHours = TimeUnit.MILLISECONDS.toHours(diffInMillis);
        }
        return (getDeliveryDate() != null && eventDate != null && diffInHours <= 72);
    }

    /**
     * Null, empty and URL labels all show as "-"; a URL in the section label is what isParkwhiz
     * looks for.
     */
    String getDisplayTextForLabel(String label) {
        if (label == null || label.length() == 0 || URLUtil.isValidUrl(label)) {
            return "-";
        } else {
            return label;
        }
    }

    /**
     * Null when the ticket has no recipient; the same holds for getLastName.
     */
    String getFirstName() {
        String str = null;
        if (ticketInfo.getRecipient() != null) {
            str = ticketInfo.getRecipient().mFirstName;
        }

        return str;
    }

    String getLastName() {
        String str = null;
        if (ticketInfo.getRecipient() != null) {
            str = ticketInfo.getRecipient().mLastName;
        }

        return str;
    }

    /**
     * Needs a non-empty delivery date string and a positive remaining duration from
     * getCountDownDuration.
     */
    boolean shouldShowCountDownTimer() {
        if (ticketInfo.mDelivery != null && ticketInfo.mDelivery.mDeliveryDate != null &&
                ticketInfo.mDelivery.mDeliveryDate.length() != 0) {
            return getCountDownDuration() > 0;
        }

        return false;
    }

    /**
     * 0 when the delivery date is missing or empty; otherwise the ticket's own duration to its
     * delivery date.
     */
    long getCountDownDuration() {
        if (ticketInfo.mDelivery != null && ticketInfo.mDelivery.mDeliveryDate != null &&
                ticketInfo.mDelivery.mDeliveryDate.length() != 0) {
            return ticketInfo.getDurationToDeliveryDate();
        }

        return 0;
    }

    boolean isGeneralAdmission() {
        return ticketInfo != null && ticketInfo.isGeneralAdmission();
    }

    /**
     * General admission tickets and empty seat labels both display as "-".
     */
    String getSeatInfo() {
        if (isGeneralAdmission() || ticketInfo.mSeatLabel == null || ticketInfo.mSeatLabel.length() == 0) {
            return "-";
        }
        else {
            return ticketInfo.mSeatLabel;
        }
    }

    /**
     * listener receives the raw response bytes and errorListener any failure; the presenter passes
     * itself as both.
     */
    void downloadThirdPartyTicket(String url, Response.Listener<byte[]> listener,
                                  Response.ErrorListener errorListener) {
        TmxInputStreamNetworkRequest pdfRequest = new TmxInputStreamNetworkRequest(
                Request.Method.GET,
                url,
                listener,
                errorListener,
                null
        );
        requestQueue.add(pdfRequest);
    }

    /**
     * Creates the directory with mkdir if it is absent, then writes the bytes under
     * downloadFileName, replacing any earlier content. On IOException the error is logged and the
     * name is still returned, so showPdfViewer checks that the file exists before using it.
     */
    String saveToInternalStorage(byte[] data) {
        File fileDirectory = new File(internalDirectory.getAbsolutePath());

        if (!fileDirectory.exists()) {
            fileDirectory.mkdir();
        }

        FileOutputStream fos = null;
        File output = new File(internalDirectory.getAbsolutePath(), downloadFileName);

        try {
            if (!fileExists(downloadFileName)) {
                output.createNewFile();
            }
            fos = new FileOutputStream(output);
            fos.write(data);
            fos.close();
        } catch (IOException e) {
            Log.e("saveToInternalStorage", "Internal storage saving failed: " + e.getMessage(), e);
        } finally {
            // Closes the stream when write threw before the close inside try; a second close after
            // success has no effect on a FileOutputStream.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        return downloadFileName;
    }

    /**
     * A flagged resale counts only when it is neither voided nor fake; a parking ticket (URL
     * section label) counts on its own.
     */
    boolean isValidThirdPartyResale() {
        return (ticketInfo.mThirdPartyResale && !ticketInfo.isVoidedOrder && !ticketInfo.isFakeTicket)
                || isParkwhiz();
    }

    /**
     * The TmxConstants override wins; otherwise the delivery type must equal "FLASH" exactly, with
     * case mattering.
     */
    boolean isFlashSeats() {
        return TmxConstants.sForceFlashSeats ||
                (ticketInfo.mDelivery != null && "FLASH".equals(ticketInfo.mDelivery.mType));
    }

    boolean isParkwhiz() {
        return URLUtil.isValidUrl(ticketInfo.mSectionLabel);
    }

    boolean isUPS() {
        return TmxConstants.sForceUps
                || (ticketInfo.mDelivery != null && "UPS".equals(ticketInfo.mDelivery.mType));
    }

    String getDeliveryTrackingNumber() {
        if (ticketInfo.mDelivery == null) {
            return TRACKING_NUMBER_UNAVAILABLE;
        }

        if (ticketInfo.mDelivery.mUPSTrackingNumber != null) {
            return ticketInfo.mDelivery.mUPSTrackingNumber;
        }

        return TRACKING_NUMBER_UNAVAILABLE;
    }

    String getDeliveryUrl() {
        if (ticketInfo.mDelivery == null) {
            return "";
        }

        if (ticketInfo.mDelivery.mThirdPartyUrl != null) {
            return ticketInfo.mDelivery.mThirdPartyUrl;
        }

        return "";
    }
}
