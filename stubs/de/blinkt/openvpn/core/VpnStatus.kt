// Replacement for the OpenVPN engine library (de.blinkt.openvpn), which the registry does not
// serve: hands the engine's state and byte counts to the listeners.
package de.blinkt.openvpn.core

import android.content.Intent
import java.util.concurrent.CopyOnWriteArrayList

object VpnStatus {
    private val stateListeners = CopyOnWriteArrayList<StateListener>()
    private val byteCountListeners = CopyOnWriteArrayList<ByteCountListener>()
    private var lastState = "NOPROCESS"
    private var lastLevel = ConnectionStatus.LEVEL_DISCONNECTED
    private var lastIn = 0L
    private var lastOut = 0L

    /** A new listener is told the current state at once. */
    @JvmStatic
    fun addStateListener(listener: StateListener) {
        if (stateListeners.addIfAbsent(listener)) listener.updateState(lastState, "", 0, lastLevel, null)
    }

    @JvmStatic
    fun addByteCountListener(listener: ByteCountListener) {
        if (byteCountListeners.addIfAbsent(listener)) listener.updateByteCount(lastIn, lastOut, 0, 0)
    }

    @JvmStatic
    fun removeStateListener(listener: StateListener) {
        stateListeners.remove(listener)
    }

    @JvmStatic
    fun removeByteCountListener(listener: ByteCountListener) {
        byteCountListeners.remove(listener)
    }

    @JvmStatic
    fun updateStateString(state: String, message: String, resId: Int, level: ConnectionStatus) {
        lastState = state
        lastLevel = level
        stateListeners.forEach { it.updateState(state, message, resId, level, null) }
    }

    @JvmStatic
    fun setConnectedVPN(uuid: String) {
        stateListeners.forEach { it.setConnectedVPN(uuid) }
    }

    /** Totals in and out since the connection started. */
    @JvmStatic
    fun updateByteCount(inBytes: Long, outBytes: Long) {
        val diffIn = inBytes - lastIn
        val diffOut = outBytes - lastOut
        lastIn = inBytes
        lastOut = outBytes
        byteCountListeners.forEach { it.updateByteCount(inBytes, outBytes, diffIn, diffOut) }
    }

    interface StateListener {
        fun updateState(state: String?, logmessage: String?, localizedResId: Int, level: ConnectionStatus, intent: Intent?)
        fun setConnectedVPN(uuid: String?)
    }

    interface ByteCountListener {
        fun updateByteCount(ins: Long, out: Long, diffIn: Long, diffOut: Long)
    }
}
