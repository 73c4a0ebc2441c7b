package com.dranotix.tickets.newarchitecture.util.text

/**
 * Groups elements by the selected key, skipping elements whose key is null.
 */
fun<T, K: Any> Iterable<T>.groupByNotNull(keySelector: (T) -> K?): Map<K, List<T>> {
    // LinkedHashMap keeps groups in the order each key first appears.
    val destination = LinkedHashMap<K, MutableList<T>>()
    for (element in this) {
        val key = keySelector(element) ?: continue
        destination.getOrPut(key) { ArrayList() }.add(element)
    }
    return destination
}
