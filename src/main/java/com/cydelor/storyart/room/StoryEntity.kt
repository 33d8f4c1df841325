/*
 * Mutable holder for a stored story's path and shortcutImagePath, plus sort order, timestamp,
 * checked flag, usage count and optional CateBean.
 */
package com.cydelor.storyart.room

import com.cydelor.storyart.common.bean.CateBean

open class StoryEntity {

    /**
     * Reading path or shortcutImagePath before assignment throws.
     */
    lateinit var path: String

    lateinit var shortcutImagePath: String

    var sortOrder: Int = 0

    var timestamp: Long? = 0

    var checked: Boolean = false

    var usageCount: Int = 0

    var cate: CateBean? = null
}
