/*
 * Stores and reads AppWidgetStyle rows in a Room database. Inserts, updates and deletes go through
 * three statement adapters built once in the constructor. Each query acquires a pooled statement,
 * walks the cursor and maps every row into a new AppWidgetStyle. Theme, widget type and the two
 * setting fields cross the database boundary as strings, and the same three converter instances
 * handle both writing and reading. Every write runs in its own transaction and reads run without
 * one. Every method first asserts it is not inside a suspending transaction, and every query
 * closes its cursor and releases its statement even on failure.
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
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppWidgetStyleDao_Impl implements AppWidgetStyleDao {
    // The one database shared by the three adapters and every query; each transaction below begins
    // and ends on it.
    private final RoomDatabase __db;

    // Used only by insert; binds every column, including the key.
    private final EntityInsertionAdapter<AppWidgetStyle> __insertionAdapterOfAppWidgetStyle;

    // Used only by delete; it reads nothing from the entity but its styleId.
    private final EntityDeletionOrUpdateAdapter<AppWidgetStyle> __deletionAdapterOfAppWidgetStyle;

    // Used only by update; it rewrites all six columns of the row whose styleId matches.
    private final EntityDeletionOrUpdateAdapter<AppWidgetStyle> __updateAdapterOfAppWidgetStyle;

    // Holds both the theme and the widget-type mappings, used in both directions; queryByTypeEnum
    // also uses it to turn its filter values into strings.
    private final EnumConvert __enumConvert = new EnumConvert();

    private final ClassicSettingTypeConvert __classicSettingTypeConvert = new ClassicSettingTypeConvert();

    private final PopularSettingTypeConvert __popularSettingTypeConvert = new PopularSettingTypeConvert();

    // The adapters' bind methods read the converter fields when they run. Field initializers run
    // before this body, so those converters are never null there.
    public AppWidgetStyleDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppWidgetStyle = new EntityInsertionAdapter<AppWidgetStyle>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a styleId of 0 into SQL NULL and leaves any other id unchanged. OR
                // REPLACE overwrites an existing row with the same key rather than failing.
                return "INSERT OR REPLACE INTO `AppWidgetStyle` (`styleId`,`theme`,`widgetType`,`name`,`classicSetting`,`popularSettings`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppWidgetStyle value) {
                // Bind positions must follow the column list in the query above: 1 styleId, 2
                // theme, 3 widgetType, 4 name, 5 classicSetting, 6 popularSettings. Moving a
                // column in one place but not the other would write values into the wrong fields.
                stmt.bindLong(1, value.getStyleId());
                final String _tmp;
                _tmp = __enumConvert.themeEnumToStr(value.getTheme());
                // A converter that returns null is bound as SQL NULL. The explicit check is needed
                // because bindString does not accept null.
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = __enumConvert.widgetTypeEnumToStr(value.getWidgetType());
                if (_tmp_1 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp_1);
                }
                // The name needs no converter, but it gets the same null check before binding.
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                final String _tmp_2;
                _tmp_2 = __classicSettingTypeConvert.enumToStr(value.getClassicSetting());
                if (_tmp_2 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_2);
                }
                final String _tmp_3;
                _tmp_3 = __popularSettingTypeConvert.enumToStr(value.getPopularSettings());
                if (_tmp_3 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_3);
                }
            }
        };
        // Only the key is bound, so a style whose other fields are stale or unset still deletes
        // the stored row that has its styleId.
        this.__deletionAdapterOfAppWidgetStyle = new EntityDeletionOrUpdateAdapter<AppWidgetStyle>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `AppWidgetStyle` WHERE `styleId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppWidgetStyle value) {
                stmt.bindLong(1, value.getStyleId());
            }
        };
        this.__updateAdapterOfAppWidgetStyle = new EntityDeletionOrUpdateAdapter<AppWidgetStyle>(__db) {
            @Override
            public String createQuery() {
                // The seventh parameter is the WHERE key. OR ABORT makes a constraint failure
                // cancel this statement instead of replacing or skipping rows.
                return "UPDATE OR ABORT `AppWidgetStyle` SET `styleId` = ?,`theme` = ?,`widgetType` = ?,`name` = ?,`classicSetting` = ?,`popularSettings` = ? WHERE `styleId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppWidgetStyle value) {
                // Position 1 writes styleId back with the same value bound at position 7, so an
                // update never changes a row's key.
                stmt.bindLong(1, value.getStyleId());
                final String _tmp;
                _tmp = __enumConvert.themeEnumToStr(value.getTheme());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = __enumConvert.widgetTypeEnumToStr(value.getWidgetType());
                if (_tmp_1 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp_1);
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                final String _tmp_2;
                _tmp_2 = __classicSettingTypeConvert.enumToStr(value.getClassicSetting());
                if (_tmp_2 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_2);
                }
                final String _tmp_3;
                _tmp_3 = __popularSettingTypeConvert.enumToStr(value.getPopularSettings());
                if (_tmp_3 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_3);
                }
                // The same styleId selects the row. If no row has it, nothing is written and the
                // count is 0.
                stmt.bindLong(7, value.getStyleId());
            }
        };
    }

    @Override
    public long insert(AppWidgetStyle style) {
        // Each write method runs this check before it opens a transaction, so a call from inside a
        // suspending transaction fails without writing anything.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id of the inserted or replacing row.
            long _result = __insertionAdapterOfAppWidgetStyle.insertAndReturnId(style);
            // Without this mark, endTransaction in the finally block rolls the insert back. That
            // is also what happens when insertAndReturnId throws.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(AppWidgetStyle... styles) {
        // All given styles are deleted in one transaction, so a failure part-way leaves none of
        // them deleted.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the delete once per style and adds up the rows each one removed. For example,
            // three styles where one id is no longer stored return 2. An empty argument list
            // returns 0.
            int _total = __deletionAdapterOfAppWidgetStyle.handleMultiple(styles);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<AppWidgetStyle> queryAll() {
        // No ORDER BY here, so the row order is whatever the database returns. The other list
        // query sorts by styleId.
        final String _sql = "select * from AppWidgetStyle";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor is read straight from the database, not copied first, and no cancellation
        // signal is given.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name because the query is select *. A missing column throws
            // here, before any row is read.
            final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
            final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
            final int _cursorIndexOfWidgetType = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetType");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfClassicSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "classicSetting");
            final int _cursorIndexOfPopularSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "popularSettings");
            // The list is sized to the row count. An empty table gives an empty list, never null.
            final List<AppWidgetStyle> _result = new ArrayList<AppWidgetStyle>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AppWidgetStyle _item;
                _item = new AppWidgetStyle();
                final int _tmpStyleId;
                // The key is read as an int, although the insert and update paths bind it as a
                // long.
                _tmpStyleId = _cursor.getInt(_cursorIndexOfStyleId);
                _item.setStyleId(_tmpStyleId);
                final String _tmp;
                // A NULL column is passed to the converter as null rather than read as a string.
                // What the converter returns for null decides the field's value.
                if (_cursor.isNull(_cursorIndexOfTheme)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfTheme);
                }
                _item.setTheme(__enumConvert.themeStrToEnum(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfWidgetType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfWidgetType);
                }
                _item.setWidgetType(__enumConvert.strToWidgetTypeEnum(_tmp_1));
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfClassicSetting)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfClassicSetting);
                }
                _item.setClassicSetting(__classicSettingTypeConvert.strToEnum(_tmp_2));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfPopularSettings)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfPopularSettings);
                }
                _item.setPopularSettings(__popularSettingTypeConvert.strToEnum(_tmp_3));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released. The statement goes back to a
            // shared pool, so it must not be used after this point.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public AppWidgetStyle queryById(long styleId) {
        // styleId is the key matched by delete and update, so at most one row is expected here.
        final String _sql = "select * from AppWidgetStyle where styleId =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, styleId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
            final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
            final int _cursorIndexOfWidgetType = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetType");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfClassicSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "classicSetting");
            final int _cursorIndexOfPopularSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "popularSettings");
            final AppWidgetStyle _result;
            // Only the first row is mapped. Returns null when no style has this id.
            if(_cursor.moveToFirst()) {
                _result = new AppWidgetStyle();
                final int _tmpStyleId;
                _tmpStyleId = _cursor.getInt(_cursorIndexOfStyleId);
                _result.setStyleId(_tmpStyleId);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTheme)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfTheme);
                }
                _result.setTheme(__enumConvert.themeStrToEnum(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfWidgetType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfWidgetType);
                }
                _result.setWidgetType(__enumConvert.strToWidgetTypeEnum(_tmp_1));
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result.setName(_tmpName);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfClassicSetting)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfClassicSetting);
                }
                _result.setClassicSetting(__classicSettingTypeConvert.strToEnum(_tmp_2));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfPopularSettings)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfPopularSettings);
                }
                _result.setPopularSettings(__popularSettingTypeConvert.strToEnum(_tmp_3));
            } else {
                // A missing id returns null, not an exception, so callers must check the result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AppWidgetStyle> queryByTypeEnum(AppWidgetTypeEnum[] awtes) {
        // The IN list is built at run time with one placeholder per array element. For example,
        // two types give "widgetType in (?,?)  order by styleId desc" with two arguments.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from AppWidgetStyle where widgetType in (");
        // A null array throws here. An empty array appends no placeholders and binds no arguments.
        final int _inputSize = awtes.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")  order by styleId desc");
        final String _sql = _stringBuilder.toString();
        // The argument count must equal the number of placeholders, or binding by index below
        // would fall outside the statement.
        final int _argCount = 0 + _inputSize ;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Arguments are bound in array order from index 1, matching the placeholders left to
        // right.
        for (AppWidgetTypeEnum _item : awtes) {
            final String _tmp;
            _tmp = __enumConvert.widgetTypeEnumToStr(_item);
            // A type whose converter returns null is bound as NULL. Because NULL never equals a
            // value in SQL, that element matches no row.
            if (_tmp == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Highest styleId first; duplicates in the array do not duplicate rows, since IN only
            // tests membership.
            final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
            final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
            final int _cursorIndexOfWidgetType = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetType");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfClassicSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "classicSetting");
            final int _cursorIndexOfPopularSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "popularSettings");
            final List<AppWidgetStyle> _result = new ArrayList<AppWidgetStyle>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AppWidgetStyle _item_1;
                _item_1 = new AppWidgetStyle();
                final int _tmpStyleId;
                _tmpStyleId = _cursor.getInt(_cursorIndexOfStyleId);
                _item_1.setStyleId(_tmpStyleId);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfTheme)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfTheme);
                }
                _item_1.setTheme(__enumConvert.themeStrToEnum(_tmp_1));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfWidgetType)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfWidgetType);
                }
                _item_1.setWidgetType(__enumConvert.strToWidgetTypeEnum(_tmp_2));
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item_1.setName(_tmpName);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfClassicSetting)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfClassicSetting);
                }
                _item_1.setClassicSetting(__classicSettingTypeConvert.strToEnum(_tmp_3));
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfPopularSettings)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfPopularSettings);
                }
                _item_1.setPopularSettings(__popularSettingTypeConvert.strToEnum(_tmp_4));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public AppWidgetStyle queryWidgetStyleByWidgetId(int appWidgetId) {
        // The inner join returns a style only when an AppWidgetEntity with this appWidgetId exists
        // and its styleId names a stored style. Otherwise the result is empty.
        final String _sql = "SELECT AppWidgetStyle.styleId,AppWidgetStyle.theme,AppWidgetStyle.widgetType,AppWidgetStyle.name,AppWidgetStyle.classicSetting,AppWidgetStyle.popularSettings from AppWidgetStyle INNER JOIN AppWidgetEntity ON AppWidgetEntity.styleId = AppWidgetStyle.styleId where AppWidgetEntity.appWidgetId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, appWidgetId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final AppWidgetStyle _result;
            // If several entities share the widget id, only the first joined row is used.
            if(_cursor.moveToFirst()) {
                _result = new AppWidgetStyle();
                final int _tmpStyleId;
                // Columns are read by position, 0 styleId through 5 popularSettings, following the
                // explicit SELECT list. Reordering that list without changing these indexes would
                // map values into the wrong fields.
                _tmpStyleId = _cursor.getInt(0);
                _result.setStyleId(_tmpStyleId);
                final String _tmp;
                if (_cursor.isNull(1)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(1);
                }
                _result.setTheme(__enumConvert.themeStrToEnum(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(2)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(2);
                }
                _result.setWidgetType(__enumConvert.strToWidgetTypeEnum(_tmp_1));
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
                // No widget with this id, or its style row is missing, gives null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int update(AppWidgetStyle style) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns 1 when a row with this styleId was rewritten and 0 when none exists. Update
            // never inserts.
            int _total = __updateAdapterOfAppWidgetStyle.handle(style);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    // Returns an empty list, so nothing needs to be supplied from outside; the three converters
    // this class uses are created in its own fields.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
