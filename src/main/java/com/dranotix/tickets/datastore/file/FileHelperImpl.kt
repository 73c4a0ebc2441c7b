/*
 * Reads and writes named files in a cache subdirectory of the app's internal files directory and
 * copies directory trees recursively. Both stream getters create the cache directory before
 * resolving the name, so callers never need to create it first. copyDirectory and
 * copyFileOrDirectory recurse into each other, and copyFile streams the bytes of each leaf file.
 */
package com.dranotix.tickets.datastore.file

import android.content.Context
import com.dranotix.tickets.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

//Saves data in the internal file database of the application.

internal class FileHelperImpl(val context: Context) : FileHelper {


    @Throws(FileNotFoundException::class)
    override fun getFileInputStream(fileName: String): FileInputStream? {
        val pathToDirectory = getPDSKCachePath()
        val fileDir = File(pathToDirectory)

        // Creates the directory if not already created.
        fileDir.mkdirs()
        val file = File(pathToDirectory, fileName)

        // A missing file yields null instead of throwing, so callers must null-check.
        if (file.exists())
            return FileInputStream(file)
        else
            return null
    }

    @Throws(FileNotFoundException::class)
    override fun getFileOutputStream(fileName: String): FileOutputStream {
        val pathToDirectory = getPDSKCachePath()
        val fileDir = File(pathToDirectory)

        // Creates the directory if not already created.
        fileDir.mkdirs()
        val file = File(pathToDirectory, fileName)
        // FileOutputStream creates the file or truncates an existing one.
        return FileOutputStream(file)
    }


    override fun getPDSKCachePath(): String {
        // For example, filesDir /data/x/files gives /data/x/files/presence_sdk_cache.
        return String.format("%s/%s", context.filesDir, "presence_sdk_cache")
    }

    @Throws(IOException::class)
    override fun copyDirectory(sourceDirectory: File, destinationDirectory: File) {
        // if directory not exists, create it
        if (!destinationDirectory.exists()) {
            // mkdir creates only the last segment, so its parent must already exist; when
            // recursing, the parent call has already created it.
            destinationDirectory.mkdir()
        }

        // list all the directory contents
        val files = sourceDirectory.list()

        // list returns null when the source is not a readable directory, so nothing is copied
        // then.
        files?.forEach { file ->
            // construct the src and dest file structure
            Log.d("copy", "copying ${file}")
            // This skips the cache folder itself, which lives inside filesDir, so copying filesDir
            // into it does not recurse into its own output. The check applies at every depth.
            if (file != "presence_sdk_cache"){
                val srcFile = File(sourceDirectory, file)
                val destFile = File(destinationDirectory, file)
                copyFileOrDirectory(srcFile, destFile)
            }
        }
    }

    @Throws(IOException::class)
    private fun copyFileOrDirectory(source: File, destination: File) {
        if (source.isDirectory) copyDirectory(source, destination)
        else copyFile(source, destination)
    }

    @Throws(IOException::class)
    private fun copyFile(sourceFile: File, destinationFile: File) =
        FileInputStream(sourceFile).use { input ->
            FileOutputStream(destinationFile).use { output ->
                val buffer = ByteArray(1024)
                // This loop copies in 1024-byte chunks until read returns -1 at end of stream.
                while (true) {
                    val read = input.read(buffer)
                    if (read <= 0) break
                    output.write(buffer, 0, read)
                }
            }
        }
}
