/*
 * Runs the VPN main screen: the user picks a location, a profile for it is fetched off the main
 * thread, and its profile name is handed to VPNLauncher, which may first ask for VPN permission
 * through an activity-result launcher before starting VPNService. Progress comes back through the
 * VpnStatus state and byte-count listeners, added in onResume, which switch the screen between its
 * connected and disconnected layouts. A bound VPNService supplies session-timer ticks and stops
 * the tunnel. A 5000 ms CountDownTimer, started on each connect attempt, forces a stop and restart
 * through the retry flag if the state is not yet connected by then. connectLocation is the shared
 * state: it is set on connect, cleared on stop unless a retry is pending, and kept through
 * preferences across stops and through the saved-instance bundle across recreation.
 */
package com.caltevik.techloop.fragments

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.os.RemoteException
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.caltevik.techloop.R
import com.caltevik.techloop.activities.MainActivity
import com.caltevik.techloop.adapters.LocationsAdapter
import com.caltevik.techloop.base.BaseFragment
import com.caltevik.techloop.databinding.FragmentMainBinding
import com.caltevik.techloop.helpers.AdsManager
import com.caltevik.techloop.helpers.PrefUtils
import com.caltevik.techloop.helpers.Utils
import com.caltevik.techloop.helpers.gone
import com.caltevik.techloop.helpers.visible
import com.caltevik.techloop.models.Location
import com.caltevik.techloop.remote.ProfileFetcher
import com.caltevik.techloop.services.VPNService
import com.zplesac.connectionbuddy.ConnectionBuddy
import com.zplesac.connectionbuddy.interfaces.ConnectivityChangeListener
import com.zplesac.connectionbuddy.models.ConnectivityEvent

