package com.dranotix.authenticationsdk.internal.newarchitecture.util

import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID

/**
 * Converts a UUID to a 16 byte array representing the UUID.
 */
fun UUID.fromUUID(): ByteArray {
  // Big-endian layout: the most significant 8 bytes come first, then the least significant 8, for
  // 16 bytes in total.
  val byteBuffer = ByteBuffer.wrap(ByteArray(16)).apply {
    putLong(mostSignificantBits)
    putLong(leastSignificantBits)
  }
  return byteBuffer.array()
}

/**
 * Base64 Encodes Byte Array
 */
fun ByteArray.toBase64() = Base64
  .getEncoder()
  .withoutPadding()
  .encodeToString(this)!!

/**
 * Base64 Url Safe Encodes Byte Array without padding.
 */
fun ByteArray.toBase64Url() = Base64
  .getUrlEncoder()
  .withoutPadding()
  .encodeToString(this)!!

/**
 * Base64 Url Safe Decoded String
 */
fun String.fromBase64Url(): ByteArray? = try {
  // Malformed input returns null instead of throwing, so callers must handle a null result.
  Base64.getUrlDecoder().decode(this)
} catch (e: IllegalArgumentException) {
  null
}

/**
 * A message digest from the SHA-256 hash function.
 */
fun ByteArray.sha256() : ByteArray = MessageDigest.getInstance("SHA-256").digest(this)
