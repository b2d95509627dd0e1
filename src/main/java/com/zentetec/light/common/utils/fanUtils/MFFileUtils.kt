/*
 * Stores downloaded firmware files under the app's MFFirmware folder, appends text to log files,
 * and creates files and folders on demand. writeFwFile does most of the work. It picks a firmware
 * kind from substrings in the URL and clears the previous file of that kind through MFPrefUtils
 * and deleteRedundantFile. It then streams the input to disk, renames the result with a finished_
 * prefix, and records the path and version in preferences. Once past its input checks, it always
 * closes both streams and posts FwFileFinishedEvent(true) on RxBus. createFile relies on createDir
 * to make the parent folder first.
 */
package com.zentetec.light.common.utils.fanUtils

import android.text.TextUtils
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.rxevent.FwFileFinishedEvent
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.RxBus
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

object MFFileUtils {
    /**
     * These substrings are searched for in download URLs and file names to tell firmware kinds
     * apart, and writeFwFile tests them in the order G2, G3, remote.
     */
    const val URL_TYPE_G2 = "AppMK"
    const val URL_TYPE_G3 = "Gen3Fan"
    const val URL_TYPE_REMOTE = "remote"

    const val FW_KEY_TYPE_FAN_REMOTE = "fan_remote"

    fun getTargetLink(link: String): String {
        var linkDest = link
        if (!TextUtils.isEmpty(linkDest) && !linkDest.contains("https://")) {
            linkDest = String.format("https://%s", link)
        }
        return linkDest
    }

