/*
 * Resolves font names to Typeface objects. loadTypeface maps a caller's name through fontNameMap
 * to an asset base name, picks .otf when isSystemFont matches that mapped name and .ttf otherwise,
 * and loads from the assets' font folder, or from the file system when the name is an absolute
 * path. Failures come back as null rather than exceptions.
 */
package com.calnonex.component.base.media

import android.content.Context
import android.graphics.Typeface
import java.io.File

class FontManager {

    companion object {
        val ttfSuffix: String = ".ttf"
        val otfSuffix: String = ".otf"
        
        /**
         * Keys are names as callers pass them, values are asset base names; "Himagsikan" and
         * "himagsikan-italic" both resolve to Himagsikan-Italic. Lookup is case-sensitive, so
         * "himagsikan" is not mapped.
         */
        private val fontNameMap = hashMapOf<String, String>().apply {
            put("himagsikan-italic", "Himagsikan-Italic")
            put("Himagsikan", "Himagsikan-Italic")
            put("Fragment Core", "FragmentCoreRom")
            put("Good Timing", "GoodTimingRg-Bold")
            put("Hilton", "Hilton-Light")
            put("Arial-BoldMT", "Arial Rounded MT Bold") // arial rounded bold
            put("Oregano-Regular", "Oregano")
            put("Stay Classy SLDT", "Stay-Classy-SLDT")
            put("Hey August", "Hey-August")
        }

        /**
         * Base names whose assets are stored with the .otf extension, matched by substring through
         * isSystemFont.
         */
        private val systemFonts = arrayOf(
            "Carten",
            "ComicNeueAngular",
            "EccentricStd",
            "FragmentCoreRom",
            "Langdon",
            "Nickainley-Normal",
            "OstrichSansInline-Regular",
            "Perforama",
            "Quentin",
            "Rembank",
            "SumkinfreetypeMRfrukta2010",
            "Typewriter_Condensed_Demi",
            "Underdog"
        )

        /**
         * A substring test, so any name containing an entry matches: "Langdon-Bold" gives true,
         * while "langdon" gives false because contains is case-sensitive.
         */
        fun isSystemFont(fontName: String): Boolean {
            systemFonts.forEach {
                if (fontName.contains(it)) {
                    return true
                }
            }
            return false
        }

        private val knownFonts = arrayOf(
            "Arial",
            "Caveat-Regular",
            "Hilton-Light",
            "Stay-Classy-SLDT",
            "FreestyleScript-Regular",
            "Quentin",
            "Rembank",
            "Kristi-Regular",
            "Underdog",
            "OpenSans-LightItalic",
            "Jura-Regular",
            "ComicNeueAngular",
            "ATypewriterForMe",
            "PoiretOne-Regular",
            "FragmentCoreRom",
            "EccentricStd",
            "Bext",
            "Perforama",
            "SumkinfreetypeMRfrukta2010",
            "OldNewspaperTypes",
            "RockSalt-Regular",
            "VNI-Thufap1",
            "MonAmourFrakturRegular",
            "VeteranTypewriter",
            "GoodTimingRg-Bold",
            "Youngerthanme",
            "BudmoJiggler-Regular",
            "EdoSZ",
            "DENNE_Sketchy",
            "Himagsikan-Italic",
            "QuickStaffMeeting",
            "Langdon",
            "Nickainley-Normal",
            "EmilysCandy-Regular",
            "Playball-Regular",
            "Spirax-Regular",
            "Harrington",
            "Glamor-Regular",
            "Vivaldii",
            "CygnetRound",
            "SegoePrint",
            "OstrichSansInline-Regular",
            "788-CAI978",
            "ChiselMark",
            "570-CAI978",
            "Carten",
            "Typewriter_Condensed_Demi",
            "AngelineVintage",
            "Impact",
            "OneStrokeScriptLetPlain",
            "Caledo-Bold",
            "Oregano",
            "LucidaConsole",
            "AnchorSteamNF",
            "ComicSansMS",
            "Hey-August",
            "Times New Roman",
            "Perpetua",
            "PerpetuaTitlingMT-Light",
            "Arial Rounded MT Bold"
        )

        fun loadTypeface(context: Context, fontName: String?): Typeface? {
            // A null name returns null before any asset lookup.
            fontName ?: return null
            // The suffix is chosen from the name after the fontNameMap lookup.
            // "Carten" loads "font/Carten.otf", and "Hey August" loads "font/Hey-August.ttf".
            val fontSuffix = if (isSystemFont(fontNameMap[fontName] ?: fontName)) otfSuffix
            else ttfSuffix

            return try {
                // A name starting with the path separator is read as a file path; fontNameMap and
                // the chosen suffix are then ignored, so the path must carry its own extension.
                if (fontName.startsWith(File.separator)) {
                    Typeface.createFromFile(fontName)
                } else {
                    val name =
                        if (fontNameMap.containsKey(fontName)) fontNameMap[fontName] else fontName
                    // "Fragment Core" maps to FragmentCoreRom, which isSystemFont matches, giving
                    // font/FragmentCoreRom.otf; checking the unmapped name would have picked .ttf.
                    Typeface.createFromAsset(context.assets, "font/${name}${fontSuffix}")
                }
            } catch (e: Exception) {
                // Any exception from either loader is printed and turned into null, so callers
                // must handle a null Typeface.
                e.printStackTrace()
                null
            }

        }
    }

}
