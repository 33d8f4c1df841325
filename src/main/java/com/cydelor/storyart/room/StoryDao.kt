/*
 * Data access for StoryEntity rows: read all, insert several, delete by path.
 */
package com.cydelor.storyart.room

interface StoryDao {

    fun getAll(): List<StoryEntity>

    fun insert(vararg entity: StoryEntity)

    fun delete(path: String)
}
