package com.calnonex.text.component.typeadapter

import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * The Gson adapter of saved dynamic text configs, which the static edit component loads by name.
 * The dynamic text module and its config class are not in this build, so a story holding texts
 * can't be read back; stories without texts never reach deserialize.
 */
class DynamicTextTypeAdapter : JsonSerializer<IDynamicTextConfig>, JsonDeserializer<IDynamicTextConfig> {
    override fun serialize(src: IDynamicTextConfig, type: Type?, context: JsonSerializationContext): JsonElement =
        context.serialize(src)

    override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): IDynamicTextConfig =
        throw JsonParseException("no dynamic text module in this build")
}
