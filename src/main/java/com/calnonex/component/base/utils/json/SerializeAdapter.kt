/*
 * Gson adapter that deserializes a declared type T as the concrete class E given to the
 * constructor, and serializes by passing the value back to the context.
 */
package com.calnonex.component.base.utils.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * Json serialization adapter
 */
open class SerializeAdapter<T : Any, E : T>(private val clazz: Class<E>) : JsonSerializer<T>,
    JsonDeserializer<T> {
    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        deserializationContext: JsonDeserializationContext
    ): T {
        // The requested type is ignored and clazz is used instead, so Gson can build a concrete E
        // where only T is declared.
        return deserializationContext.deserialize(jsonElement, clazz)
    }

    override fun serialize(
        src: T,
        type: Type?,
        context: JsonSerializationContext
    ): JsonElement {
        // Gson's context serializes src by its runtime class.
        return context.serialize(src)
    }

}
