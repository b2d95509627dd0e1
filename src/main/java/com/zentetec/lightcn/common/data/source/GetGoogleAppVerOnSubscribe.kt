/*
 * On subscription it fetches a Google Play store page with Jsoup, looks for elements whose own
 * text contains "Current Version" and emits the text found beside them as one string, then
 * completes. The work blocks the subscribing thread.
 */
package com.zentetec.lightcn.common.data.source

import com.zentetec.lightcn.common.utils.LogUtil

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import org.jsoup.Jsoup

class GetGoogleAppVerOnSubscribe internal constructor() : ObservableOnSubscribe<String> {
    @Throws(Exception::class)
    override fun subscribe(observableEmitter: ObservableEmitter<String>) {
        // The timeout is 60000 ms, so 60 s. get() blocks and throws on network or HTTP failure,
        // and Observable.create turns that throw into onError.
        val document = Jsoup.connect("https://play.google.com/store/apps/details?id=com.example.light&hl=en").timeout(60000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("https://www.google.com").get()
        val elementsContainingOwnText = document.getElementsContainingOwnText("Current Version")
        // Stays empty when nothing matches, so subscribers can receive an empty string rather than
        // an error.
        var str = ""
        for (element in elementsContainingOwnText) {
            if (element.siblingElements() != null) {
                // the last sibling's text is kept as the version
                for (sibling in element.siblingElements()) {
                    // A later matching element overwrites what an earlier one produced.
                    str = sibling.text()
                }
            }
        }
        LogUtil.d("BaseDataSource", "get google ver =" + str)
        observableEmitter.onNext(str)
        observableEmitter.onComplete()
    }
}
