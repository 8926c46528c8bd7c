/*
 * Visibility shorthands: invisible keeps the view's layout space, while gone releases it.
 */
package com.caltevik.techloop.helpers

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}
