// Stand-in for the SecureEntry library's clock (com.dranotix.presence, not served by any registry):
// one clock per NTP host; syncTime() asks the host for the time (SNTP, RFC 4330) on a background
// thread and keeps the offset to the device clock, which currentTimeMillis() applies.
package com.dranotix.presence.time

import android.content.Context
import android.util.Log
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

class SecureEntryClock private constructor(private val ntpHost: String) {

    @Volatile
    private var offsetMillis = 0L

    /** The device time corrected by the offset of the last successful sync. */
    fun currentTimeMillis(): Long = System.currentTimeMillis() + offsetMillis

    /** Starts one SNTP exchange with the host; a failure keeps the previous offset. */
    fun syncTime() {
        thread(name = "SecureEntryClock-sync", isDaemon = true) {
            try {
                offsetMillis = queryOffset()
            } catch (e: Exception) {
                Log.w(TAG, "Time sync with $ntpHost failed: ${e.message}")
            }
        }
    }

    private fun queryOffset(): Long = DatagramSocket().use { socket ->
        socket.soTimeout = TIMEOUT_MS
        val request = ByteArray(48).also { it[0] = 0x1B } // LI 0, version 3, mode 3 (client)
        val sentAt = System.currentTimeMillis()
        socket.send(DatagramPacket(request, request.size, InetAddress.getByName(ntpHost), NTP_PORT))
        val reply = DatagramPacket(ByteArray(48), 48)
        socket.receive(reply)
        val receivedAt = System.currentTimeMillis()
        // Server receive (bytes 32..39) and transmit (40..47) times: offset = ((t2 - t1) + (t3 - t4)) / 2
        val serverReceive = ntpMillis(reply.data, 32)
        val serverTransmit = ntpMillis(reply.data, 40)
        ((serverReceive - sentAt) + (serverTransmit - receivedAt)) / 2
    }

    private fun ntpMillis(data: ByteArray, at: Int): Long {
        fun word(i: Int) = (0 until 4).fold(0L) { acc, k -> (acc shl 8) or (data[i + k].toLong() and 0xFF) }
        val seconds = word(at)
        val fraction = word(at + 4)
        return (seconds - NTP_EPOCH_OFFSET_SECONDS) * 1000 + fraction * 1000 / 0x100000000L
    }

    companion object {
        private const val TAG = "SecureEntryClock"
        private const val DEFAULT_HOST = "pool.ntp.org"
        private const val NTP_PORT = 123
        private const val TIMEOUT_MS = 5000
        private const val NTP_EPOCH_OFFSET_SECONDS = 2208988800L // 1900-01-01 to 1970-01-01
        private val clocks = ConcurrentHashMap<String, SecureEntryClock>()

        @JvmStatic
        fun getInstance(context: Context): SecureEntryClock = getInstance(context, DEFAULT_HOST)

        @JvmStatic
        fun getInstance(context: Context, ntpHost: String): SecureEntryClock =
            clocks.getOrPut(ntpHost) { SecureEntryClock(ntpHost) }
    }
}
