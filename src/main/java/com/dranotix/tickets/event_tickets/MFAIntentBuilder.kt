package com.dranotix.tickets.event_tickets

import android.app.Activity
import android.content.Intent
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import kotlin.jvm.JvmName

/**
 * `TMAuthentication` "wrapper" that builds the intent for the multi factor verification screen.
 * Returns null when no `TMAuthentication` is available.
 *
 * @param activity: parent activity where to return result of this intent
 * @param memberId: member id passed to the verification
 *
 * @property smartQueue Boolean used to signify if it is the smart queue experience
 * @property additionalProperties Optional string, string map used to supply custom additionalProperties data. Defaults to an empty map.
 */
class MFAIntentBuilder(
  private val activity: Activity,
  private val memberId: String,
) {
  /**
   * Defaults apply when the setters are not called: no smart queue and an empty property map.
   */
  private var smartQueue = false

  private var additionalProperties: Map<String, String> = emptyMap()

  /**
   * JvmName keeps the same method names for Java callers.
   */
  @JvmName(name = "smartQueue")
  fun smartQueue(smartQueue: Boolean): MFAIntentBuilder {
    this.smartQueue = smartQueue
    return this
  }

  @JvmName(name = "additionalProperties")
  fun additionalProperties(properties: Map<String, String>): MFAIntentBuilder {
    // The given map is stored as passed, without a copy.
    this.additionalProperties = properties
    return this
  }

  /**
   * Setters must be called before build, because values are read only here. Returns null when the
   * SDK has no TMAuthentication.
   */
  @JvmName(name = "build")
  fun build(): Intent? {
    return TicketsSDKSingleton.getTMAuthentication()?.getMFAIntent(activity, memberId, smartQueue, additionalProperties)
  }
}
