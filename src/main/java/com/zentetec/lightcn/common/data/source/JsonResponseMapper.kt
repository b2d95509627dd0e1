/*
 * Acts as an RxJava map step: it holds the arguments of one request and turns each JsonObject into
 * the result of StrutDataRepository.mapJsonResponse, called with those arguments and the JSON. The
 * result is typed Any, so downstream code must cast it to whatever that method actually returns.
 */
package com.zentetec.lightcn.common.data.source

import com.google.gson.JsonObject

import io.reactivex.functions.Function

class JsonResponseMapper(number: Int, firstText: String, firstValue: Int?, firstFlag: Boolean, firstList: List<*>, secondList: List<*>, thirdList: List<*>, fourthList: List<*>, fifthList: List<*>, sixthList: List<*>, seventhList: List<*>, eighthList: List<*>, ninthList: List<*>, secondValue: Int?, thirdValue: Int?, fourthValue: Int?, fifthValue: Int?, secondFlag: Boolean, secondText: String) : Function<JsonObject, Any> {
    val number = number
    val firstText = firstText
    val firstValue = firstValue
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
    val secondValue = secondValue
    val thirdValue = thirdValue
    val fourthValue = fourthValue
    val fifthValue = fifthValue
    val secondFlag = secondFlag
    val secondText = secondText

    override fun apply(json: JsonObject): Any {
        // Arguments go by position in constructor order, with the JSON last. This order differs
        // from AutoCreateResponseConsumer: number comes before firstText, and there are five Int?
        // values rather than four. Swapping two arguments of the same type would still compile.
        return StrutDataRepository.mapJsonResponse(this.number, this.firstText, this.firstValue, this.firstFlag, this.firstList, this.secondList, this.thirdList, this.fourthList, this.fifthList, this.sixthList, this.seventhList, this.eighthList, this.ninthList, this.secondValue, this.thirdValue, this.fourthValue, this.fifthValue, this.secondFlag, this.secondText, json)
    }
}
