/*
 * Narrows TmxObjectDataStorage to lists: it writes an ArrayList copy and filters what it reads
 * back to the element class.
 */
package com.dranotix.tickets.datastore

import android.content.Context

/**
 * Keeps the latest known list of [classType] items in a file of the SDK cache folder. Items of
 * another type found in the file are left out when it is read.
 */
class TmxListDataStorage<T>(context: Context, private val classType: Class<T>) {

    private val storage = TmxObjectDataStorage<ArrayList<T>>(context)

    /**
     * Stores a copy of [data] as an ArrayList, so any list can be written.
     */
    fun storeLatestDataToLocalFile(data: List<T>, fileName: String): Boolean =
        storage.storeLatestDataToLocalFile(ArrayList(data), fileName)

    /**
     * Anything stored that is not a List reads as null; inside a list, nulls and items of other
     * classes are dropped.
     */
    fun getLatestKnownDataFromLocalFile(fileName: String): List<T>? =
        (storage.getLatestKnownDataFromLocalFile(fileName) as Any? as? List<*>)?.filterIsInstance(classType)

    fun deleteFile(fileName: String): Boolean = storage.deleteFile(fileName)
}
