/*
 * Concrete Room database for schema version 7, backed by four tables: AppWidgetStyle,
 * AppWidgetEntity, PopupStyle and PopupThemeDO. Room calls createOpenHelper first, and the
 * RoomOpenHelper delegate built there does the schema work. It creates the tables on a fresh file
 * and drops them on destructive migration. On open it checks the live schema against the expected
 * TableInfo and records the connection for the invalidation tracker. The four DAO getters each
 * create one DAO lazily, bound to this instance, and clearAllTables empties every table in one
 * transaction.
 */
package cn.galvito.andpodsop.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import cn.galvito.andpodsop.db.dao.AppWidgetDao;
import cn.galvito.andpodsop.db.dao.AppWidgetDao_Impl;
import cn.galvito.andpodsop.db.dao.AppWidgetStyleDao;
import cn.galvito.andpodsop.db.dao.AppWidgetStyleDao_Impl;
import cn.galvito.andpodsop.db.dao.PopupStyleDao;
import cn.galvito.andpodsop.db.dao.PopupStyleDao_Impl;
import cn.galvito.andpodsop.db.dao.PopupThemeDao;
import cn.galvito.andpodsop.db.dao.PopupThemeDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The same four table names recur in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so adding or renaming an entity means changing all
 * of them together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Lazily created DAO caches stay null until the matching getter first runs. They are volatile so
  // that a thread seeing a non-null reference in the unsynchronized check also sees the fully
  // constructed DAO.
  private volatile AppWidgetStyleDao _appWidgetStyleDao;

  private volatile AppWidgetDao _appWidgetDao;

  private volatile PopupStyleDao _popupStyleDao;

  private volatile PopupThemeDao _popupThemeDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 7 goes to the delegate. The two hash strings after it are the identity hash
    // written to room_master_table and a legacy hash; RoomOpenHelper compares the stored hash with
    // them on open, and a match with neither makes the open fail.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs for a new file and again after dropAllTables; IF NOT EXISTS keeps a repeated call
        // harmless. Types and NOT NULL flags here must equal the TableInfo.Column entries in
        // onValidateSchema, e.g. styleId is INTEGER, not null, primary-key position 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AppWidgetStyle` (`styleId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `theme` TEXT, `widgetType` TEXT, `name` TEXT, `classicSetting` TEXT, `popularSettings` TEXT)");
        // AppWidgetEntity's key has no AUTOINCREMENT, and styleId carries no foreign key to
        // AppWidgetStyle, so the link between the two tables is kept only by the code that writes
        // them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AppWidgetEntity` (`appWidgetId` INTEGER NOT NULL, `styleId` INTEGER NOT NULL, PRIMARY KEY(`appWidgetId`))");
        // The backtick quoting must stay because `select` is an SQL keyword. The INTEGER NOT NULL
        // columns have no DEFAULT, so every insert has to supply them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PopupStyle` (`styleId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `theme` TEXT, `popupEnum` TEXT, `name` TEXT, `creator` TEXT, `creatorId` TEXT, `describe` TEXT, `backgroundInfo` TEXT, `popupAnimationInfo` TEXT, `headsetStyleEnum` TEXT, `shareCode` TEXT, `select` INTEGER NOT NULL, `roundRadius` INTEGER NOT NULL, `styleLevel` INTEGER NOT NULL, `tags` TEXT, `textColor` INTEGER NOT NULL, `headsetAnimationImage` TEXT, `headsetImageItem` TEXT, `popupState` INTEGER NOT NULL, `downTime` TEXT)");
        // `select` and `desc` are keywords here too. code is nullable: under the unique index
        // created next, SQLite allows many rows with NULL code, but a second equal non-null code
        // makes an insert fail, or replace the older row under a REPLACE conflict strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PopupThemeDO` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `author` TEXT, `code` TEXT, `createTime` TEXT, `rsCover` TEXT, `rsStickCase` TEXT, `rsStickLeft` TEXT, `rsStickRight` TEXT, `stickType` INTEGER NOT NULL, `title` TEXT, `updateTime` TEXT, `select` INTEGER NOT NULL, `jsonConfig` TEXT, `rsFile` TEXT, `fileDirName` TEXT, `downTime` TEXT, `importTime` TEXT, `refreshTime` TEXT, `desc` TEXT, `download` INTEGER NOT NULL, `level` INTEGER NOT NULL, `maskColor` TEXT, `model` INTEGER NOT NULL, `rsBg` TEXT, `status` INTEGER NOT NULL, `rsOpen` TEXT, `tags` TEXT, `channelId` INTEGER NOT NULL, `typeId` INTEGER NOT NULL, `preview` INTEGER NOT NULL)");
        // Must equal the TableInfo.Index checked in onValidateSchema: unique, single column code,
        // ascending.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PopupThemeDO_code` ON `PopupThemeDO` (`code`)");
        // room_master_table keeps one fixed-id row whose identity_hash RoomOpenHelper reads on
        // every open; INSERT OR REPLACE keeps it at a single row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e28b8ab4a0d8fca3a75dfa6eaa9bd6ec')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room falls back to destructive migration: all rows in these four tables are
        // lost, and createAllTables then rebuilds the schema.
        _db.execSQL("DROP TABLE IF EXISTS `AppWidgetStyle`");
        _db.execSQL("DROP TABLE IF EXISTS `AppWidgetEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `PopupStyle`");
        _db.execSQL("DROP TABLE IF EXISTS `PopupThemeDO`");
        // mCallbacks is null when no RoomDatabase.Callback was added on the builder. Listeners are
        // told only after the drops have run.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs once, after createAllTables on a new database, so registered callbacks can seed
        // data into the empty tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before internalInitInvalidationTracker and before the callbacks, so the
        // tracker sets up its bookkeeping on this connection before any callback can write.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before migrations run; this schema declares no
        // FTS table, so here it normally finds nothing to remove.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty: with no FTS tables or views declared, nothing has to be rebuilt after a
      // migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Tables are checked one by one. For each, an expected TableInfo is built and compared
        // with TableInfo.read of the live table, and the first mismatch returns a failed result
        // with Expected and Found dumps, which makes the open fail.
        final HashMap<String, TableInfo.Column> _columnsAppWidgetStyle = new HashMap<String, TableInfo.Column>(6);
        // Column arguments are: name, SQL type, not-null flag, primary-key position (1 for the
        // key, 0 otherwise), default value (none) and origin.
        _columnsAppWidgetStyle.put("styleId", new TableInfo.Column("styleId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppWidgetStyle.put("theme", new TableInfo.Column("theme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppWidgetStyle.put("widgetType", new TableInfo.Column("widgetType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppWidgetStyle.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppWidgetStyle.put("classicSetting", new TableInfo.Column("classicSetting", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppWidgetStyle.put("popularSettings", new TableInfo.Column("popularSettings", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppWidgetStyle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppWidgetStyle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppWidgetStyle = new TableInfo("AppWidgetStyle", _columnsAppWidgetStyle, _foreignKeysAppWidgetStyle, _indicesAppWidgetStyle);
        // TableInfo.read inspects the table actually on disk, so a column left wrong by a
        // hand-written migration is caught here.
        final TableInfo _existingAppWidgetStyle = TableInfo.read(_db, "AppWidgetStyle");
        if (! _infoAppWidgetStyle.equals(_existingAppWidgetStyle)) {
          return new RoomOpenHelper.ValidationResult(false, "AppWidgetStyle(cn.galvito.andpodsop.db.entity.AppWidgetStyle).\n"
                  + " Expected:\n" + _infoAppWidgetStyle + "\n"
                  + " Found:\n" + _existingAppWidgetStyle);
        }
        final HashMap<String, TableInfo.Column> _columnsAppWidgetEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsAppWidgetEntity.put("appWidgetId", new TableInfo.Column("appWidgetId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Not null but with position 0, so styleId is not part of this table's key.
        _columnsAppWidgetEntity.put("styleId", new TableInfo.Column("styleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppWidgetEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppWidgetEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppWidgetEntity = new TableInfo("AppWidgetEntity", _columnsAppWidgetEntity, _foreignKeysAppWidgetEntity, _indicesAppWidgetEntity);
        final TableInfo _existingAppWidgetEntity = TableInfo.read(_db, "AppWidgetEntity");
        if (! _infoAppWidgetEntity.equals(_existingAppWidgetEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "AppWidgetEntity(cn.galvito.andpodsop.db.entity.AppWidgetEntity).\n"
                  + " Expected:\n" + _infoAppWidgetEntity + "\n"
                  + " Found:\n" + _existingAppWidgetEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsPopupStyle = new HashMap<String, TableInfo.Column>(20);
        _columnsPopupStyle.put("styleId", new TableInfo.Column("styleId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("theme", new TableInfo.Column("theme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("popupEnum", new TableInfo.Column("popupEnum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("creator", new TableInfo.Column("creator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("creatorId", new TableInfo.Column("creatorId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("describe", new TableInfo.Column("describe", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("backgroundInfo", new TableInfo.Column("backgroundInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("popupAnimationInfo", new TableInfo.Column("popupAnimationInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("headsetStyleEnum", new TableInfo.Column("headsetStyleEnum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("shareCode", new TableInfo.Column("shareCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Every entry must mirror the CREATE TABLE above; making roundRadius nullable in only one
        // of the two places would fail validation on every open.
        _columnsPopupStyle.put("select", new TableInfo.Column("select", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("roundRadius", new TableInfo.Column("roundRadius", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("styleLevel", new TableInfo.Column("styleLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("textColor", new TableInfo.Column("textColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("headsetAnimationImage", new TableInfo.Column("headsetAnimationImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("headsetImageItem", new TableInfo.Column("headsetImageItem", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("popupState", new TableInfo.Column("popupState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupStyle.put("downTime", new TableInfo.Column("downTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPopupStyle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPopupStyle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPopupStyle = new TableInfo("PopupStyle", _columnsPopupStyle, _foreignKeysPopupStyle, _indicesPopupStyle);
        final TableInfo _existingPopupStyle = TableInfo.read(_db, "PopupStyle");
        if (! _infoPopupStyle.equals(_existingPopupStyle)) {
          return new RoomOpenHelper.ValidationResult(false, "PopupStyle(cn.galvito.andpodsop.db.entity.PopupStyle).\n"
                  + " Expected:\n" + _infoPopupStyle + "\n"
                  + " Found:\n" + _existingPopupStyle);
        }
        // Capacity 30 equals the 30 columns declared for PopupThemeDO, as 20 did for PopupStyle.
        final HashMap<String, TableInfo.Column> _columnsPopupThemeDO = new HashMap<String, TableInfo.Column>(30);
        _columnsPopupThemeDO.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("rsCover", new TableInfo.Column("rsCover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("rsStickCase", new TableInfo.Column("rsStickCase", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("rsStickLeft", new TableInfo.Column("rsStickLeft", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("rsStickRight", new TableInfo.Column("rsStickRight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("stickType", new TableInfo.Column("stickType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("select", new TableInfo.Column("select", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("jsonConfig", new TableInfo.Column("jsonConfig", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("rsFile", new TableInfo.Column("rsFile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("fileDirName", new TableInfo.Column("fileDirName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("downTime", new TableInfo.Column("downTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("importTime", new TableInfo.Column("importTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("refreshTime", new TableInfo.Column("refreshTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("download", new TableInfo.Column("download", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("maskColor", new TableInfo.Column("maskColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("model", new TableInfo.Column("model", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("rsBg", new TableInfo.Column("rsBg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("rsOpen", new TableInfo.Column("rsOpen", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("typeId", new TableInfo.Column("typeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupThemeDO.put("preview", new TableInfo.Column("preview", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPopupThemeDO = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPopupThemeDO = new HashSet<TableInfo.Index>(1);
        // The only index in the schema; its name, uniqueness, column and ASC order must equal the
        // CREATE UNIQUE INDEX in createAllTables.
        _indicesPopupThemeDO.add(new TableInfo.Index("index_PopupThemeDO_code", true, Arrays.asList("code"), Arrays.asList("ASC")));
        final TableInfo _infoPopupThemeDO = new TableInfo("PopupThemeDO", _columnsPopupThemeDO, _foreignKeysPopupThemeDO, _indicesPopupThemeDO);
        final TableInfo _existingPopupThemeDO = TableInfo.read(_db, "PopupThemeDO");
        if (! _infoPopupThemeDO.equals(_existingPopupThemeDO)) {
          return new RoomOpenHelper.ValidationResult(false, "PopupThemeDO(cn.galvito.andpodsop.db.entity.PopupThemeDO).\n"
                  + " Expected:\n" + _infoPopupThemeDO + "\n"
                  + " Found:\n" + _existingPopupThemeDO);
        }
        // Reached only when all four tables matched their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e28b8ab4a0d8fca3a75dfa6eaa9bd6ec", "a7ef2a5c80aa53b0fe17a6394e659c1a");
    // configuration.name selects the database file. The callback built above is what turns
    // SQLite's create, upgrade and open events into the delegate calls.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room builder configuration; RoomDatabase keeps the returned
    // helper as the open helper every DAO goes through.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views. Only the four
    // tables listed are observed, and a table left off this list would never notify observers of
    // its changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AppWidgetStyle","AppWidgetEntity","PopupStyle","PopupThemeDO");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction; if any statement throws, endTransaction rolls back
      // every delete. DELETE does not reset the AUTOINCREMENT counters kept in sqlite_sequence, so
      // if 10 was the largest styleId ever used, the next style inserted after clearing gets 11.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AppWidgetStyle`");
      _db.execSQL("DELETE FROM `AppWidgetEntity`");
      _db.execSQL("DELETE FROM `PopupStyle`");
      _db.execSQL("DELETE FROM `PopupThemeDO`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint result cursor is closed at once because only its side effect matters.
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares; Room uses this
    // to check that the converter instances given to the builder cover each DAO's needs.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AppWidgetStyleDao.class, AppWidgetStyleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppWidgetDao.class, AppWidgetDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PopupStyleDao.class, PopupStyleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PopupThemeDao.class, PopupThemeDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this set and the list below are empty. Upgrades from
    // older versions rely on Migration objects given to the builder, or on destructive fallback.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Arrays.asList() with no arguments yields a fixed-size empty list.
    return Arrays.asList();
  }

  @Override
  public AppWidgetStyleDao getAppWidgetStyleDao() {
    // Double-checked locking: the unsynchronized read skips the lock once the DAO exists. The
    // second null check inside synchronized stops two racing threads from each creating one, and
    // all four getters lock on this database object.
    if (_appWidgetStyleDao != null) {
      return _appWidgetStyleDao;
    } else {
      synchronized(this) {
        if(_appWidgetStyleDao == null) {
          _appWidgetStyleDao = new AppWidgetStyleDao_Impl(this);
        }
        return _appWidgetStyleDao;
      }
    }
  }

  @Override
  public AppWidgetDao getAppWidgetEntityDao() {
    // Returns the AppWidgetDao cached in _appWidgetDao even though the getter name says Entity;
    // like the others, it is created at most once.
    if (_appWidgetDao != null) {
      return _appWidgetDao;
    } else {
      synchronized(this) {
        if(_appWidgetDao == null) {
          _appWidgetDao = new AppWidgetDao_Impl(this);
        }
        return _appWidgetDao;
      }
    }
  }

  @Override
  public PopupStyleDao getPopupStyleDao() {
    // Same once-only lazy creation, with the DAO bound to this database instance.
    if (_popupStyleDao != null) {
      return _popupStyleDao;
    } else {
      synchronized(this) {
        if(_popupStyleDao == null) {
          _popupStyleDao = new PopupStyleDao_Impl(this);
        }
        return _popupStyleDao;
      }
    }
  }

  @Override
  public PopupThemeDao getPopupThemeDao() {
    // Same pattern again: after the first call, every caller shares one PopupThemeDao.
    if (_popupThemeDao != null) {
      return _popupThemeDao;
    } else {
      synchronized(this) {
        if(_popupThemeDao == null) {
          _popupThemeDao = new PopupThemeDao_Impl(this);
        }
        return _popupThemeDao;
      }
    }
  }
}