import de.blinkt.openvpn.OpenVPNApplication
import de.blinkt.openvpn.VPNLauncher
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import de.blinkt.openvpn.custom.DataCleanManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class MainFragment : BaseFragment<MainActivity, FragmentMainBinding>(TAG),
    VPNLauncher.VPNLauncherCallbacks, VpnStatus.StateListener,
    VpnStatus.ByteCountListener, ConnectivityChangeListener {

    /**
     * Written by updateState before any UI work, so click handlers see the latest level at once.
     * Any level other than LEVEL_DISCONNECTED, including connecting, counts as active for the
     * connect button and for location changes.
     */
    private var currentStatus = ConnectionStatus.LEVEL_DISCONNECTED
    /**
     * The user's pick. When isAuto is true, connectBtnClicked asks the adapter for a random
     * location instead.
     */
    private var selectedLocation = Location.auto()
    private var dialogSelectServer: AlertDialog? = null
    private var dialogDisconnect: AlertDialog? = null
    private var dialogConnected: AlertDialog? = null
    /**
     * Set only by the reconnect timer just before stopVPN, so that stopVPN keeps connectLocation
     * and the next updateState restarts the VPN instead of drawing the disconnected screen.
     */
    private var retry: Boolean = false
    private var lottie: LottieAnimationView? = null
    /**
     * Set true by showLocations; hideLocations sets it false only in portrait.
     */
    var isLocationsVisible = false

    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * Listens for the "dddisconnect" action on the activity context. RECEIVER_NOT_EXPORTED keeps
     * other apps from delivering it. Any non-null intent spins the status background once and
     * stops the VPN.
     */
    private fun registerDisconnectReceiver() {
        @SuppressLint("UnspecifiedRegisterReceiverFlag")

        val intentFilter = IntentFilter("dddisconnect")

        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent !== null) {

                    Toast.makeText(activity, "recived>>", Toast.LENGTH_LONG).show()
                    binding.ivStatusBackground.animate().rotation(360F).setDuration(700).start()
                    stopVPN()
                } else {
                    Toast.makeText(activity, "null rcv>>", Toast.LENGTH_LONG).show()

                }
            }
        }

        // Nothing is registered when the fragment has no activity.
        val receiver = broadcastReceiver ?: return
        activity?.let {
            ContextCompat.registerReceiver(
                it,
                receiver,
                intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated; each new view registers a fresh receiver,
        // so each view teardown must release it here.
        broadcastReceiver?.let { activity?.unregisterReceiver(it) }
    }

    /**
     * Registered as a field initializer because activity-result callers must be registered before
     * the fragment is started. The permission screen's result code goes straight back to
     * vpnLauncher.
     */
    private val startVPNForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            vpnLauncher.onActivityResult(result.resultCode)
        }

    /**
     * Built on first use; the fragment implements the launcher's callback interface, so permission
     * requests and launch outcomes come back to the override methods below.
     */
    private val vpnLauncher by lazy {
        VPNLauncher(this, this, VPNService::class.java)
    }

    private val mainActivity: MainActivity?
        get() {
            return activity as? MainActivity
        }

    override val pageTitle: Int
        get() = 0

    /**
     * elapsedRealtime of the last click that isOpenRecently let through.
     */
    var mLastClickTime: Long = 0


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: all three dialogs must exist before any click handler can show them.
        registerDisconnectReceiver()
        initClicks()
        prepareSelectServerDialog()
        prepareDialogDisconnect()
        prepareDialogConnect()


        // Restores the pending or active connection after recreation and draws the connected
        // screen at once, before any state callback arrives. onStart may replace this value from
        // preferences right after.
        if (savedInstanceState != null) {
            connectLocation =
                savedInstanceState.getSerializable(CONNECT_LOCATION_KEY) as Location?
            if (connectLocation != null) setUIToConnected()
        }
        onVPNLaunchError()
        Log.d(TAG, "onViewCreated: ${Unit}")
    }

    /**
     * Builds a 50-high banner and attaches it to binding.frame before loading, so it shows as soon
     * as the load completes.
     */
    private fun loadAdFifty() {
        val adView = AdView(
            context, "YOUR_BANNER_PLACEMENT_ID",
            AdSize.BANNER_HEIGHT_50
        )

        binding.frame.addView(adView)

        val adListener = object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                TODO("Not yet implemented")
            }

            override fun onAdLoaded(ad: Ad) {
                Log.d("MainFragment", "Ad Loaded: $ad")
            }

            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
            }

        }

        // Request an ad
        adView.loadAd(
            adView.buildLoadAdConfig()
                .withAdListener(adListener)
                .build()
        )
    }


    /**
     * Stores the pick, closes the server list (portrait only) and redraws the flag and name views.
     */
    private fun changeSelectedLocation(_selectedLocation: Location) {
        selectedLocation = _selectedLocation
        hideLocations()
        setSelectedLocation()
    }

    override fun initializeBinding(): FragmentMainBinding {
        return FragmentMainBinding.inflate(requireActivity().layoutInflater)
    }

    /**
     * Click debounce that returns true for calls within 1000 ms of the last accepted one. A
     * rejected call leaves mLastClickTime alone, so the window is measured from the accepted
     * click: accepted at 5000, rejected at 5600, accepted again at 6100.
     */
    fun isOpenRecently(): Boolean {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return true
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        return false
    }

    private fun initClicks() {
// open server list
        binding.currentLocationLayout.setOnClickListener {
            showLocations()
        }
        binding.activeCurrentLocationLayout.setOnClickListener {
            showLocations()
        }

        // connect vpn
        binding.connectLayout.setOnClickListener {
            connectBtnClicked()
        }



        binding.cvWatchAd.setOnClickListener {
            // Rewarded ads are offered only while fewer than 5 rewards are recorded; at 5 or more
            // a quota dialog shows instead.
            if (PrefUtils.getRewardLimit() < 5) {

                AdsManager.getInstance()?.loadRewardedAd(requireActivity()) { isReward ->
                    if (isReward == true) {
                        PrefUtils.incrementRewardCount()
                        service?.updateTimer()

                    }
                }

            } else {
                mainActivity?.let {
                    AlertDialog.Builder(it, R.style.AlertDialog)
                        .setTitle(R.string.label_vpn_alert)
                        .setMessage(R.string.message_reward_ad_qouta_ended)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }

            }
        }

    }

    private fun showSelectServerDialog() {
        dialogSelectServer?.show()
    }

    /**
     * Builds the full-screen server list once per view: a RecyclerView fed by locationsAdapter
     * plus a native ad slot. Tapping outside does not close it; the close icon or a location pick
     * through hideLocations does.
     */
    private fun prepareSelectServerDialog() {
        dialogSelectServer =
            AlertDialog.Builder(requireContext(), R.style.FullScreenAlertDialog).create()
        val inflate = layoutInflater.inflate(R.layout.dialog_select_server, null)
        val adContainer = inflate.findViewById<FrameLayout>(R.id.adView)

        val locationsList = inflate.findViewById<RecyclerView>(R.id.locationsList)
        val closeList = inflate.findViewById<ImageView>(R.id.closeList)

        locationsList.apply {
            hasFixedSize()
            adapter = locationsAdapter
        }

        closeList.setOnClickListener {
            dialogSelectServer?.dismiss()
        }

        AdsManager.getInstance()?.showNativeAd(
            adContainer,
            adContainer,
            layoutInflater,
            R.layout.ad_with_media
        )
        dialogSelectServer?.setView(inflate)
        dialogSelectServer?.setCanceledOnTouchOutside(false);
    }

    private fun showDisconnectDialog() {
        dialogDisconnect?.show()
    }

    /**
     * Built once and reused. Confirming resets the service timer before stopping the VPN; tapping
     * outside or Cancel only closes it.
     */
    private fun prepareDialogDisconnect() {
        dialogDisconnect =
            AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog).create()
        val inflate = layoutInflater.inflate(R.layout.dialog_disconnect, null)

        val btnDisconnect = inflate.findViewById<Button>(R.id.btnDisconnect)
        val tvCancel = inflate.findViewById<TextView>(R.id.tvCancel)
        val adContainer = inflate.findViewById<FrameLayout>(R.id.adView)


        dialogDisconnect?.setView(inflate)
        btnDisconnect.setOnClickListener {
            service?.resetTimer()
            stopVPN()
            dialogDisconnect?.dismiss()
        }
        tvCancel.setOnClickListener {
            dialogDisconnect?.dismiss()
        }
        dialogDisconnect?.setCanceledOnTouchOutside(true);
    }

    private fun showDialogConnected() {
        // Setting the flag before showing makes setUIToConnected show this dialog and the
        // interstitial only once per connect attempt; connectBtnClicked clears the flag again.
        PrefUtils.setBoolean("dialog_connection_shown", true)
        dialogConnected?.show()
        lottie?.playAnimation()


    }

    private fun prepareDialogConnect() {
        dialogConnected =
            AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog).create()
        val inflate = layoutInflater.inflate(R.layout.dialog_connected, null)

        val adContainer = inflate.findViewById<FrameLayout>(R.id.adView)
        // Kept so showDialogConnected can replay the animation every time the dialog opens.
        lottie = inflate.findViewById<LottieAnimationView>(R.id.lottie)


        val ivClose = inflate.findViewById<ImageView>(R.id.ivClose)
        ivClose.setOnClickListener {
            dialogConnected?.dismiss()
        }
        dialogConnected?.setView(inflate)
        dialogConnected?.setCanceledOnTouchOutside(true);
    }

    @SuppressLint("SetTextI18n")
    private var connectLocation: Location? = null

    public override fun setConnectedVPN(uuid: String?) {

    }

    /**
     * Called with the tapped location. When disconnected the pick applies at once; otherwise the
     * user must confirm, and then the timer is reset and the VPN stopped before the new location
     * is stored.
     */
    private val locationsAdapter = LocationsAdapter {
        if (currentStatus == ConnectionStatus.LEVEL_DISCONNECTED) {
            changeSelectedLocation(it)
        } else {
            mainActivity?.let { it1 ->
                AlertDialog.Builder(it1, R.style.AlertDialog)
                    .setTitle(R.string.disconnect_alert_title)
                    .setMessage(R.string.disconnect_alert_message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { _: DialogInterface?, _: Int ->
                        service?.resetTimer()
                        stopVPN()
                        changeSelectedLocation(it)
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Connectivity events go to onConnectionChange; onStop removes the registration.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this)
        // Rebuilds connectLocation from the country code and order saved in onStop. When a code is
        // stored, this replaces any value restored from the bundle in onViewCreated.
        val countryCode: String? = OpenVPNApplication.prefs.getString(CONNECT_LOCATION_KEY, null)
        if (countryCode != null) {
            connectLocation =
                Utils.findLocation(countryCode, OpenVPNApplication.prefs.getInt(CONNECT_LOCATION_ORDER_KEY, 0))
        }
    }


    override fun onStop() {
        super.onStop()
        // Written only when a connection location exists; the order defaults to 0.
        if (connectLocation != null)
            OpenVPNApplication.prefs.edit()
                .putString(CONNECT_LOCATION_KEY, connectLocation?.countryCode)
                .putInt(CONNECT_LOCATION_ORDER_KEY, connectLocation?.order ?: 0)
                .apply()
        // An IllegalArgumentException from unregistering is logged rather than left to crash the
        // stop.
        try {
            ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this)
        } catch (ex: IllegalArgumentException) {
            Timber.e(ex)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onViewCreated under the same key used for preferences.
        outState.putSerializable(CONNECT_LOCATION_KEY, connectLocation)
    }

    /**
     * Lets onPause call unbindService at most once per bind.
     */
    private var isServiceBound = false
    /**
     * Listeners are added on every resume and removed in onPause; the service is bound here and
     * unbound in onPause, so the service reference is only usable while resumed.
     */
    override fun onResume() {
        super.onResume()
        VpnStatus.addStateListener(this)
        VpnStatus.addByteCountListener(this)
        val intent = Intent(requireContext(), VPNService::class.java)
        // BIND_AUTO_CREATE creates the service if needed, so binding here can bring VPNService up;
        // the reference arrives later in onServiceConnected.
        intent.action = "start_service"
        requireContext().bindService(intent, connection, Context.BIND_AUTO_CREATE)
        isServiceBound = true
    }


    override fun onPause() {
        super.onPause()
        VpnStatus.removeStateListener(this)
        VpnStatus.removeByteCountListener(this)
        // Detached before unbinding, while the reference is still set.
        service?.setTimerListener(null)
        if (isServiceBound) {
            requireContext().unbindService(connection)
            isServiceBound = false
        }
    }

    /**
     * Connect button flow: debounce, then either ask to disconnect or start a new attempt. The
     * attempt picks a location, starts the reconnect timer, clears the cache and fetches the
     * profile on the IO dispatcher. On success startVPN runs on that IO thread; on failure the VPN
     * is stopped and the error is shown on the main thread.
     */
    private fun connectBtnClicked() {
        if (isOpenRecently()) return
        if (currentStatus != ConnectionStatus.LEVEL_DISCONNECTED) {
            showDisconnectDialog()
        } else {

            // Cleared so the first LEVEL_CONNECTED of this attempt shows the connected dialog
            // again.
            PrefUtils.setBoolean("dialog_connection_shown", false)

            binding.tvLog.text = ""

            // if no location selected, connect to the random location
            connectLocation =
                if (selectedLocation.isAuto) {
                    Log.d(TAG, "connectBtnClicked: auto")
                    locationsAdapter.getRandomLocation()
                } else {
                    Log.d(TAG, "connectBtnClicked: auto nhi")
                    selectedLocation
                }
            // no location available to connect to
            if (connectLocation == null) {
                Toast.makeText(requireContext(), R.string.no_servers, Toast.LENGTH_SHORT).show()
                return
            }

            binding.tvStatus.setText(R.string.connecting)
            // Started before the profile fetch, so a slow fetch counts toward the 5000 ms
            // deadline.
            reconnectTimer.start()
            startAnim()
            DataCleanManager.cleanCache(requireContext())
            val context = requireContext()
            CoroutineScope(Dispatchers.IO).launch {
                val error = ProfileFetcher.getProfile(context, connectLocation!!)
                if (error == ProfileFetcher.ConnectionErrors.NO_ERROR) startVPN()
                else withContext(Dispatchers.Main) {
                    // retry is false here, so stopVPN also clears connectLocation.
                    stopVPN()
                    updateLogText(error)
                }
            }
        }
    }
    /**
     * Passes connectLocation's profile name; any exception from the launch is printed and then
     * ignored.
     */
    private fun startVPN() {
        try {
            vpnLauncher.startVPN(connectLocation?.profileName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun startVPNIntent(intent: Intent) {
        // The result returns through startVPNForResult to vpnLauncher.onActivityResult.
        startVPNForResult.launch(intent)
    }

    override fun onVPNLaunchCancel() {

    }

    override fun onVPNLaunchError() {

    }

    /**
     * Fires onFinish once, 5000 ms after start; the tick interval equals the duration, so onTick
     * does no work. Example: connect at t=0, still connecting at 5000 ms, so retry is set and the
     * VPN stopped; the next state update sees retry, restarts the timer and relaunches, and this
     * can repeat every 5000 ms until LEVEL_CONNECTED.
     */
    private val reconnectTimer: CountDownTimer = object : CountDownTimer(RECONNECT_TIMEOUT, RECONNECT_TIMEOUT) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            if (currentStatus == ConnectionStatus.LEVEL_CONNECTED) return
            retry = true
            stopVPN()
        }
    }
    /**
     * Cancels the timer first so a finished stop cannot later set retry. connectLocation survives
     * only when retry is set. The service call happens only while bound.
     */
    internal fun stopVPN( ) {
        reconnectTimer.cancel()
        if (!retry)
            connectLocation = null
        ProfileManager.setConnectedVPNProfileDisconnected()
        try {
            this.service?.stopVPN(false)
        } catch (e: RemoteException) {
            Timber.e(e)
        }
    }

    /**
     * State listener added in onResume. currentStatus is written on the calling thread before the
     * UI work is posted to the UI thread. With retry pending, any state triggers a restart;
     * otherwise "NOPROCESS" states are skipped and only connected and disconnected levels redraw.
     */
    override fun updateState(
        state: String?,
        logmessage: String?,
        localizedResId: Int,
        level: ConnectionStatus,
        intent: Intent?
    ) {
        currentStatus = level
        activity?.runOnUiThread {
            if (retry) {
                retry = false
                binding.tvStatus.setText(R.string.reconnecting)
                reconnectTimer.start()
                startAnim()
                startVPN()
            } else {
                if (state != "NOPROCESS")
                {
                    when (currentStatus) {
                        ConnectionStatus.LEVEL_CONNECTED -> setUIToConnected()

                        ConnectionStatus.LEVEL_DISCONNECTED -> setUIToDisconnected()
                        else -> {}
                    }
                }
            }
            Timber.d(intent?.data.toString())
        }

    }

    /**
     * ins (total received) goes to ddd and out (total sent) to uuu, both formatted by
     * Utils.getSize; isAdded is checked before posting to the UI thread.
     */
    override fun updateByteCount(
        ins: Long,
        out: Long,
        diffIn: Long,
        diffOut: Long
    ) {
        Timber.d("updateByteCount: $ins $out $diffIn $diffOut")
        if (isAdded) {
            activity?.runOnUiThread {
                binding.uuu.text = Utils.getSize(out)

                binding.ddd.text = Utils.getSize(ins)

            }
        }
    }

    // call backs for connection statuses

    @SuppressLint("PrivateResource")
    private fun setUIToConnected() {
        // State callbacks and the bundle restore can arrive when no view is attached.
        if (!isAdded) return
        binding.ivStatusBackground.setImageResource(R.drawable.connectedvpn)

        binding.c.setImageResource(R.drawable.ic_connectstts2)

        binding.tvLog.setTextColor(Color.WHITE)
        binding.tvLog.text = connectLocation?.getLocationName(requireContext())
        binding.log.setTextColor(Color.WHITE)
        binding.log.text =
            getString(R.string.connected_to, connectLocation?.getLocationName(requireContext()))
        // Runs after tvLog is set, so tvLog ends with selectedLocation's name while log keeps
        // connectLocation's name; in auto mode the two differ.
        setSelectedLocation()
        binding.log.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null,
            connectLocation?.getFlagResId(requireContext())?.let {
                // The flag drawable is resized to 24 by 24 before being placed at the end of the
                // log text.
                Utils.resizeDrawable(requireContext(),
                    it,
                    24,
                    24)
            },
            null
        )

        binding.tvStatus.setText(R.string.connected)
        binding.tvStatus.setTextColor(
            ContextCompat.getColor(requireActivity(),
                R.color.yellow_color)
        )
        binding.currentLocationLayout.gone()
        binding.card2.visible()
        binding.counterconatiner.visible()
        // Shown only on the first connected state after a connect click, because
        // showDialogConnected sets this flag.
        if (!PrefUtils.getBoolean("dialog_connection_shown")) {
            AdsManager.getInstance()!!.showInterstitialAd(mainActivity)
            showDialogConnected()
        }

    }

    /**
     * Resets labels and flags to the world icon and "select server" text, but leaves
     * selectedLocation unchanged.
     */
    private fun setUIToDisconnected() {
        binding.log.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
        binding.tvLog.text = getString(R.string.labal_select_server)
        binding.tvActiveLog.text = getString(R.string.labal_select_server)
        binding.tvStatus.setText(R.string.not_connected)
        binding.tvStatus.setTextColor(Color.WHITE)
        binding.c.setImageResource(R.drawable.ic_connectstts)
        binding.locationFlag.setImageResource(R.drawable.ic_world)
        binding.activeLocationFlag.setImageResource(R.drawable.ic_world)
        binding.log.text = ""
        binding.ivStatusBackground.setImageResource(R.drawable.disconnectedvpn)
        binding.counterconatiner.gone()
        binding.currentLocationLayout.visible()
        binding.card2.gone()
    }

    /**
     * Called by updateLogText before it writes a message: red text with no flag icon.
     */
    private fun resetLog() {
        if (isAdded) {
            binding.log.setTextColor(Color.RED)

            binding.log.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
        }
    }

    /**
     * Keeps the idle and active location layouts showing the same flag and name.
     */
    private fun setSelectedLocation() {
        binding.locationFlag.setImageDrawable(selectedLocation.getFlagDrawable(requireContext()))
        binding.activeLocationFlag.setImageDrawable(selectedLocation.getFlagDrawable(requireContext()))
        binding.tvLog.text = selectedLocation.getLocationName(requireContext())
        binding.tvActiveLog.text = selectedLocation.getLocationName(requireContext())
    }

    private fun showLocations() {
        val set = ConstraintSet()
        set.clone(binding.mainFragmentContainer)
        set.applyTo(binding.mainFragmentContainer)
        // Marked visible before the list dialog opens.
        isLocationsVisible = true
        showSelectServerDialog()
    }

    fun hideLocations() {
        // In landscape nothing changes, the dialog stays open and isLocationsVisible stays true.
        if (!Utils.isOrientationLandscape(requireContext())) {
            val set = ConstraintSet()
            set.clone(binding.mainFragmentContainer)
            set.clear(R.id.locationsListcontainer, ConstraintSet.TOP)
            set.applyTo(binding.mainFragmentContainer)
            isLocationsVisible = false
            dialogSelectServer?.dismiss()
        }
    }

    /**
     * Warns about the always-on VPN setting and offers the system VPN settings screen; if no
     * activity handles that intent the tap does nothing.
     */
    override fun onAlwaysConnectChecked() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.nought_alwayson_warning)
            .setPositiveButton(R.string.open_settings) { _: DialogInterface?, _: Int ->
                try {
                    startActivity(Intent("android.settings.VPN_SETTINGS"))
                } catch (_: ActivityNotFoundException) {
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .setCancelable(false).show()
    }

    private fun startAnim() {
        val from = FloatArray(3)
        val to = FloatArray(3)
        context?.resources?.let { Color.colorToHSV(it.getColor(R.color.background), from) }
        context?.resources?.let { Color.colorToHSV(it.getColor(R.color.primary_color), to) }

    }

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; every use goes through a
     * safe call, so calls made while unbound are skipped.
     */
    private var service: VPNService? = null

    /**
     * The same object both receives the binder and acts as the timer listener; onPause takes it
     * off the service, so ticks reach this fragment only while it is resumed.
     */
    private val connection: ServiceConnection = object : ServiceConnection, VPNService.OnTickListener {
        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            // The cast requires the service's LocalBinder, so VPNService must run in this process.
            service = (binder as VPNService.LocalBinder).service
            service?.setTimerListener(this)
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            service = null
        }

        // Above VPNService.EXPIRY_ALERT_DURATION seconds the expiry label shows; at or below it
        // the "end soon" label shows, and the time text is the same in both cases.
        override fun onTick(time: String?, secondsLeft: Long) {
            activity?.runOnUiThread {
                if (secondsLeft > VPNService.EXPIRY_ALERT_DURATION) {
                    binding.tvCounterState.text = "Connection will expire in"
                    binding.counter.text = time
                } else {
                    binding.tvCounterState.text = "Connection will end soon!"
                    binding.counter.text = time
                }
            }
        }
    }

    /**
     * A state value of 1 maps to NO_ERROR; any other value, or a null event or state, maps to
     * NO_NETWORK.
     */
    override fun onConnectionChange(event: ConnectivityEvent?) {
        if (!isAdded) return
        val state = event?.state?.value == 1
        val error = if (state) ProfileFetcher.ConnectionErrors.NO_ERROR
        else ProfileFetcher.ConnectionErrors.NO_NETWORK
        updateLogText(error)
    }

    @SuppressLint("PrivateResource")
    internal fun updateLogText(@ProfileFetcher.ConnectionErrors error: Int) {
        Log.d(TAG, "updateLogText: $error")
        if (!isAdded)
            return
        resetLog()
        if (error == ProfileFetcher.ConnectionErrors.NO_ERROR) {
            binding.log.text = ""
            binding.connectLayout.isEnabled = true
        } else if (error == ProfileFetcher.ConnectionErrors.NO_NETWORK) {
            if (currentStatus != ConnectionStatus.LEVEL_DISCONNECTED) stopVPN()
            binding.log.text = this.getString(R.string.log_no_internet)
            binding.connectLayout.isEnabled = false
        } else if (error == ProfileFetcher.ConnectionErrors.SOCKET_TIMEOUT) {
            binding.tvStatus.setText(R.string.not_connected)
            binding.tvStatus.setTextColor(Color.WHITE)
            binding.c.setImageResource(R.drawable.ic_connectstts)
            binding.log.text = this.getString(R.string.server_unreachable)
            binding.connectLayout.isEnabled = true
        } else {
            // any other error
            if (currentStatus != ConnectionStatus.LEVEL_DISCONNECTED) stopVPN()
            binding.log.text = this.getString(R.string.unknown_error)
        }
    }

    companion object {
        /**
         * Used as both the countdown length and the tick interval of reconnectTimer, in
         * milliseconds.
         */
        private const val RECONNECT_TIMEOUT = 5000L
        const val TAG = "MainFragment"
        /**
         * Shared by the instance-state bundle and the preferences entry.
         */
        private const val CONNECT_LOCATION_KEY = "connect_location"
        private const val CONNECT_LOCATION_ORDER_KEY = "connect_location_order"

    }
}
