package com.cydelor.storyart.utils

object TemplateUtils {

    /**
     * Splits a favourite's resource path into its parts, e.g. "mv/7" into "mv" and "7" (a
     * built-in MV template's package path and its resource id).
     */
    fun parse(templateInfo: String?): List<String>? = templateInfo?.split("/")
}
