/*
 * Asks the Monetate client for a decision at startup on whether onboarding runs in a web view,
 * then lets the app initializer continue. start sends a decision event and a custom-variables
 * event along with the stored customer and Monetate ids. On success it saves any returned Monetate
 * id and reads the onboarding flag and URL from the first action's JSON. On failure it turns new
 * onboarding off. Both callbacks end by calling appInitializer.next(10).
 */
package com.dranotix.mobile.android.library.thirdpartyevents.networking

import com.dranotix.android.shared.SharedToolkit
import com.dranotix.android.shared.ToolkitHelper
import com.dranotix.android.shared.preferences.AppPreference
import com.dranotix.android.shared.preferences.MemberPreference
import com.dranotix.mobile.android.library.dataservices.AppInitializer
import com.dranotix.voltron.Monetate
import com.dranotix.voltron.NetworkCallback
import com.dranotix.voltron.NetworkFailure
import com.dranotix.voltron.internal.response.DecisionJson
import com.dranotix.voltron.internal.response.DecisionResponseBody
import com.dranotix.voltron.param.CustomVariable
import com.dranotix.voltron.param.MonetateEvent
import com.dranotix.voltron.param.MonetateEventCustomVariables
import com.dranotix.voltron.param.MonetateEventDecision

import java.util.UUID

import timber.log.Timber

class MonetateHandler(private val appInitializer: AppInitializer) {


    fun start() {
        Timber.i("ThirdPartyEventsMonetateHandler.start()")

        val monetateAssignedId = AppPreference.getAppMonatateId(SharedToolkit.getApplicationContext())
        val customerId = MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext())

        // Empty stored ids are sent as null, so the request carries no id rather than a blank one.
        Monetate.getInstance().fetchMonetateDecisions(customerId?.takeIf { it.isNotEmpty() },
                monetateAssignedId?.takeIf { it.isNotEmpty() }, getMonetateEvents())
                .execute(object : NetworkCallback<DecisionResponseBody> {
                    override fun onSuccess(result: DecisionResponseBody) {
                        // Storing the returned id lets the next start send it back as
                        // monetateAssignedId.
                        result.meta?.monetateId?.let {
                            //save the monetateId
                            AppPreference.setAppMonatateId(SharedToolkit.getApplicationContext(), it)
                        }

                        getOnboardingValues(result)
                    }

                    override fun onFail(error: NetworkFailure) {
                        Timber.i("error message:" + error.serverMessage)
                        // The flag is cleared before startup continues, so a failed request never
                        // leaves new onboarding enabled from an earlier run.
                        AppPreference.setNewOnboardingEnabled(SharedToolkit.getApplicationContext(),false)
                        appInitializer.next(10)
                    }
                })
    }

    private fun getOnboardingValues(result: DecisionResponseBody) {

        // Only the first action of the first response is read. An empty or missing list at either
        // level gives null, which makes isNewOnBoardingEnabled false.
        val newFanOnboardingJson: DecisionJson? = result.data?.responses?.takeIf { it.isNotEmpty() }?.get(0)?.actions?.
                takeIf { it.isNotEmpty() }?.get(0)?.json

        // The match is exact and case-sensitive: "webview" enables it, while "WebView" or null
        // does not.
        val isNewOnBoardingEnabled = newFanOnboardingJson?.newFanOnboarding == "webview"

        val onboardingRedirectUrl = newFanOnboardingJson?.onboardingWelcomeURL

        Timber.i("Monetate decision recived enable new onboarding: $isNewOnBoardingEnabled")

        appInitializer.apply {
            AppPreference.setNewOnboardingEnabled(SharedToolkit.getApplicationContext(), isNewOnBoardingEnabled)

            // The redirect URL is passed on only when onboarding is enabled and the URL is
            // non-blank. For example, "  " is skipped.
            if (isNewOnBoardingEnabled){
                onboardingRedirectUrl?.let {
                    if (it.isNotBlank()) appInitializer.setNewOnboardingRedirectUrl(it)
                }
            }

            // Inside apply this calls appInitializer.next, after the preference has been written.
            next(10)
        }
    }


    private fun getMonetateEvents(): List<MonetateEvent> {
        val monetateEvents = mutableListOf<MonetateEvent>()
        val decisionRequest = MonetateEventDecision()
        // Each call makes a fresh random request id, so no two decision requests share one.
        decisionRequest.requestId = UUID.randomUUID().toString()
        decisionRequest.isIncludingReporting = true
        monetateEvents.add(decisionRequest)
        monetateEvents.add(getCustomEvent())
        return monetateEvents
    }

    private fun getCustomEvent(): MonetateEventCustomVariables {
        val customEvent = MonetateEventCustomVariables()

        val appContext = SharedToolkit.getApplicationContext()

        customEvent.setCustomVariables(listOf(
                CustomVariable("platform", "Android"),
                CustomVariable("appVersion", ToolkitHelper.getAppVersionName(appContext)),
                CustomVariable("logged_in", MemberPreference.isSignedIn(appContext).toString()),
                CustomVariable("userType", if (AppPreference.isNewOnBoardingCompleted(appContext)) "returning" else "new")
        ))
        return customEvent
    }
}
