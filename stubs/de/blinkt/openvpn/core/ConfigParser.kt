// Replacement for the OpenVPN engine library (de.blinkt.openvpn), which the registry does not
// serve: reads an .ovpn client configuration.
package de.blinkt.openvpn.core

import java.io.BufferedReader
import java.io.Reader

class ConfigParser {
    private val options = LinkedHashMap<String, MutableList<List<String>>>()

    /** Reads option lines, comments and inline <tag>...</tag> blocks. */
    fun parseConfig(reader: Reader) {
        val lines = BufferedReader(reader).readLines()
        var i = 0
        while (i < lines.size) {
            val line = lines[i++].trim()
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue
            val tag = Regex("^<([\\w-]+)>$").find(line)?.groupValues?.get(1)
            if (tag != null) {
                val body = StringBuilder()
                while (true) {
                    if (i == lines.size) throw ConfigParseError("<$tag> is never closed")
                    val inner = lines[i++]
                    if (inner.trim() == "</$tag>") break
                    body.append(inner).append('\n')
                }
                options.getOrPut(tag) { mutableListOf() }.add(listOf(tag, body.toString()))
                continue
            }
            val args = line.split(Regex("\\s+"))
            if (args[0] == "remote" && args.size < 2) throw ConfigParseError("remote has no host")
            options.getOrPut(args[0]) { mutableListOf() }.add(args)
        }
    }

    /** A profile with one connection for each remote line. */
    fun convertProfile(): VpnProfile {
        // Only proto and remote lines reach this stub's profile. Every other option read, inline
        // blocks included, is dropped, while the engine's parser also carries certificates,
        // credentials and other options into it.
        val profile = VpnProfile("converted profile")
        val proto = options["proto"]?.last()?.getOrNull(1) ?: "udp"
        val connections = ArrayList<Connection?>()
        options["remote"]?.forEach { args ->
            connections.add(Connection().apply {
                mServerName = args[1]
                mServerPort = args.getOrElse(2) { mServerPort }
                mUseUdp = args.getOrElse(3) { proto }.startsWith("udp")
            })
        }
        profile.mConnections = connections.toTypedArray()
        return profile
    }

    class ConfigParseError(message: String) : Exception(message)
}
