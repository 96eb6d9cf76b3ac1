/*
 * Receives callbacks from cart processing: progress steps as TmCartProgress values, captcha
 * challenges in two versions, insurance and price-change prompts, and outcomes for payment,
 * delivery and restriction cases. Many failure callbacks carry the Throwable behind them.
 * unauthorizedAccess alone has a default body, so implementers may omit it.
 */
package com.dranotix.mobile.android.library.checkout.cart;

import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.PaymentMethod;

public interface TmCartProgressListener {
    /**
     * Display the captcha to the user
     */
    void displayCaptcha(Captcha captcha);

    /**
     * Update and progress screen
     */
    void setProgress(TmCartProgress progress);

    /**
     * Update and progress screen
     */
    void polling();

    void displayInsurance(Insurance insurance);

    void priceChanged(double oldPrice, double newPrice, String orderId, boolean purchase);

    void badPromotionCode(Throwable t);

    void captchaVerified(boolean purchaseRequired, Throwable t);

    void captchaNotRequired();

    void noTicketsFound();

    void onCartProcessingError(Throwable t);

    void displayCaptchaV2(CaptchaV2 captchaV2);

    void captchaV2NotRequired();

    void noDeliveryOptionsFound();

    void orderRemediation(Throwable t);

    void paymentRejected(Throwable t);

    void paymentMethodUpdateComplete(boolean confirmAndPurchase, PaymentMethod paymentMethod, Throwable t);

    void paymentRemoved(Throwable t);

    void userRestricted(Throwable t);

    void upsellsUpdated();

    /**
     * The body is empty, so an implementer that ignores this event needs no code for it.
     */
    default void unauthorizedAccess(){

    }
}
