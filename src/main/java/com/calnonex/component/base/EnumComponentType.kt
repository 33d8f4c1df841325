/*
 * Enumerates the component kinds, pairing each with a fully qualified class name string that
 * Registry.register adds to its name set.
 */
package com.calnonex.component.base

/**
 * value is the only data each constant carries; Registry stores it, not the constant's name.
 */
enum class EnumComponentType(val  value: String) {

    STATIC_EDIT(value = "com.calnonex.component.staticedit.StaticEditApplication"),
    BLUR("com.calnonex.component.blur.BlurApplication"),
    FILER("com.calnonex.filter.component.FilterApplication"),
    STROKE("com.calnonex.component.stroke.StrokeApplication"),
    TEXT("com.calnonex.text.component.DynamicTextApplication"),
    STICKER("com.calnonex.sticker.component.StickerApplication"),
    SEGMENT("com.calnonex.component.segment.SegmentApplication"),
    BACKGROUND(value = ""),
    MUSIC("com.calnonex.music.component.MusicApplication"),
    SAVE_PREVIEW("com.calnonex.player.component.PlayerApplication"),
    TRANSFORM("com.calnonex.transform.component.TransformApplication"),
    TEST("com.calnonex.component.test.TestComponentApplication"),
    MAKEUP("com.calnonex.makeup.component.MakeupApplication"),
    BEAUTY("com.calnonex.beauty.component.BeautyApplication")
}
