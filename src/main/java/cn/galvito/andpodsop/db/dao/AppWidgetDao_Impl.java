/*
 * Implements AppWidgetDao on a RoomDatabase with plain SQL statements. Writes go through three
 * entity adapters or a compiled statement, and each runs in its own transaction that is committed
 * only after the statement succeeds. Reads take a pooled query, bind arguments from index 1, walk
 * a cursor into AppWidgetEntity or AppWidgetStyle objects, and close the cursor and release the
 * query in finally. Variable-length id lists get one placeholder per id, and the join query hands
 * its text columns to three converters held as fields.
 */
package cn.galvito.andpodsop.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.galvito.andpodsop.db.ClassicSettingTypeConvert;
import cn.galvito.andpodsop.db.EnumConvert;
import cn.galvito.andpodsop.db.PopularSettingTypeConvert;
import cn.galvito.andpodsop.db.entity.AppWidgetEntity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppWidgetDao_Impl implements AppWidgetDao {
  // The database that every statement, transaction and cursor here goes through; it is set once in
  // the constructor.
  private final RoomDatabase __db;

  // These converters are used only by queryWidgetStyleByWidgetId, to turn the theme, widgetType,
  // classicSetting and popularSettings text columns into values.
  private final EnumConvert __enumConvert = new EnumConvert();

  private final ClassicSettingTypeConvert __classicSettingTypeConvert = new ClassicSettingTypeConvert();

  private final PopularSettingTypeConvert __popularSettingTypeConvert = new PopularSettingTypeConvert();

  private final EntityInsertionAdapter<AppWidgetEntity> __insertionAdapterOfAppWidgetEntity;

  private final EntityDeletionOrUpdateAdapter<AppWidgetEntity> __deletionAdapterOfAppWidgetEntity;

  private final EntityDeletionOrUpdateAdapter<AppWidgetEntity> __updateAdapterOfAppWidgetEntity;

  public AppWidgetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert SQL names the two columns in the order bind fills them: appWidgetId at 1 and
    // styleId at 2.
    this.__insertionAdapterOfAppWidgetEntity = new EntityInsertionAdapter<AppWidgetEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a conflicting insert remove the old row first, which matches the
        // REPLACE strategy declared on AppWidgetDao.insert.
        return "INSERT OR REPLACE INTO `AppWidgetEntity` (`appWidgetId`,`styleId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppWidgetEntity value) {
        stmt.bindLong(1, value.getAppWidgetId());
        stmt.bindLong(2, value.getStyleId());
      }
    };
    // Only appWidgetId is bound, so the row is found by key alone and the styleId of the passed
    // entity is ignored.
    this.__deletionAdapterOfAppWidgetEntity = new EntityDeletionOrUpdateAdapter<AppWidgetEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AppWidgetEntity` WHERE `appWidgetId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppWidgetEntity value) {
        stmt.bindLong(1, value.getAppWidgetId());
      }
    };
    this.__updateAdapterOfAppWidgetEntity = new EntityDeletionOrUpdateAdapter<AppWidgetEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw; the caller's transaction then ends without
        // being marked successful and is rolled back.
        return "UPDATE OR ABORT `AppWidgetEntity` SET `appWidgetId` = ?,`styleId` = ? WHERE `appWidgetId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppWidgetEntity value) {
        stmt.bindLong(1, value.getAppWidgetId());
        stmt.bindLong(2, value.getStyleId());
        // appWidgetId is bound both as the new value and as the WHERE key, so an update can change
        // styleId but never move a row to another id. For example, entity (5, 2) runs SET
        // appWidgetId=5, styleId=2 WHERE appWidgetId=5.
        stmt.bindLong(3, value.getAppWidgetId());
      }
    };
  }

  // Every converter is created directly in the fields above, so none has to be supplied from
  // outside and the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final AppWidgetEntity appWidgetEntity) {
    // Fails fast when a suspending transaction is open, because this blocking call could not join
    // it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the new row; with REPLACE the conflicting row is removed
      // first, so the id is that of the fresh insert.
      long _result = __insertionAdapterOfAppWidgetEntity.insertAndReturnId(appWidgetEntity);
      // Reached only when the insert did not throw; without this call, endTransaction in finally
      // would roll the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final AppWidgetEntity... appWidgetEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per entity and adds up the rows each run removed, so an id with no
      // row adds 0 and an empty array returns 0.
      int _total = __deletionAdapterOfAppWidgetEntity.handleMultiple(appWidgetEntity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final AppWidgetEntity... appWidgetEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Sums the same way as delete; an entity whose appWidgetId has no row counts 0 and is not
      // inserted.
      int _total = __updateAdapterOfAppWidgetEntity.handleMultiple(appWidgetEntity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AppWidgetEntity[] queryAll() {
    final String _sql = "select * from AppWidgetEntity";
    // The query object comes from a shared pool and is returned to it in finally; it must not be
    // used after release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of select * does not matter, and a
      // missing column throws.
      final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "appWidgetId");
      final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
      // The array is sized to the row count up front and filled in cursor order, so an empty table
      // gives an empty array, never null.
      final AppWidgetEntity[] _result = new AppWidgetEntity[_cursor.getCount()];
      int _index = 0;
      while (_cursor.moveToNext()) {
        final AppWidgetEntity _item;
        final int _tmpAppWidgetId;
        _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
        final int _tmpStyleId;
        _tmpStyleId = _cursor.getInt(_cursorIndexOfStyleId);
        _item = new AppWidgetEntity(_tmpAppWidgetId,_tmpStyleId);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading throws, so a failed
      // read does not leave the cursor open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AppWidgetEntity[] queryAppWidgetIds(final int... appWidgetIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The number of placeholders follows the number of ids. For example, ids {3, 7, 9} give "in
    // (?,?,?)" and argCount 3, and the loop binds 3, 7 and 9 at indexes 1, 2 and 3.
    _stringBuilder.append("select * from AppWidgetEntity where appWidgetId in (");
    final int _inputSize = appWidgetIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : appWidgetIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "appWidgetId");
      final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
      // Ids with no row are simply left out, so the array can be shorter than the input, and its
      // order is whatever order the cursor returns.
      final AppWidgetEntity[] _result = new AppWidgetEntity[_cursor.getCount()];
      int _index = 0;
      while (_cursor.moveToNext()) {
        final AppWidgetEntity _item_1;
        final int _tmpAppWidgetId;
        _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
        final int _tmpStyleId;
        _tmpStyleId = _cursor.getInt(_cursorIndexOfStyleId);
        _item_1 = new AppWidgetEntity(_tmpAppWidgetId,_tmpStyleId);
        _result[_index] = _item_1;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AppWidgetEntity queryById(final int appWidgetId) {
    final String _sql = "select * from AppWidgetEntity where appWidgetId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appWidgetId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "appWidgetId");
      final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
      final AppWidgetEntity _result;
      // Only the first row is read; appWidgetId is the key the delete and update adapters match
      // on, so at most one row is expected.
      if(_cursor.moveToFirst()) {
        final int _tmpAppWidgetId;
        _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
        final int _tmpStyleId;
        _tmpStyleId = _cursor.getInt(_cursorIndexOfStyleId);
        _result = new AppWidgetEntity(_tmpAppWidgetId,_tmpStyleId);
      } else {
        // An unknown id gives null instead of an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AppWidgetEntity[] queryAppWidgetByStyleId(final int appWidgetStyleId) {
    // Several widgets can share one style, so this returns an array, which is empty when no widget
    // uses the style.
    final String _sql = "select * from AppWidgetEntity where styleId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appWidgetStyleId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "appWidgetId");
      final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
      final AppWidgetEntity[] _result = new AppWidgetEntity[_cursor.getCount()];
      int _index = 0;
      while (_cursor.moveToNext()) {
        final AppWidgetEntity _item;
        final int _tmpAppWidgetId;
        _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
        final int _tmpStyleId;
        _tmpStyleId = _cursor.getInt(_cursorIndexOfStyleId);
        _item = new AppWidgetEntity(_tmpAppWidgetId,_tmpStyleId);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteAppWidgetByIdNoIn(final int... appWidgetIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from AppWidgetEntity where appWidgetId not in (");
    final int _inputSize = appWidgetIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The SQL is compiled straight on the database and its arguments are bound before the
    // transaction opens; only the execution runs inside the transaction.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : appWidgetIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAppWidgetById(final int... appWidgetIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from AppWidgetEntity where appWidgetId  in (");
    final int _inputSize = appWidgetIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : appWidgetIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, so ids with no row do not add to
      // the count.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AppWidgetStyle queryWidgetStyleByWidgetId(final int appWidgetId) {
    // Columns are read by position 0 to 5 in the order of this SELECT list, not by name, so
    // reordering the list would hand each value to the wrong setter.
    final String _sql = "SELECT AppWidgetStyle.styleId,AppWidgetStyle.theme,AppWidgetStyle.widgetType,AppWidgetStyle.name,AppWidgetStyle.classicSetting,AppWidgetStyle.popularSettings from AppWidgetStyle INNER JOIN AppWidgetEntity ON AppWidgetEntity.styleId = AppWidgetStyle.styleId where AppWidgetEntity.appWidgetId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appWidgetId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final AppWidgetStyle _result;
      if(_cursor.moveToFirst()) {
        _result = new AppWidgetStyle();
        final int _tmpStyleId;
        // styleId is read as an int with no null check, unlike the text columns that follow.
        _tmpStyleId = _cursor.getInt(0);
        _result.setStyleId(_tmpStyleId);
        final String _tmp;
        // Each text column is checked with isNull first, so a NULL column reaches its converter or
        // setter as null instead of being read as a string.
        if (_cursor.isNull(1)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(1);
        }
        _result.setTheme(__enumConvert.themeStrToEnum(_tmp));
        final AppWidgetTypeEnum _tmpWidgetType;
        final String _tmp_1;
        if (_cursor.isNull(2)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(2);
        }
        _tmpWidgetType = __enumConvert.strToWidgetTypeEnum(_tmp_1);
        _result.setWidgetType(_tmpWidgetType);
        final String _tmpName;
        if (_cursor.isNull(3)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(3);
        }
        _result.setName(_tmpName);
        final String _tmp_2;
        if (_cursor.isNull(4)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(4);
        }
        _result.setClassicSetting(__classicSettingTypeConvert.strToEnum(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(5)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(5);
        }
        _result.setPopularSettings(__popularSettingTypeConvert.strToEnum(_tmp_3));
      } else {
        // The INNER JOIN returns no row when the widget is unknown or its styleId matches no
        // style, and either case ends here as null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
