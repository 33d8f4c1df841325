package com.calnonex.sticker.component

import com.calnonex.component.base.component.sticker.IStickerConfig
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * The Gson adapter of saved sticker configs, which the static edit component loads by name. The
 * sticker module and its config class are not in this build, so a story holding stickers can't be
 * read back; stories without stickers never reach deserialize.
 */
class StickerTypeAdapter : JsonSerializer<IStickerConfig>, JsonDeserializer<IStickerConfig> {
    override fun serialize(src: IStickerConfig, type: Type?, context: JsonSerializationContext): JsonElement =
        context.serialize(src)

    override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): IStickerConfig =
        throw JsonParseException("no sticker module in this build")
}
