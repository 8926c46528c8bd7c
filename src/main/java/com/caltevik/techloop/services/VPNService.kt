/*
 * Runs the OpenVPN service with a countdown that limits how long a connection lasts, and supplies
 * the notification title, icons and tap target. startTimer and stopTimer, which override
 * base-service hooks, start and pause one DynamicCountdownTimer created in onCreate. Each tick
 * records the time left, forwards it to a listener attached through LocalBinder, and raises an
 * alert when one minute remains. When the countdown finishes or the VPN is stopped, the timer is
 * reset to one hour and stored time is cleared; updateTimer extends the remaining time by one
 * hour.
 */
package com.caltevik.techloop.services

import android.app.PendingIntent
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import com.flags.CountryUtils
import com.caltevik.techloop.R
import com.caltevik.techloop.activities.MainActivity
import com.caltevik.techloop.base.BaseApplication
import com.caltevik.techloop.helpers.DynamicCountdownTimer
import com.caltevik.techloop.helpers.PrefUtils
import com.caltevik.techloop.helpers.Utils
import de.blinkt.openvpn.OpenVPNApplication
import de.blinkt.openvpn.services.OpenVPNService
import java.util.concurrent.TimeUnit
import timber.log.Timber

class VPNService : OpenVPNService() {
    private val mBinder: IBinder = LocalBinder()
    private var timer: DynamicCountdownTimer? = null
    /**
     * Milliseconds left as of the last tick; null before the first tick and after a reset.
     */
    private var currentTime: Long? = null
    /**
     * Read from preferences once at construction, falling back to one hour; the countdown itself
     * starts from DEFAULT_DURATION.
     */
    var totalDuration: Long = PrefUtils.getLong("total_time", DEFAULT_DURATION)
    private var tickListener: OnTickListener? = null
    /**
     * Guards start and stop so that repeated calls have no effect on a timer that is already
     * running or already paused.
     */
    private var timerStarted = false

    override fun onCreate() {
        super.onCreate()
        initTimer()
    }

    private fun initTimer() {
        // The guard ensures the timer and its callback are set up only once per service instance.
        if (timer == null) {
            timer = DynamicCountdownTimer(DEFAULT_DURATION, 1000).apply {
                setDynamicCountdownCallback(object : DynamicCountdownTimer.DynamicCountdownCallback {
                    override fun onTick(millisUntilFinished: Long) {
                        currentTime = millisUntilFinished
                        val formattedTime = Utils.formatToDigitalClock(millisUntilFinished)
                        // The alert fires on a tick whose whole seconds equal 60; toSeconds
                        // truncates, so 60400 ms left counts as 60 s.
                        if (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) == EXPIRY_ALERT_DURATION) {
                            Timber.d("notify user about expiry time")
                            BaseApplication.showAlertNotification(
                                BaseApplication.applicationContext(), getString(R.string.message_vpn_will_expire)
                            )
                        }
                        // The listener receives the clock-formatted time and the whole seconds
                        // left; with no listener attached, ticks are only logged.
                        tickListener?.onTick(
                            formattedTime,
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                        )
                        Timber.d(formattedTime)
                    }

                    override fun onFinish() {
                        // The timer is reset before stopVPN, which resets it again through
                        // cancelTimer; both reset to REWARD_DURATION and clear stored time.
                        resetTimer()
                        BaseApplication.showAlertNotification(
                            BaseApplication.applicationContext(), getString(R.string.message_vpn_has_expired)
                        )
                        stopVPN(false)
                    }
                })
            }
        }
    }

    fun updateTimer() {
        // Before the first tick the full duration is left. Adds one hour, e.g. 300000 ms left
        // becomes 3900000 ms.
        timer?.updateTimer((currentTime ?: DEFAULT_DURATION) + REWARD_DURATION)
    }

    /**
     * A null listener stops ticks from being forwarded.
     */
    fun setTimerListener(listener: OnTickListener?) {
        tickListener = listener
    }

    /**
     * Every client gets the same LocalBinder, which hands out this service instance directly.
     */
    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    override fun providePendingIntentForNotification(): PendingIntent {
        val intent = Intent(this, MainActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and
        // update it in place.
        return PendingIntent.getActivity(this, 0, intent, pendingIntentFlags)
    }

    override fun provideLargeNotificationIcon(): Int {
        // The flag is looked up by the profile's country code.
        return CountryUtils.getFlagResIDFromCountryCode(this, mProfile.mCountryCode)
    }

    /**
     * The base stop runs first; its result is returned after the countdown is reset and the
     * persistent notification is shown again.
     */
    override fun stopVPN(replaceConnection: Boolean): Boolean {
        val result = super.stopVPN(replaceConnection)
        cancelTimer()
        BaseApplication.showPersistentNotification(this)
        return result
    }

    override fun provideConnectedTitle(): String {
        return getString(
            R.string.connected_to, CountryUtils.getLocalizedNameFromCountryCode(
                OpenVPNApplication.prefs.getString("lang", "default"), mProfile.mCountryCode
            )
        )
    }

    override fun provideSmallNotificationIcon(): Int {
        return R.drawable.ic_key
    }

    override fun startTimer() {
        if (timerStarted) return
        timer?.start()
        timerStarted = true
    }

    override fun stopTimer() {
        // Pauses the countdown; a later startTimer goes on from the time left.
        if (!timerStarted) return
        timer?.cancel()
        timerStarted = false
    }

    /**
     * Used by stopVPN; unlike stopTimer, it leaves timerStarted unchanged.
     */
    private fun cancelTimer() {
        resetTimer()
        timer?.cancel()
    }

    /**
     * Clears both in-memory and stored time, so the next updateTimer counts from DEFAULT_DURATION.
     */
    fun resetTimer() {
        timer?.resetTimer(REWARD_DURATION)
        currentTime = null
        PrefUtils.resetTimer()
    }

    /**
     * FLAG_IMMUTABLE is required for PendingIntents from Android 12 (S) onward; earlier versions
     * use FLAG_UPDATE_CURRENT alone.
     */
    private val pendingIntentFlags: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT

    fun interface OnTickListener {
        fun onTick(time: String?, secondsLeft: Long)
    }

    /**
     * Lets clients in the same process call service methods such as updateTimer and
     * setTimerListener directly.
     */
    inner class LocalBinder : Binder() {
        val service: VPNService
            get() = this@VPNService
    }

    companion object {
        /**
         * One hour in milliseconds, 60 × 60 × 1000 = 3600000; it is the starting countdown and the
         * fallback when no total time is stored.
         */
        const val DEFAULT_DURATION: Long = 60 * 60 * 1000L
        /**
         * Milliseconds a reward adds, and the countdown of a reset timer: one hour.
         */
        const val REWARD_DURATION: Long = 1000 * 60 * 60
        const val EXPIRY_ALERT_DURATION: Long = 60 // in seconds
    }
}
