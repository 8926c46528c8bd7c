/*
 * Requests one ad from the ads library per call and shows it as soon as it loads. Interstitials
 * are destroyed on dismissal, and rewarded videos report their outcome to a callback. Native ads
 * are inflated into a layout the caller supplies. Each call builds a fresh ad object from a
 * placement id held in one ActivityConfig, and callers reach the shared instance through
 * getInstance.
 */
package com.caltevik.techloop.helpers

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.caltevik.techloop.R
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import timber.log.Timber

/**
 * Loads and shows the Audience Network ads with the placement ids of ActivityConfig. A failed
 * load only logs.
 */
class AdsManager private constructor() {
    private val config = ActivityConfig()

    fun initialize(context: Context) {
        AudienceNetworkAds.initialize(context)
    }

    fun showInterstitialAd(activity: Activity?) {
        // A null activity skips the load silently, so callers can pass a nullable reference
        // without checking it.
        if (activity == null) return
        val ad = InterstitialAd(activity, config.FB_INTERSTITIAL)
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(object : InterstitialAdListener {
            override fun onAdLoaded(loaded: Ad?) {
                // The ad is shown the moment it loads, so no loaded ad is kept for a later call.
                ad.show()
            }

            override fun onError(failed: Ad?, error: AdError?) {
                Timber.d("Interstitial failed: %s", error?.errorMessage)
            }

            override fun onInterstitialDisplayed(shown: Ad?) {}
            // Destroying on dismissal means each call's ad object lives through one showing only.
            override fun onInterstitialDismissed(dismissed: Ad?) = ad.destroy()
            override fun onAdClicked(clicked: Ad?) {}
            override fun onLoggingImpression(logged: Ad?) {}
        }).build())
    }

    /**
     * Shows a rewarded video; the callback gets true once the network grants the reward, false
     * when no ad could be loaded.
     */
    fun loadRewardedAd(activity: Activity, callback: (Boolean?) -> Unit) {
        val ad = RewardedVideoAd(activity, config.FB_REWARD)
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(object : RewardedVideoAdListener {
            override fun onAdLoaded(loaded: Ad?) {
                ad.show()
            }

            override fun onError(failed: Ad?, error: AdError?) {
                Timber.d("Rewarded video failed: %s", error?.errorMessage)
                // A failed load answers false. Closing the video only destroys it and sends no
                // answer.
                callback(false)
            }

            override fun onRewardedVideoCompleted() = callback(true)
            override fun onRewardedVideoClosed() = ad.destroy()
            override fun onAdClicked(clicked: Ad?) {}
            override fun onLoggingImpression(logged: Ad?) {}
        }).build())
    }

    /**
     * Inflates layout into adContainer once a native ad has loaded, and shows container.
     */
    fun showNativeAd(
        container: ViewGroup?,
        adContainer: ViewGroup?,
        inflater: LayoutInflater,
        layout: Int
    ) {
        val nativeAd = NativeAd(inflater.context, config.FB_NATIVE)
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(object : NativeAdListener {
            override fun onAdLoaded(loaded: Ad?) {
                // The view is inflated against adContainer for its layout params. It is added only
                // after the old children are removed, so a later load replaces the previous ad
                // instead of stacking on it.
                val adView = inflater.inflate(layout, adContainer, false)
                adView.findViewById<TextView>(R.id.adHeadline).text = nativeAd.adHeadline
                val action = adView.findViewById<Button>(R.id.adCallToAction)
                action.text = nativeAd.adCallToAction
                // Only the call-to-action button is registered as clickable, together with the
                // media view. The layout must hold the headline, call-to-action and media ids, or
                // the lookups above yield null and throw.
                nativeAd.registerViewForInteraction(
                    adView, adView.findViewById<MediaView>(R.id.adMedia), listOf<View>(action)
                )
                adContainer?.removeAllViews()
                adContainer?.addView(adView)
                container?.visible()
            }

            override fun onError(failed: Ad?, error: AdError?) {
                Timber.d("Native ad failed: %s", error?.errorMessage)
            }

            override fun onMediaDownloaded(downloaded: Ad?) {}
            override fun onAdClicked(clicked: Ad?) {}
            override fun onLoggingImpression(logged: Ad?) {}
        }).build())
    }

    companion object {
        private var instance: AdsManager? = null

        /**
         * Creates the shared instance on the first call and returns that same object on later
         * calls.
         */
        fun getInstance(): AdsManager? {
            if (instance == null) instance = AdsManager()
            return instance
        }
    }
}
