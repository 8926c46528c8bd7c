package com.caltevik.techloop

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltevik.techloop.activities.FirstRunActivity
import com.caltevik.techloop.activities.MainActivity
import com.caltevik.techloop.fragments.MainFragment
import com.caltevik.techloop.services.VPNService
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/**
 * Does Android's part that Robolectric leaves to its caller: one VPNService instance that binding
 * and starting reach, and the hand-over from the splash screen to MainActivity.
 */
object AppHost {
    val app get() = RuntimeEnvironment.getApplication()
    lateinit var service: ServiceController<VPNService>
    lateinit var splash: FirstRunActivity
    private val activities = mutableListOf<ActivityController<*>>()

    fun startApp(): ActivityController<MainActivity> {
        // The service is created before anything binds, so the bind below and later starts all
        // reach this one instance.
        service = Robolectric.buildService(VPNService::class.java).create()
        // Robolectric gives a bind no binder unless one is registered for this exact intent,
        // action included.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, VPNService::class.java).setAction("start_service"),
            ComponentName(app, VPNService::class.java), service.get().onBind(null)
        )
        splash = Robolectric.buildActivity(FirstRunActivity::class.java).setup().also { activities += it }.get()
        // This advances the main looper clock 2500 ms, past the splash screen's hand-over to
        // MainActivity.
        idle(2500)
        // The hand-over is recorded twice: as a start and as a start for result
        shadowOf(splash).nextStartedActivityForResult
        // MainActivity is built from the splash screen's own intent, so its extras arrive as they
        // would on a device.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
        activities += main.setup()
        idle()
        return main
    }

    /**
     * This runs tasks falling due within millis on the paused main looper. A value of 0 runs only
     * what is due now.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Idles the main thread until work on other threads makes the condition true. */
    fun waitUntil(condition: () -> Boolean) {
        // This makes up to 500 tries about 10 ms apart, roughly five seconds, before failing the
        // test.
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    /** The next start of VPNService; binding is recorded as a start too. */
    fun nextVpnStart(): Intent? {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return null
            // Binds carry the start_service action, so the VPN start is the entry with no action.
            // Other entries are consumed and skipped.
            if (intent.component?.className == VPNService::class.java.name && intent.action == null) return intent
        }
    }

    /** Android runs a started service in its one instance. */
    fun handOverStartedService() {
        // This passes flags 0 and startId 1, and does nothing when no start is pending.
        nextVpnStart()?.let { service.withIntent(it).startCommand(0, 1) }
    }

    fun texts(view: View): List<String> = when {
        // Hidden views and their children count as absent from the screen.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun reset() {
        // Engine state is static and outlives each test, so it is put back to disconnected with
        // zero traffic.
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_DISCONNECTED)
        VpnStatus.updateByteCount(0, 0)
    }

    fun close() {
        // Teardown runs in lifecycle order. Activities already destroyed, such as a finished
        // splash screen, are skipped.
        activities.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        activities.clear()
        reset()
    }
}

/** Tests share the engine's static state: each starts and ends with it disconnected. */
abstract class AppTest {
    lateinit var main: ActivityController<MainActivity>
    /**
     * The fragment is looked up on every access, so it follows activity recreation.
     */
    val fragment get() = main.get().supportFragmentManager.findFragmentByTag(MainFragment.TAG) as MainFragment
    val binding get() = fragment.binding
    val status get() = binding.tvStatus.text.toString()

    @Before
    fun resetEngine() = AppHost.reset()

    @After
    fun closeApp() = AppHost.close()

    /** Taps a view as a person does, more than a second after the last tap. */
    fun tap(view: View) {
        AppHost.idle(1000)
        view.performClick()
        AppHost.idle()
    }

    /** Taps connect and answers the VPN permission request. */
    fun connect(result: Int = Activity.RESULT_OK) {
        tap(binding.connectLayout)
        val activity = shadowOf(main.get())
        // The permission request is started off the main thread, so the looper is idled until it
        // appears.
        AppHost.waitUntil { activity.peekNextStartedActivityForResult() != null }
        // This answers as the system permission dialog would, with the given result and no data.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, result, null)
        AppHost.handOverStartedService()
        AppHost.idle()
    }
}
