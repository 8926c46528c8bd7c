package com.caltevik.techloop.interfacez

/**
 * Implemented by whatever must react when the user disconnects from the UI.
 */
interface disconnecInitedBy_UI {
    // called when a disconnect is initiated from the UI
    fun disconnecInitedBy_UI ()
}
