/*
 * Requires each implementer to expose its page title as an Int.
 */
package com.caltevik.techloop.base

interface BaseFragmentInterface {
    val pageTitle: Int
}
