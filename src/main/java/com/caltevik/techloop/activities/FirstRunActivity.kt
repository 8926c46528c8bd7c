/*
 * Shows a full-screen first-run screen that checks for an immediate app update through the Play
 * Core AppUpdateManager before moving on to MainActivity. Each resume starts the update-info
 * request, registers an install-state listener and posts a delayed jump to MainActivity. The
 * shared appUpdate flag decides whether that jump happens. When a higher available version that
 * allows an immediate update is reported, the flag is set and the update flow starts, and
 * onActivityResult starts the check again if the flow does not return RESULT_OK. onPause cancels
 * the pending jump and unregisters the listener.
 */
package com.caltevik.techloop.activities

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.tasks.OnSuccessListener
import com.caltevik.techloop.R
import com.caltevik.techloop.base.BaseActivity
import com.caltevik.techloop.base.BaseFragmentInterface
import com.caltevik.techloop.databinding.ActivityFirstRunBinding

class FirstRunActivity : BaseActivity<ActivityFirstRunBinding>() {
    /**
     * Written by the asynchronous update check and by the update flow's result, and read by the
     * delayed jump; true makes the jump return without leaving.
     */
    private var appUpdate = false
    var appUpdateManager: AppUpdateManager? = null
    private var listener: InstallStateUpdatedListener? = null
    var versionCode: Int = 0
    /**
     * Passed to startUpdateFlowForResult so onActivityResult can pick out the update flow's result
     * from other results.
     */
    private val MY_REQUEST_CODE = 21
    /**
     * Bound to the main looper so the posted jump runs on the UI thread, and kept as a field so
     * onPause can remove it.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun changeFragment(newFragment: BaseFragmentInterface) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullScreen(R.color.transparent_color)

        appUpdateManager = AppUpdateManagerFactory.create(this);

    }

    fun HomeScreen() {
        // The 2500 ms delay keeps this screen visible before it is replaced by MainActivity, unless
        // the update check has found an update by then.
        handler.postDelayed({
            if (appUpdate) return@postDelayed
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        },2500)
    }

    override fun onResume() {
        super.onResume()

        // Compared against availableVersionCode in checkAppUpdate; for example, an available 94 is
        // greater than 93, so the flow starts if immediate updates are allowed.
        versionCode = 93
        checkAppUpdate()
        createListener()
        // The update check completes later, so the delayed jump reads the flag again when it runs.
        if (!appUpdate) {
            HomeScreen()
        }
    }

    override fun onPause() {
        super.onPause()
        // onResume posts the jump and registers the listener again.
        handler.removeCallbacksAndMessages(null)
        listener?.let { appUpdateManager?.unregisterListener(it) }
    }

    private fun checkAppUpdate() {
        val appUpdateInfoTask =
            appUpdateManager!!.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener(
            OnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                if (versionCode < appUpdateInfo.availableVersionCode() && appUpdateInfo.isUpdateTypeAllowed(
                        AppUpdateType.IMMEDIATE
                    )
                ) {
                    // Set before the flow starts so that a jump still pending in the handler
                    // returns without opening MainActivity.
                    appUpdate = true
                    try {

                        appUpdateManager!!.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            MY_REQUEST_CODE
                        )

                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                } else {
                    appUpdate = false
                    appUpdateManager?.unregisterListener(listener!!)
                }
            })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == MY_REQUEST_CODE) {

            // Any result other than RESULT_OK, such as the user backing out, runs the check again,
            // so the immediate update is offered again while it is still available.
            appUpdate = if(resultCode != Activity.RESULT_OK){
                checkAppUpdate()
                true
            } else{
                appUpdateManager!!.unregisterListener(listener!!)
                false

            }

        }
    }


    private fun createListener() {
        listener = InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADING) {
                val bytesDownloaded: Long = state.bytesDownloaded()
                val totalBytesToDownload: Long = state.totalBytesToDownload()
            }
        }
        appUpdateManager?.registerListener(listener!!)
    }

    override fun initializeBinding(): ActivityFirstRunBinding {
        return ActivityFirstRunBinding.inflate(layoutInflater)
    }
}
