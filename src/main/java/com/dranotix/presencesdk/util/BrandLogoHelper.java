/*
 * Builds a round brand-logo badge and hands it to a caller-supplied listener, using settings kept
 * in a private SharedPreferences file. Two setters store a logo drawable resource id and a
 * per-client logo URL. loadBrandLogoImage reads both back and starts a Picasso load into a
 * BrandLogoTarget, or builds an initials badge at once when neither is set. Each bitmap Picasso
 * delivers, whether placeholder or final, and the no-logo case all go through makeAvatarBadge. The
 * static targets set is shared by every load and holds each target while its request is pending.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.customui.TextDrawable;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.TMLoginApi;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class BrandLogoHelper {

    private static final String BRAND_LOGO_PREFS = "presence_sdk_brand_logo_prefs";
    /**
     * The resource id is saved under this key exactly as written, one value for all clients, while
     * the URL key has the client id appended to it.
     */
    private static final String BRAND_LOGO_RES_ID = "brand_logo_res_id_";
    private static final String BRAND_LOGO_URL = "brand_logo_url_";

    /**
     * Android never hands out 0 as a resource id, so 0 serves as "no logo resource", both as the
     * stored value and as the read default.
     */
    private static final int INVALID_RES_ID = 0;

    /**
     * Picasso keeps only weak references to Target objects, so each BrandLogoTarget is held here
     * until its load succeeds or fails; without this the target could be collected mid-load and
     * the listener would never fire.
     */
    private static Set<Target> targets = new HashSet<>();

    /**
     * Uses commit(), so the id is on disk before the method returns; a null context makes the call
     * do nothing.
     */
    public static void setBrandLogoResourceId(Context context, int resourceId) {
        if (context != null) {
            getPreferences(context).edit()
                    .putInt(BRAND_LOGO_RES_ID, resourceId)
                    .commit();
        }
    }

    private static int getBrandLogoResourceId(Context context) {
        int resourceId = INVALID_RES_ID;
        if (context != null) {
            resourceId = getPreferences(context).getInt(BRAND_LOGO_RES_ID, INVALID_RES_ID);
        }
        return resourceId;
    }

    public static void setBrandLogoUrl(Context context, String clientId, String url) {
        // The literal text "null" is treated as no URL, so it is stored as null rather than as a
        // URL Picasso would try to load.
        if ("null".equals(url)) {
            url = null;
        }

        if (context != null) {
            // Putting a null string into the editor removes the key, so clearing the URL makes
            // getBrandLogoUrl return null again.
            getPreferences(context).edit()
                    .putString(BRAND_LOGO_URL + clientId, url)
                    .commit();
        }

        // fetch() only downloads the image into Picasso's cache with no target, so a later
        // loadBrandLogoImage can show it without waiting on the network.
        if (context != null && !TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).fetch();
        }
    }

    @Nullable
    private static String getBrandLogoUrl(Context context, String clientId) {
        String url = null;
        if (context != null) {
            url = getPreferences(context).getString(BRAND_LOGO_URL + clientId, null);
        }
        return url;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(BRAND_LOGO_PREFS, Context.MODE_PRIVATE);
    }

    public interface LogoImageLoadedListener {
        void onLogoImageLoaded(Drawable image);
    }

    /**
     * Turns each bitmap Picasso delivers into a badge of the requested size and passes it to the
     * listener; context and size are captured at construction because the callbacks arrive later.
     */
    private static class BrandLogoTarget implements Target {

        private Context context;
        private int size;
        private LogoImageLoadedListener listener;

        BrandLogoTarget(Context context, int size, LogoImageLoadedListener listener) {
            this.context = context;
            this.size = size;
            this.listener = listener;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (listener != null) {
                Drawable drawable = makeAvatarBadge(context, size, bitmap);
                listener.onLogoImageLoaded(drawable);
            }

            // Drops the strong reference once the load is finished; this happens even when no
            // listener was given, because the target was still added to the set.
            targets.remove(this);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On failure the listener gets nothing further; any badge it already has comes from
            // onPrepareLoad.
            targets.remove(this);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            if (listener != null) {
                Bitmap placeholderBitmap = null;
                if (placeHolderDrawable instanceof BitmapDrawable) {
                    placeholderBitmap = ((BitmapDrawable) placeHolderDrawable).getBitmap();
                }
                Drawable drawable = makeAvatarBadge(context, size, placeholderBitmap);
                listener.onLogoImageLoaded(drawable);
            }
        }
    }

    /**
     * Picks the logo source in a fixed order: the stored URL, looked up under the ARCHTICS client
     * id, with the stored resource as its placeholder; then the resource alone; then an initials
     * badge built at once. With a null context nothing happens and the listener is never called.
     */
    public static void loadBrandLogoImage(Context context, int size, @Nullable LogoImageLoadedListener listener) {
        if (context != null) {
            String brandLogoUrl = getBrandLogoUrl(context, ConfigManager.getInstance(context)
                    .getClientId(TMLoginApi.BackendName.ARCHTICS));
            int brandLogoResId = getBrandLogoResourceId(context);

            // The target is registered before the branch, so it is added even in the initials path
            // where Picasso never uses it.
            BrandLogoTarget target = new BrandLogoTarget(context, size, listener);
            targets.add(target);

            if (!TextUtils.isEmpty(brandLogoUrl)) {
                RequestCreator requestCreator = Picasso.with(context).load(brandLogoUrl);
                if (brandLogoResId != INVALID_RES_ID) {
                    requestCreator.placeholder(brandLogoResId);
                }

                requestCreator.into(target);
            } else if (brandLogoResId != INVALID_RES_ID) {
                Picasso.with(context).load(brandLogoResId).into(target);
            } else {
                if (listener != null) {
                    Drawable drawable = makeAvatarBadge(context, size, null);
                    listener.onLogoImageLoaded(drawable);
                }
            }
        }
    }

    @NonNull
    private static Drawable makeAvatarBadge(Context context, int size, @Nullable Bitmap image) {
        // Example: if the conversion gives 80 px for size and 2 px for 1 dp, the border circle is
        // 80 px with 2 px padding on each side, and targetSize drops to 76 for the inner layers.
        int targetSize = (int) DeviceDimensionHelper.convertDpToPixel(size, context);
        int inset = (int) DeviceDimensionHelper.convertDpToPixel(1, context);

        int bgColor = PresenceSdkBrandingColor.getBrandingColor(context);
        int borderColor = ContextCompat.getColor(context, R.color.presence_sdk_transfer_edit_text_border);
        int initialsColor = PresenceSdkThemeUtil.getTheme(context).getColor();

        ShapeDrawable borderShape = new ShapeDrawable(new OvalShape());
        borderShape.setIntrinsicWidth(targetSize);
        borderShape.setIntrinsicHeight(targetSize);
        borderShape.getPaint().setColor(borderColor);
        // Padding on a layer in a LayerDrawable insets the layers above it, which is what leaves a
        // ring of border color showing around the inner circle.
        borderShape.setPadding(inset, inset, inset, inset);

        int borderInset = inset * 2;
        targetSize -= borderInset;

        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        shape.setIntrinsicWidth(targetSize);
        shape.setIntrinsicHeight(targetSize);
        shape.getPaint().setColor(bgColor);

        LayerDrawable result = null;
        if (image != null) {
            Bitmap croppedResource;
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            int width;
            int height;
            int top = 0;
            int left = 0;
            float scaleFactor;
            // Crops the centered square of the longer side. Example: a 200x100 image gives left =
            // 50 and a 100x100 crop; with targetSize 76 the scale is 0.76 and the scaled square is
            // 76x76.
            if (imageWidth > imageHeight) {
                left = (imageWidth - imageHeight) / 2;
                width = imageHeight;
                height = imageHeight;
                scaleFactor = targetSize / (float) imageHeight;
            } else {
                top = (imageHeight - imageWidth) / 2;
                width = imageWidth;
                height = imageWidth;
                scaleFactor = targetSize / (float) imageWidth;
            }

            croppedResource = Bitmap.createBitmap(image, left, top, width, height);

            int scaledImageSize = (int) (height * scaleFactor);
            Bitmap scaledImage = Bitmap.createScaledBitmap(croppedResource, scaledImageSize, scaledImageSize, false);

            RoundedBitmapDrawable roundedImage = RoundedBitmapDrawableFactory.create(context.getResources(), scaledImage);
            roundedImage.setCircular(true);

            result = new LayerDrawable(new Drawable[]{borderShape, shape, roundedImage});
        } else {
            String teamName = ConfigManager.getInstance(context).getTeamDisplayName();
            char firstDigit = '?';
            // 0 marks "no second initial"; firstDigit stays '?' when the team name is empty or
            // starts with a space, since split(" ") then yields an empty first word.
            char secondDigit = 0;
            if (!TextUtils.isEmpty(teamName)) {
                String[] words = teamName.split(" ");
                if (words.length > 0 && !TextUtils.isEmpty(words[0])) {
                    firstDigit = words[0].charAt(0);
                }
                if (words.length > 1 && !TextUtils.isEmpty(words[1])) {
                    secondDigit = words[1].charAt(0);
                }
            }

            // Example: a display name of "blue hawks" gives "BH"; a single word "blue" gives "B";
            // no name gives "?".
            String displayedName = ("" + firstDigit + (secondDigit != 0 ? String.valueOf(secondDigit) : ""))
                    .toUpperCase(Locale.getDefault());

            TextDrawable textDrawable = new TextDrawable(context);
            textDrawable.setTextColor(initialsColor);
            // The text height is 54% of the inner circle's size, e.g. about 41 px when targetSize
            // is 76.
            textDrawable.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSize * 0.54f);
            textDrawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            textDrawable.setText(displayedName);

            result = new LayerDrawable(new Drawable[]{borderShape, shape, textDrawable});

            int textDrawableWidth = textDrawable.getIntrinsicWidth();
            int textDrawableHeight = textDrawable.getIntrinsicHeight();

            int centerOffset = targetSize / 2;

            // The inset has to be set after the layer array is built, since it addresses layer
            // index 2 (the text). It moves the text's top-left corner so the text's centre sits at
            // the inner circle's centre; e.g. with targetSize 76 and 40x30 text, the insets are 18
            // left and 23 top.
            result.setLayerInset(2, centerOffset - textDrawableWidth / 2,
                    centerOffset - textDrawableHeight / 2, 0, 0);
        }

        return result;
    }

}
