/*
 * Captures the state of one firmware download and, for each ResponseBody it receives as an RxJava
 * Consumer, hands that state plus the body to StrutDataRepository.onFirmwareDownloaded. Ref.IntRef
 * is a mutable box, so every consumer built with the same counter instance reads and changes one
 * shared count.
 */
package com.zentetec.lightcn.common.data.source

import com.zentetec.lightcn.common.data.bean.GetLatestFwResponse

import io.reactivex.functions.Consumer

import java.io.File
import java.io.IOException

import kotlin.jvm.internal.Ref

import okhttp3.ResponseBody

class FirmwareDownloadConsumer(counter: Ref.IntRef, firstText: String, firstFile: File, secondText: String, thirdText: String, secondFile: File, fourthText: String, fifthText: String, thirdFile: File, sixthText: String, seventhText: String, fourthFile: File, eighthText: String, ninthText: String, fifthFile: File, tenthText: String, getLatestFwResponse: GetLatestFwResponse, sixthFile: File, seventhFile: File, eighthFile: File) : Consumer<ResponseBody> {
    val counter = counter
    val firstText = firstText
    val firstFile = firstFile
    val secondText = secondText
    val thirdText = thirdText
    val secondFile = secondFile
    val fourthText = fourthText
    val fifthText = fifthText
    val thirdFile = thirdFile
    val sixthText = sixthText
    val seventhText = seventhText
    val fourthFile = fourthFile
    val eighthText = eighthText
    val ninthText = ninthText
    val fifthFile = fifthFile
    val tenthText = tenthText
    val getLatestFwResponse = getLatestFwResponse
    val sixthFile = sixthFile
    val seventhFile = seventhFile
    val eighthFile = eighthFile

    @Throws(IOException::class)
    override fun accept(body: ResponseBody) {
        // Arguments go by position in constructor order, with the body last. Many neighbours are
        // Strings or Files, so swapping two of them would still compile but send the wrong paths
        // or text.
        StrutDataRepository.onFirmwareDownloaded(this.counter, this.firstText, this.firstFile, this.secondText, this.thirdText, this.secondFile, this.fourthText, this.fifthText, this.thirdFile, this.sixthText, this.seventhText, this.fourthFile, this.eighthText, this.ninthText, this.fifthFile, this.tenthText, this.getLatestFwResponse, this.sixthFile, this.seventhFile, this.eighthFile, body)
    }
}
