package com.cydelor.storyart.room

import com.cydelor.storyart.common.bean.CateBean

/**
 * A favourite template: one row of table_clt (resourcePath, iconUrl, resourceType, productId, id,
 * eventTemplateName and the cat_ columns of its CateBean).
 */
open class MaterialItem {

    /** resourcePath, the row's key. */
    lateinit var templateInfo: String

    /** iconUrl, the cover. */
    var imagePath: String? = null

    /** resourceType: 9 is an animated template, 12 an MV template. */
    var type: Int = 0

    var productId: String? = null

    var id: String? = null

    /** eventTemplateName. */
    var name: String? = null

    var cateBean: CateBean? = null
}
