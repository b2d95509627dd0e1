/*
 * Runs as an Observable source that blocks while it downloads the store page with Jsoup, finds the
 * labelled element, emits one version string and completes.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogUtil

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

/**
 * Scrapes the Play Store listing and extracts the "Current Version" string (latest published app version).
 */
internal class GoogleAppVersionFetcher : ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {
        // This is a blocking network call with a 60-second timeout. An IO failure is thrown out of
        // subscribe, and RxJava delivers it as onError.
        val document: Document = Jsoup.connect("https://play.google.com/store/apps/details?id=com.zentetec.light&hl=en")
            .timeout(60000)
            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
            .referrer("https://www.google.com")
            .get()

        val elements: Elements = document.getElementsContainingOwnText("Current Version")
        // Each sibling overwrites this value, so the result is the last sibling's text under the
        // last match. It stays empty when nothing matches.
        var version = ""
        for (element in elements) if (element.siblingElements() != null) {
            val sibElemets: Elements = element.siblingElements()
            for (sibElemet in sibElemets) {
                version = sibElemet.text()
            }
        }
        LogUtil.d("BaseDataSource", "get google ver =$version")
        emitter.onNext(version)
        emitter.onComplete()
    }
}
