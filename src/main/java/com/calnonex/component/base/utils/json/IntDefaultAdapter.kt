/*
 * Gson deserializer that reads an Int leniently: the strings true and false become 1 and 0, other
 * values are read as numbers, and text that cannot be parsed gives 0.
 */
package com.calnonex.component.base.utils.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Int default adapter
 */
class IntDefaultAdapter : JsonDeserializer<Int> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Int {
        return when {
            json?.asString.equals("true") -> 1
            json?.asString.equals("false") -> 0
            else -> {
                try {
                    json!!.asInt
                } catch (e: NumberFormatException) {
                    0
                }
            }
        }
    }
}
