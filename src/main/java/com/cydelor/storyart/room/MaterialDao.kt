package com.cydelor.storyart.room

interface MaterialDao {

    fun getAll(): List<MaterialItem>

    fun delete(resourcePath: String)
}