    /**
     * Does nothing at all, not even posting the event, when fwVersion is null or empty or the URL
     * has no '/'. The file name is the last URL segment, so "host/AppMK_1.bin" is written as
     * MFFirmware/AppMK_1.bin before the rename.
     */
    fun writeFwFile(fwVersion: String?, url: String, inputStream: InputStream) {
        if (fwVersion?.isNotEmpty() == true) {
            if (url.isNotEmpty() && url.split("/").size > 1) {
                //split url
                var outputStream: FileOutputStream? = null
                try {
                    val urlList = url.split("/")
                    val fileNameFromUrl = urlList[urlList.size - 1]
                    val dir = BaseApplication.context.filesDir
                    val folder = File(dir, "/MFFirmware")
                    folder.mkdir()
                    val file = File(folder, fileNameFromUrl)
                    var isGen2 = false
                    // Each branch first clears the kind's stored path and version, so preferences
                    // do not point at a deleted file. It then deletes every folder entry whose
                    // name contains the kind's tag, including earlier finished_ copies.
                    if (url.contains(URL_TYPE_G2)) {
                        isGen2 = true
                        val g2tmpFile = File(MFPrefUtils.readString("key_g2_fw_file_path", ""))
                        if (g2tmpFile.exists()) {
                            LogUtil.d("Pref G2 file extist,delete first")
                            g2tmpFile.delete()
                            MFPrefUtils.writeString("key_g2_fw_file_path", "")
                            MFPrefUtils.writeString("key_g2_fw_name", "")
                        }
                        if (file.exists()) {
                            file.delete()
                        }
                        //clear other G2 candiate files
                        deleteRedundantFile(URL_TYPE_G2, folder)
                    } else if (url.contains(URL_TYPE_G3)) {
                        val g3tmpFile = File(MFPrefUtils.readString("key_g3_fw_file_path", ""))
                        if (g3tmpFile.exists()) {
                            LogUtil.d("Pref G3 file extist,delete first")
                            g3tmpFile.delete()
                            MFPrefUtils.writeString("key_g3_fw_file_path", "")
                            MFPrefUtils.writeString("key_g3_fw_name", "")
                        }
                        if (file.exists()) {
                            file.delete()
                        }
                        deleteRedundantFile(URL_TYPE_G3, folder)
                    } else if (url.contains(URL_TYPE_REMOTE)) {
                        val remoteTmpFile = File(MFPrefUtils.readString("key_remote_file_path", ""))
                        if (remoteTmpFile.exists()) {
                            LogUtil.d("Pref remote file extist,delete first")
                            remoteTmpFile.delete()
                            MFPrefUtils.writeString("key_remote_file_path", "")
                            MFPrefUtils.writeString("key_remote_fw_ver", "")
                        }
                        if (file.exists()) {
                            file.delete()
                        }
                        deleteRedundantFile(URL_TYPE_REMOTE, folder)
                    }
                    // A URL matching no kind still has its file written and renamed, but no
                    // preference is recorded for it.
                    file.createNewFile()
                    outputStream = FileOutputStream(file)
                    // Copies in 300 KB chunks, writing len bytes from each read until read returns
                    // -1 at end of stream.
                    val buffer = ByteArray(1024 * 300)
                    var len: Int
                    while ((inputStream.read(buffer).also { len = it }) != -1) { //循环写入
                        outputStream.write(buffer, 0, len)
                    }
                    val successFile =
                        File(folder, "finished_$fileNameFromUrl")
                    // The finished_ prefix marks a complete download; if the rename fails, no
                    // preference is updated and the unprefixed file stays in the folder.
                    val downloaded = file.renameTo(successFile)
                    if (downloaded) {
                        // G2 uses the flag set above, while G3 and remote test the URL again,
                        // which keeps the same precedence as the cleanup branches.
                        if (isGen2) {
                            MFPrefUtils.writeString(
                                "key_g2_fw_file_path",
                                successFile.getAbsolutePath() + ""
                            )
                            MFPrefUtils.writeString("key_g2_fw_name", fwVersion)
                            LogUtil.d("writeFwFile: complete G2 Fw")
                        } else if (url.contains(URL_TYPE_G3)) {
                            MFPrefUtils.writeString(
                                "key_g3_fw_file_path",
                                successFile.getAbsolutePath() + ""
                            )
                            MFPrefUtils.writeString("key_g3_fw_name", fwVersion)
                            LogUtil.d("writeFwFile: complete G3 Fw")
                        } else if (url.contains(URL_TYPE_REMOTE)) {
                            MFPrefUtils.writeString(
                                "key_remote_file_path",
                                successFile.getAbsolutePath() + ""
                            )
                            MFPrefUtils.writeString("key_remote_fw_ver", fwVersion)
                            LogUtil.d("writeFwFile: complete remote Fw")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The caller's inputStream is closed here too, and the event carries true even
                    // when an exception was caught.
                    outputStream?.close()
                    inputStream.close()
                    RxBus.post(FwFileFinishedEvent(true))
                }
            }
        }
    }

    /**
     * Deletes every entry whose name contains fileType anywhere, so "AppMK" also matches
     * "finished_AppMK_1.bin"; returns quietly when the folder is missing or empty.
     */
    private fun deleteRedundantFile(fileType: String, folder: File) {
        //filter the files
        if (!folder.isDirectory || !folder.exists()) return
        val list = folder.listFiles()
        if (list == null || list.isEmpty()) {
            return
        }
        for (file in list) {
            val name = file.name
            if (name.contains(fileType)) {
                file.delete()
            }
        }

    }

    /**
     * Synchronized on MFFileUtils, so appends from several threads do not interleave; if the
     * target does not already exist, the message is dropped.
     */
    @Synchronized
    fun writeStringToFile(targetFile: File, msg: String) {
        if (!targetFile.exists()) return
        try {
            //keep one file always under 10M, or delete it
            val fileSize: Long = targetFile.length() / (1024 * 1024) // unit:M
            if (fileSize > 10) {
                //delete
                targetFile.delete()
                return
            }
            val raf: RandomAccessFile = RandomAccessFile(targetFile, "rw")
            val f: FileChannel = raf.getChannel()
            //writing data to the end of the file
            raf.seek(raf.length())
            val bytes: ByteArray = msg.toByteArray()
            val buffer: ByteBuffer = ByteBuffer.wrap(bytes)
            f.write(buffer)
            f.close()
            raf.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the existing file unchanged or a new empty one, and returns null only when createDir
     * fails; an IOException from createNewFile passes to the caller.
     */
    @Throws(IOException::class)
    fun createFile(path: String, name: String): File? {
        val file: File? = createDir(path)
        return if (file != null) {
            val file1: File = File(file, name)
            if (!file1.exists()) {
                file1.createNewFile()
            }
            file1
        } else {
            null
        }
    }

    /**
     * mkdirs also creates missing parents, and an existing path is returned without checking that
     * it is a directory.
     */
    fun createDir(path: String): File? {
        val file: File = File(path)
        return if (!file.exists()) {
            val mkdirs: Boolean = file.mkdirs()
            if (mkdirs) {
                file
            } else {
                null
            }
        } else {
            file
        }
    }
}
