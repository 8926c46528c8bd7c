package com.caltevik.techloop.custom

import com.caltevik.techloop.models.Location

/**
 * Tests index this list and need each country once, because Location equality ignores server
 * number and address.
 */
object Constants {
    /**
     * The server list: Auto first, then one server a country. The addresses point at this machine.
     */
    val servers = listOf(
        Location.auto(),
        Location("de", 1, "127.0.0.1"),
        Location("us", 1, "127.0.0.1"),
        Location("gb", 1, "127.0.0.1"),
        Location("jp", 1, "127.0.0.1")
    )
}
