package com.caltevik.techloop.helpers

import android.os.CountDownTimer

/**
 * A countdown whose remaining time can be changed while it runs.
 */
class DynamicCountdownTimer(private var millisInFuture: Long, private val countDownInterval: Long) {
    /**
     * This is null when not running, cleared on cancel and on finish. updateTimer uses that to
     * decide whether to restart.
     */
    private var timer: CountDownTimer? = null
    private var callback: DynamicCountdownCallback? = null

    fun setDynamicCountdownCallback(callback: DynamicCountdownCallback) {
        this.callback = callback
    }

    /**
     * Counts down from the time left, which each tick keeps up to date.
     */
    fun start() {
        // Cancelling first keeps a single CountDownTimer alive when start is called again.
        timer?.cancel()
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // Saving the remainder lets a later start resume. For example, 60000 ms at a 1000
                // ms interval, ticked down to 42000, restarts from 42000.
                millisInFuture = millisUntilFinished
                callback?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                // After finishing, millisInFuture still holds the last tick, so a new start runs
                // that remainder unless resetTimer comes first.
                timer = null
                callback?.onFinish()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }

    /**
     * Goes on counting down from millis when running.
     */
    fun updateTimer(millis: Long) {
        millisInFuture = millis
        // A stopped timer only stores the value; the next start applies it.
        if (timer != null) start()
    }

    /**
     * The next start counts down from millis.
     */
    fun resetTimer(millis: Long) {
        millisInFuture = millis
    }

    interface DynamicCountdownCallback {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }
}
