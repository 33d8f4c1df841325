/*
 * Builds and caches one Room database in appdb.db and exposes the story and material DAOs.
 * getInstance creates it lazily under a lock, and buildDatabase registers the schema migrations.
 */
package com.cydelor.storyart.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration

abstract class AppDataBase : RoomDatabase() {

    abstract fun getStoryDao(): StoryDao

    abstract fun materialDao(): MaterialDao

    companion object {

        @Volatile
        private var instence: AppDataBase? = null

        private val MIGRATION_3_4: Migration = Migration34(3, 4)
        private val MIGRATION_4_5: Migration = Migration45(4, 5)
        private val MIGRATION_3_5: Migration = Migration35(3, 5)
        private val MIGRATION_3_6: Migration = Migration36(3, 6)
        private val MIGRATION_4_6: Migration = Migration46(4, 6)
        private val MIGRATION_5_6: Migration = Migration56(5, 6)

        fun getInstance(context: Context): AppDataBase {
            // The @Volatile field lets this unlocked check see a finished instance, and the second
            // check inside the lock stops two threads from building it twice.
            if (instence == null) {
                synchronized(this) {
                    if (instence == null) {
                        instence =
                            buildDatabase(context)
                    }
                }
            }
            return instence!!
        }

        private fun buildDatabase(context: Context): AppDataBase {
            // When upgrading to 6, Room takes the migration reaching the highest version, so
            // version 3 runs MIGRATION_3_6 alone; a start version with no path recreates the
            // database and loses its rows.
            return Room.databaseBuilder(
                context.applicationContext,
                AppDataBase::class.java,
                "appdb.db"
            )
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .addMigrations(
                    MIGRATION_3_4, MIGRATION_4_5,
                    MIGRATION_3_5, MIGRATION_3_6,
                    MIGRATION_4_6, MIGRATION_5_6
                ).build()
        }
    }
}
