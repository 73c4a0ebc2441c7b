/*
 * Serializes one object per named file through FileHelper streams and reads it back; each failure
 * is logged and turned into false or null, not an exception.
 */
package com.dranotix.tickets.datastore

import android.content.Context
import com.dranotix.tickets.datastore.file.FileHelper
import com.dranotix.tickets.datastore.file.FileHelperImpl
import com.dranotix.tickets.util.Log
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Keeps the latest known copy of one object in a file of the SDK cache folder, written with
 * Java serialization, so it can be shown again after a restart or without network.
 */
class TmxObjectDataStorage<T>(context: Context) {

    private val fileHelper: FileHelper = FileHelperImpl(context)

    /**
     * Replaces the file's content with [data]. Returns false when the object cannot be written.
     */
    fun storeLatestDataToLocalFile(data: T, fileName: String): Boolean = try {
        // use closes the stream on success and failure alike; an object that cannot be serialized
        // throws NotSerializableException, which is an IOException, so the result is false.
        ObjectOutputStream(fileHelper.getFileOutputStream(fileName)).use { it.writeObject(data) }
        true
    } catch (e: IOException) {
        Log.e(TAG, "Cannot store $fileName", e)
        false
    }

    /**
     * The object stored last under [fileName], or null when there is none or it cannot be read.
     */
    @Suppress("UNCHECKED_CAST")
    fun getLatestKnownDataFromLocalFile(fileName: String): T? = try {
        // A missing input stream gives null. The cast is unchecked, so a stored object of another
        // type passes here and fails only where the caller uses it.
        fileHelper.getFileInputStream(fileName)?.let { input -> ObjectInputStream(input).use { it.readObject() as T? } }
    } catch (e: IOException) {
        Log.e(TAG, "Cannot read $fileName", e)
        null
    } catch (e: ClassNotFoundException) {
        Log.e(TAG, "Cannot read $fileName", e)
        null
    }

    /**
     * Deletes inside the cache folder; returns false when the file does not exist or cannot be
     * deleted.
     */
    fun deleteFile(fileName: String): Boolean = File(fileHelper.getPDSKCachePath(), fileName).delete()

    fun deleteFile(directoryPath: String, fileName: String): Boolean = File(directoryPath, fileName).delete()

    /**
     * Deletes every file of the cache folder.
     */
    fun deleteAllFiles() {
        // listFiles is null when the folder is missing, and then nothing happens; subfolders are
        // removed too, but the folder itself stays.
        File(fileHelper.getPDSKCachePath()).listFiles()?.forEach { it.deleteRecursively() }
    }

    private companion object {
        val TAG: String = TmxObjectDataStorage::class.java.simpleName
    }
}
