/*
 * A Room database implementation that creates, checks and watches two tables, one for SKU details
 * and one for cached purchase data, and hands out their DAOs. createOpenHelper wires a
 * RoomOpenHelper delegate whose hooks do several jobs: they build the schema on first open, drop
 * it on destructive migration and check the live schema against the expected column layout. They
 * also record the opened database so the invalidation tracker and the registered callbacks can use
 * it. The two DAO getters each build one instance lazily under the database object's lock, and
 * clearAllTables empties both tables in one transaction.
 */
package pl.weldevo.gms.payments;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LocalBillingDb_Impl extends LocalBillingDb {
    /**
     * Written once under the lock in billingDao; volatile so the unlocked first read in the getter
     * sees a fully published instance.
     */
    private volatile PurchaseDao purchaseDao;

    /**
     * Same lazy single-instance pattern, filled by purchaseDao().
     */
    private volatile SkuDetailsDao skuDetailsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1; the identity hash passed as the third constructor argument is the same
        // string stored in room_master_table below, which Room compares on open to detect a schema
        // that no longer matches the code.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // IF NOT EXISTS keeps re-runs harmless; sku is the primary key and isNoAds is a
                // not-null INTEGER, matching the column checks in onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `WeldevoSkuDetails` (`sku` TEXT NOT NULL, `type` TEXT, `isNoAds` INTEGER NOT NULL, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 holds the identity hash; INSERT OR REPLACE overwrites that row rather
                // than failing if it already exists.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '176f4e66d0f48348e1c1e45cfaf46aa3')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Both tables are dropped first, so each callback's onDestructiveMigration runs
                // after they are gone.
                db.execSQL("DROP TABLE IF EXISTS `WeldevoSkuDetails`");
                db.execSQL("DROP TABLE IF EXISTS `purchase_table`");
                // mCallbacks may be null when none were registered; otherwise they run in list
                // order.
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int _size = LocalBillingDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        LocalBillingDb_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int _size = LocalBillingDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        LocalBillingDb_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database must be stored and the invalidation tracker initialised before user
                // callbacks run, so anything those callbacks query or observe already works.
                LocalBillingDb_Impl.this.mDatabase = db;
                LocalBillingDb_Impl.this.internalInitInvalidationTracker(db);
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int _size = LocalBillingDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        LocalBillingDb_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers before any migration steps run.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> hashMap = new HashMap<>(7);
                // Column arguments are name, SQL type, not-null, primary-key position (1 for the
                // key, 0 otherwise), default value and origin; for example sku is TEXT, not null
                // and the first key column.
                hashMap.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, 1));
                hashMap.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                hashMap.put("isNoAds", new TableInfo.Column("isNoAds", "INTEGER", true, 0, null, 1));
                hashMap.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                hashMap.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                hashMap.put("originalJson", new TableInfo.Column("originalJson", "TEXT", false, 0, null, 1));
                TableInfo _infoWeldevoSkuDetails = new TableInfo("WeldevoSkuDetails", hashMap, new HashSet<>(0), new HashSet<>(0));
                TableInfo _existingWeldevoSkuDetails = TableInfo.read(db, "WeldevoSkuDetails");
                // A mismatch in columns, foreign keys or indices fails validation with a message
                // giving the expected and found layout; the purchase table is only checked once
                // this table passes.
                if (!_infoWeldevoSkuDetails.equals(_existingWeldevoSkuDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "WeldevoSkuDetails(pl.weldevo.coreapi.payments.model.WeldevoSkuDetails).\n Expected:\n" + _infoWeldevoSkuDetails + "\n Found:\n" + _existingWeldevoSkuDetails);
                }
                HashMap<String, TableInfo.Column> hashMap2 = new HashMap<>(2);
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap2.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
                TableInfo _infoPurchaseTable = new TableInfo("purchase_table", hashMap2, new HashSet<>(0), new HashSet<>(0));
                TableInfo _existingPurchaseTable = TableInfo.read(db, "purchase_table");
                if (!_infoPurchaseTable.equals(_existingPurchaseTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "purchase_table(pl.weldevo.gms.payments.CachedPurchase).\n Expected:\n" + _infoPurchaseTable + "\n Found:\n" + _existingPurchaseTable);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "176f4e66d0f48348e1c1e45cfaf46aa3", "441c8869086310df25f1486db85cbfc7");
        // Builds the platform open helper with the configured name and this RoomOpenHelper as its
        // callback, so the delegate hooks above run on create, migration and open.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean no shadow tables and no views; writes to the two listed tables
        // notify observers registered for those names.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "WeldevoSkuDetails", "purchase_table");
    }

    @Override
    public void clearAllTables() {
        // Keeps the blocking deletes off the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes commit together; if either throws, endTransaction runs without
            // setTransactionSuccessful, the transaction rolls back and neither table is emptied.
            super.beginTransaction();
            db.execSQL("DELETE FROM `WeldevoSkuDetails`");
            db.execSQL("DELETE FROM `purchase_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public SkuDetailsDao purchaseDao() {
        // Unlocked fast path; the second null check inside the lock stops two threads that both
        // saw null from each creating an instance.
        if (this.skuDetailsDao != null) {
            return this.skuDetailsDao;
        }
        synchronized (this) {
            if (this.skuDetailsDao == null) {
                this.skuDetailsDao = new SkuDetailsDaoImpl(this);
            }
        }
        return this.skuDetailsDao;
    }

    @Override
    public PurchaseDao billingDao() {
        // Same double-checked creation as above, for the purchase DAO.
        if (this.purchaseDao != null) {
            return this.purchaseDao;
        }
        synchronized (this) {
            if (this.purchaseDao == null) {
                this.purchaseDao = new PurchaseDaoImpl(this);
            }
        }
        return this.purchaseDao;
    }
}
