package com.zentetec.light.common.utils

import com.zentetec.light.common.BaseApplication
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Debug log kept in a file (STRUTDebugLog.txt under getLogPath) that the user can upload from the
 * advanced settings and clear there.
 */
object LogToCloudUtils {

    private const val LOG_FILE_NAME = "STRUTDebugLog.txt"

    private val mDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    /**
     * Folder of the log file, in the app's own storage.
     */
    fun getLogPath(): String {
        val context = BaseApplication.getContext()
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "log")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    /**
     * Appends one time-stamped line to the log file.
     */
    @Synchronized
    fun saveLogToFile(msg: String?) {
        LogUtil.d("LogToCloudUtils", msg)
        try {
            FileWriter(File(getLogPath(), LOG_FILE_NAME), true).use {
                it.write("${mDateFormat.format(Date())} $msg\n")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun deleteFile() {
        File(getLogPath(), LOG_FILE_NAME).delete()
    }
}
