/*
 * Holds the arguments of one auto-create request and, when RxJava delivers an AutoCreateResponse,
 * passes them unchanged together with that response to StrutDataRepository.onAutoCreateResponse.
 */
package com.zentetec.lightcn.common.data.source

import com.zentetec.lightcn.common.data.bean.AutoCreateResponse

import io.reactivex.functions.Consumer

/**
 * Each constructor argument is stored in a read-only property of the same name. The lists are held
 * by reference, so changes the caller makes to them later are visible when accept runs.
 */
class AutoCreateResponseConsumer(firstText: String, number: Int, firstFlag: Boolean, firstList: List<*>, secondList: List<*>, thirdList: List<*>, fourthList: List<*>, fifthList: List<*>, sixthList: List<*>, seventhList: List<*>, eighthList: List<*>, ninthList: List<*>, firstValue: Int?, secondValue: Int?, thirdValue: Int?, fourthValue: Int?, secondFlag: Boolean, secondText: String) : Consumer<AutoCreateResponse> {
    val firstText = firstText
    val number = number
    val firstFlag = firstFlag
    val firstList = firstList
    val secondList = secondList
    val thirdList = thirdList
    val fourthList = fourthList
    val fifthList = fifthList
    val sixthList = sixthList
    val seventhList = seventhList
    val eighthList = eighthList
    val ninthList = ninthList
    val firstValue = firstValue
    val secondValue = secondValue
    val thirdValue = thirdValue
    val fourthValue = fourthValue
    val secondFlag = secondFlag
    val secondText = secondText

    override fun accept(response: AutoCreateResponse) {
        // Arguments are passed by position in constructor order, with the response last. Several
        // neighbours share a type (List<*>, Int?, Boolean, String), so swapping two of them would
        // still compile but pass the wrong values.
        StrutDataRepository.onAutoCreateResponse(this.firstText, this.number, this.firstFlag, this.firstList, this.secondList, this.thirdList, this.fourthList, this.fifthList, this.sixthList, this.seventhList, this.eighthList, this.ninthList, this.firstValue, this.secondValue, this.thirdValue, this.fourthValue, this.secondFlag, this.secondText, response)
    }
}
