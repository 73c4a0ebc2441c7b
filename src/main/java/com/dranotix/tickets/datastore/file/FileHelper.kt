/*
 * Abstracts opening streams and copying directories within the SDK cache folder. Implementations
 * resolve file names against the path from getPDSKCachePath.
 */
package com.dranotix.tickets.datastore.file

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

// File store interface
interface FileHelper {
    @Throws(FileNotFoundException::class)
    fun getFileInputStream(fileName: String): FileInputStream?
    @Throws(FileNotFoundException::class)
    fun getFileOutputStream(fileName: String): FileOutputStream
    /**
     * Absolute directory that stream methods resolve file names against.
     */
    fun getPDSKCachePath(): String

    @Throws(IOException::class)
    fun copyDirectory(sourceDirectory: File, destinationDirectory: File)
}
