/*
 * Room database with two entity tables, reached through one lazily built instance per process;
 * getDatabase builds it on first call and returns that same object afterwards.
 */
package pl.weldevo.gms.payments

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [SkuDetailsDbEntity::class, PurchaseDbEntity::class], version = 1)
abstract class LocalBillingDb : RoomDatabase() {

    abstract fun purchaseDao(): SkuDetailsDao

    abstract fun billingDao(): PurchaseDao

    companion object {

        @Volatile
        private var INSTANCE: LocalBillingDb? = null

        /**
         * fallbackToDestructiveMigration lets Room drop and recreate the tables when the version
         * changes without a migration, losing stored rows.
         */
        private fun buildDatabase(context: Context): LocalBillingDb {
            return Room.databaseBuilder(context,
                    LocalBillingDb::class.java, "gms_purchase_db").fallbackToDestructiveMigration().build()
        }

        fun getDatabase(context: Context): LocalBillingDb {
            return INSTANCE
                    ?: synchronized(this) {
                        // The second null check inside the lock stops two threads that both saw
                        // null from each building a database; applicationContext keeps the
                        // instance from holding an Activity.
                        INSTANCE ?: buildDatabase(
                            context.applicationContext
                        ).also { INSTANCE = it }
                    }
        }
    }

}
