/*
 * Writes firmware files from a series of three download responses. A shared counter decides
 * whether a response is the G2, G3 or remote file, so responses must be handled one at a time in
 * that order. Each file is written only when its stored version differs from the new one or the
 * file is missing. Otherwise the body is dropped unread.
 */
package com.zentetec.light.mffan.source

import android.util.Log
import com.zentetec.light.common.utils.fanUtils.MFFileUtils
import java.io.File
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody

/**
 * resultNum must be 0 before the first response. Each saved/new version pair belongs to the file
 * and link listed next to it.
 */
internal class MFFwsDownloadWriter(
    private val resultNum: Ref.IntRef,
    private val savedG2Version: String?,
    private val newG2Version: String?,
    private val g2File: File,
    private val g2Link: String,
    private val savedG3Version: String?,
    private val newG3Version: String?,
    private val g3File: File,
    private val g3Link: String,
    private val savedRemoteVersion: String?,
    private val newRemoteVersion: String?,
    private val remoteFile: File,
    private val remoteLink: String
) : (ResponseBody) -> Unit {

    override fun invoke(responseBody: ResponseBody) {
        // The counter is raised before the switch, so it goes 0→1 for G2, 1→2 for G3 and 2→3 for
        // the remote file.
        resultNum.element++

        Log.d("BaseDataSource", "mf check download resultNum = ${resultNum.element}")

        // responses arrive in order: g2, g3, remote
        when (resultNum.element) {
            1 -> {
                // Versions are compared with !=, so two null versions count as equal. If the
                // versions match and the file exists, nothing is written.
                if (savedG2Version != newG2Version || !g2File.exists()) {
                    Log.d("BaseDataSource", "mf start download g2")

                    MFFileUtils.writeFwFile(
                        newG2Version,
                        g2Link,
                        responseBody.byteStream()
                    )
                }
            }

            2 -> {
                // Same rule as for G2, for example saved "1.2" against new "1.3" writes the file
                // even if it exists.
                if (savedG3Version != newG3Version || !g3File.exists()) {
                    Log.d("BaseDataSource", "mf start download g3")

                    MFFileUtils.writeFwFile(
                        newG3Version,
                        g3Link,
                        responseBody.byteStream()
                    )
                }
            }

            3 -> {
                // The remote version and link are the ones found when the download chain was built.
                if (savedRemoteVersion != newRemoteVersion || !remoteFile.exists()) {
                    Log.d("BaseDataSource", "mf start download remoteFile")

                    MFFileUtils.writeFwFile(
                        newRemoteVersion,
                        remoteLink,
                        responseBody.byteStream()
                    )
                }
            }
        }
        // The body is closed on every path. A fourth or later response matches no branch and is
        // closed without being written.
        responseBody.close()
    }
}
