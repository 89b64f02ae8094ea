/*
 * Stores PopupStyle entities in the PopupStyle table through Room and rebuilds them from query
 * cursors. Each write (insert, update, delete, resetSelectItem, deletePopupStyleById) wraps its
 * statement in beginTransaction / setTransactionSuccessful / endTransaction. An exception
 * therefore skips the success mark, and the work is rolled back instead of half-applied. Each read
 * opens a cursor, copies every column onto a fresh PopupStyle, and closes the cursor and releases
 * its query in a finally block. Enum and nested-object fields go through the two converter fields:
 * they become strings when bound and are parsed back when read, so each write converter must have
 * a matching read converter. The select column works as a selection flag: resetSelectItem clears
 * it on every row, and getPopupStyle returns a row that has it set.
 */
package cn.galvito.andpodsop.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.galvito.andpodsop.db.EnumConvert;
import cn.galvito.andpodsop.db.PopupStyleTypeConvert;
import cn.galvito.andpodsop.db.entity.PopupStyle;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements PopupStyleDao over one RoomDatabase. All adapters and shared statements are created
 * once in the constructor and reused by every call on this instance.
 */
public final class PopupStyleDao_Impl implements PopupStyleDao {
  /**
   * The database every method works through. It is used for the transaction calls, for compiling
   * ad-hoc statements and for running cursor queries.
   */
  private final RoomDatabase __db;

  /**
   * Binds all twenty entity columns into the INSERT OR REPLACE statement. insert() uses it to get
   * the row id back.
   */
  private final EntityInsertionAdapter<PopupStyle> __insertionAdapterOfPopupStyle;

  /**
   * Binds only the styleId of each entity into a DELETE keyed by styleId. The other fields of the
   * passed entities never affect which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<PopupStyle> __deletionAdapterOfPopupStyle;

  /**
   * Binds all twenty columns plus the styleId again for the WHERE clause. An entity is therefore
   * matched by its current id, and every stored column is overwritten with its field values.
   */
  private final EntityDeletionOrUpdateAdapter<PopupStyle> __updateAdapterOfPopupStyle;

  /**
   * Holds the reusable UPDATE that clears the select flag on all rows. resetSelectItem acquires it
   * and must release it after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetSelectItem;

  /**
   * Turns the theme, popup and headset style enums into strings for storage, and strings back into
   * enums when reading. The ...ToStr methods and the str... methods must stay inverse pairs, or
   * values will not survive a round trip.
   */
  private final EnumConvert __enumConvert = new EnumConvert();

  /**
   * Serialises the background and animation info, the headset animation image and the headset
   * image item into strings and parses them back. backgroundInfo and popupAnimationInfo share the
   * same pair of methods.
   */
  private final PopupStyleTypeConvert __popupStyleTypeConvert = new PopupStyleTypeConvert();

  /**
   * Builds the three entity adapters and the reset statement against the given database. No SQL
   * runs here; each adapter only supplies its SQL text and binding logic for later calls.
   */
  public PopupStyleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind order below must follow the column list of the INSERT: placeholder n gets the nth
    // named column, starting at 1 for styleId.
    this.__insertionAdapterOfPopupStyle = new EntityInsertionAdapter<PopupStyle>(__db) {
      @Override
      public String createQuery() {
        // Because of OR REPLACE, inserting an entity whose styleId already exists replaces that
        // row rather than failing. nullif(?, 0) turns a bound styleId of 0 into NULL, so an entity
        // that still has id 0 gets its key chosen by the database instead of being written under
        // key 0.
        return "INSERT OR REPLACE INTO `PopupStyle` (`styleId`,`theme`,`popupEnum`,`name`,`creator`,`creatorId`,`describe`,`backgroundInfo`,`popupAnimationInfo`,`headsetStyleEnum`,`shareCode`,`select`,`roundRadius`,`styleLevel`,`tags`,`textColor`,`headsetAnimationImage`,`headsetImageItem`,`popupState`,`downTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PopupStyle value) {
        // Placeholder 1 is the nullif argument. For example, an entity with styleId 0 inserts with
        // a NULL key, while styleId 12 inserts, or replaces, row 12.
        stmt.bindLong(1, value.getStyleId());
        // If the converter returns null for the theme, the column is bound as SQL NULL.
        // Null-returning conversions never reach bindString.
        final String _tmp = __enumConvert.themeEnumToStr(value.getTheme());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // The popup enum uses the same null-to-NULL rule as the theme. The read side parses it
        // back with strToPopupStyleEnum.
        final String _tmp_1 = __enumConvert.popupStyleEnumToStr(value.getPopupEnum());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        // Plain String fields skip conversion. A null field is stored as NULL and later read back
        // as null through the isNull check.
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getCreator() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreator());
        }
        if (value.getCreatorId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatorId());
        }
        if (value.getDescribe() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescribe());
        }
        // backgroundInfo and popupAnimationInfo (placeholder 9) are serialised by the same
        // converter method. Both columns are parsed back with strToCustomPopupImageInfo.
        final String _tmp_2 = __popupStyleTypeConvert.customPopupImageInfoToStr(value.getBackgroundInfo());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        final String _tmp_3 = __popupStyleTypeConvert.customPopupImageInfoToStr(value.getPopupAnimationInfo());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        // The headset style enum goes to placeholder 10 via headsetStyleEnumToStr. The read paths
        // pass it back through strToHeadsetStyleEnum.
        final String _tmp_4 = __enumConvert.headsetStyleEnumToStr(value.getHeadsetStyleEnum());
        if (_tmp_4 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_4);
        }
        if (value.getShareCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getShareCode());
        }
        // The select boolean is stored as 1 or 0. The reads treat any non-zero value as true, and
        // resetSelectItem and getPopupStyle compare against exactly 1 and 0.
        final int _tmp_5 = value.isSelect() ? 1 : 0;
        stmt.bindLong(12, _tmp_5);
        // roundRadius and styleLevel are bound as longs with no null branch. This follows from the
        // getters returning numbers, which are widened to long for binding.
        stmt.bindLong(13, value.getRoundRadius());
        stmt.bindLong(14, value.getStyleLevel());
        if (value.getTags() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTags());
        }
        // textColor is widened from int to long, which keeps the sign. For example, -1 is stored
        // as -1 and read back as -1 by getInt.
        stmt.bindLong(16, value.getTextColor());
        // The headset animation image and headset image item (placeholder 18) each have their own
        // converter pair. A null result from either is bound as NULL.
        final String _tmp_6 = __popupStyleTypeConvert.headsetAnimationImageToStr(value.getHeadsetAnimationImage());
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_6);
        }
        final String _tmp_7 = __popupStyleTypeConvert.headsetImageItemToStr(value.getHeadsetImageItem());
        if (_tmp_7 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_7);
        }
        // popupState is stored as a plain number. queryPopupStyleByShareCode(int) matches against
        // this column.
        stmt.bindLong(19, value.getPopupState());
        // downTime is kept as a String column, so it is stored and compared as text, not as a
        // number.
        if (value.getDownTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDownTime());
        }
      }
    };
    // Only the key matters for deletion. An entity whose styleId matches no row is silently
    // skipped and adds 0 to the count.
    this.__deletionAdapterOfPopupStyle = new EntityDeletionOrUpdateAdapter<PopupStyle>(__db) {
      @Override
      public String createQuery() {
        // The row is matched on styleId alone, so two entities with equal ids delete the same row
        // once. The second finds nothing.
        return "DELETE FROM `PopupStyle` WHERE `styleId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PopupStyle value) {
        stmt.bindLong(1, value.getStyleId());
      }
    };
    // Rewrites every column of the row whose styleId equals the entity's. An entity with no stored
    // row changes nothing; this adapter never inserts.
    this.__updateAdapterOfPopupStyle = new EntityDeletionOrUpdateAdapter<PopupStyle>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict during the update raises an exception. update()
        // then ends its transaction without the success mark, so earlier rows in the same call are
        // rolled back too.
        return "UPDATE OR ABORT `PopupStyle` SET `styleId` = ?,`theme` = ?,`popupEnum` = ?,`name` = ?,`creator` = ?,`creatorId` = ?,`describe` = ?,`backgroundInfo` = ?,`popupAnimationInfo` = ?,`headsetStyleEnum` = ?,`shareCode` = ?,`select` = ?,`roundRadius` = ?,`styleLevel` = ?,`tags` = ?,`textColor` = ?,`headsetAnimationImage` = ?,`headsetImageItem` = ?,`popupState` = ?,`downTime` = ? WHERE `styleId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PopupStyle value) {
        // Placeholder 1 sets styleId to the entity's own id. Because placeholder 21 uses the same
        // value, the key is never changed by an update.
        stmt.bindLong(1, value.getStyleId());
        final String _tmp = __enumConvert.themeEnumToStr(value.getTheme());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1 = __enumConvert.popupStyleEnumToStr(value.getPopupEnum());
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
        if (value.getCreator() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreator());
        }
        if (value.getCreatorId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatorId());
        }
        if (value.getDescribe() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescribe());
        }
        final String _tmp_2 = __popupStyleTypeConvert.customPopupImageInfoToStr(value.getBackgroundInfo());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        final String _tmp_3 = __popupStyleTypeConvert.customPopupImageInfoToStr(value.getPopupAnimationInfo());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        final String _tmp_4 = __enumConvert.headsetStyleEnumToStr(value.getHeadsetStyleEnum());
        if (_tmp_4 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_4);
        }
        if (value.getShareCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getShareCode());
        }
        // The flag is bound the same way as in the insert adapter, so a row's select value reads
        // the same whichever adapter wrote it.
        final int _tmp_5 = value.isSelect() ? 1 : 0;
        stmt.bindLong(12, _tmp_5);
        stmt.bindLong(13, value.getRoundRadius());
        stmt.bindLong(14, value.getStyleLevel());
        if (value.getTags() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTags());
        }
        stmt.bindLong(16, value.getTextColor());
        final String _tmp_6 = __popupStyleTypeConvert.headsetAnimationImageToStr(value.getHeadsetAnimationImage());
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_6);
        }
        final String _tmp_7 = __popupStyleTypeConvert.headsetImageItemToStr(value.getHeadsetImageItem());
        if (_tmp_7 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_7);
        }
        stmt.bindLong(19, value.getPopupState());
        if (value.getDownTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDownTime());
        }
        // Placeholder 21 feeds the WHERE clause. For example, an entity with styleId 7 updates
        // only row 7, and handleMultiple counts 1 if that row exists, otherwise 0.
        stmt.bindLong(21, value.getStyleId());
      }
    };
    // A single shared statement with no parameters. It can be compiled once and reused because its
    // SQL never varies.
    this.__preparedStmtOfResetSelectItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the flag only on rows where it is exactly 1. The number of affected rows is
        // therefore the number of rows that were selected, usually 0 or 1.
        final String _query = "update PopupStyle set `select`= 0 where `select`= 1";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one entity and returns its row id, including the id picked by the database
   * when styleId was 0.
   */
  @Override
  public long insert(final PopupStyle popupStyle) {
    // Room's guard against running this blocking call inside a suspending transaction on the wrong
    // thread. It throws before any work is done.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction in the finally
      // block rolls the insert back.
      long _result = __insertionAdapterOfPopupStyle.insertAndReturnId(popupStyle);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction always runs, commits only if the success mark was set, and otherwise
      // discards the change.
      __db.endTransaction();
    }
  }

  /**
   * Deletes every passed entity in one transaction and returns how many rows were actually
   * removed. An empty argument list runs nothing and returns 0.
   */
  @Override
  public int delete(final PopupStyle... popupStyle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per entity and sums the affected-row counts.
      // For example, ids 3, 3 and 9 with rows 3 and 9 present give 1 + 0 + 1 = 2.
      int _total = __deletionAdapterOfPopupStyle.handleMultiple(popupStyle);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates every passed entity in one transaction and returns the total rows changed. Entities
   * without a stored row add 0.
   */
  @Override
  public int update(final PopupStyle... popupStyle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity runs the full UPDATE separately. If one aborts on a conflict, the exception
      // leaves the loop, and the whole batch is rolled back at endTransaction.
      int _total = __updateAdapterOfPopupStyle.handleMultiple(popupStyle);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Clears the select flag on all rows and returns how many were cleared. If a single selected
   * style is wanted, this runs before the newly chosen style is saved with select set. Otherwise
   * getPopupStyle may match more than one row.
   */
  @Override
  public int resetSelectItem() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens. The finally block then owns its
    // release on every path, including a failing execute.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetSelectItem.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the changed-row count. Zero means no row was selected.
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction hands the statement back for reuse by the next
      // resetSelectItem call. Skipping the release would leave it marked as in use.
      __preparedStmtOfResetSelectItem.release(_stmt);
    }
  }

  /**
   * Deletes all rows whose styleId is in the given list and returns the number removed. The SQL is
   * built per call because the number of placeholders depends on the argument count.
   */
  @Override
  public int deletePopupStyleById(final int... styleId) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The double space inside the SQL text has no effect on the query.
    _stringBuilder.append("delete from PopupStyle where styleId  in (");
    final int _inputSize = styleId.length;
    // One placeholder is written per id. For example, ids {4, 8, 15} produce "in (?,?,?)", and an
    // empty array produces "in ()", an empty list that SQLite accepts and that matches nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A fresh statement is compiled each call, since the SQL text varies with the id count and
    // cannot use a shared statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are numbered from 1 in array order, so the first id goes to index 1. Duplicate
    // ids match the same row and are counted once in the result.
    for (int _item : styleId) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Binding happens before the transaction. Only the execute itself is wrapped, so the delete
    // commits or rolls back as a unit.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads every stored style into a new list. An empty table yields an empty list, never null.
   */
  @Override
  public List<PopupStyle> queryAll() {
    // Highest styleId comes first. Because the ids assigned on insert grow, this typically lists
    // newer rows first.
    final String _sql = "select * from PopupStyle  order by styleId desc";
    // The query takes no arguments, so it is acquired from Room's pool with 0 bind slots and must
    // be released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor holds the database rows until it is closed in the finally block below. Every row
    // mapping happens while it is open.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the order that SELECT *
      // returns columns in does not matter. A missing column throws here instead of misreading
      // data.
      final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
      final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
      final int _cursorIndexOfPopupEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "popupEnum");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
      final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "describe");
      final int _cursorIndexOfBackgroundInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundInfo");
      final int _cursorIndexOfPopupAnimationInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "popupAnimationInfo");
      final int _cursorIndexOfHeadsetStyleEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetStyleEnum");
      final int _cursorIndexOfShareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shareCode");
      final int _cursorIndexOfSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "select");
      final int _cursorIndexOfRoundRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "roundRadius");
      final int _cursorIndexOfStyleLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "styleLevel");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfHeadsetAnimationImage = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetAnimationImage");
      final int _cursorIndexOfHeadsetImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetImageItem");
      final int _cursorIndexOfPopupState = CursorUtil.getColumnIndexOrThrow(_cursor, "popupState");
      final int _cursorIndexOfDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downTime");
      // The list is pre-sized to the cursor's row count, so adding each mapped row never triggers
      // a resize.
      final List<PopupStyle> _result = new ArrayList<PopupStyle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PopupStyle _item;
        // A new entity is built for every row, so entries in the returned list never share state.
        _item = new PopupStyle();
        final int _tmpStyleId;
        // styleId is read with getInt, although it was bound with bindLong. Ids beyond the int
        // range would not survive this read.
        _tmpStyleId = _cursor.getInt(_cursorIndexOfStyleId);
        _item.setStyleId(_tmpStyleId);
        final String _tmp;
        // Nullable text columns are checked with isNull first, so the converter receives a real
        // null rather than whatever getString yields for NULL.
        if (_cursor.isNull(_cursorIndexOfTheme)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTheme);
        }
        // The stored string goes back through the enum converter. A null string is handed to
        // themeStrToEnum as null.
        _item.setTheme(__enumConvert.themeStrToEnum(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPopupEnum)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPopupEnum);
        }
        _item.setPopupEnum(__enumConvert.strToPopupStyleEnum(_tmp_1));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpCreator;
        if (_cursor.isNull(_cursorIndexOfCreator)) {
          _tmpCreator = null;
        } else {
          _tmpCreator = _cursor.getString(_cursorIndexOfCreator);
        }
        _item.setCreator(_tmpCreator);
        final String _tmpCreatorId;
        if (_cursor.isNull(_cursorIndexOfCreatorId)) {
          _tmpCreatorId = null;
        } else {
          _tmpCreatorId = _cursor.getString(_cursorIndexOfCreatorId);
        }
        _item.setCreatorId(_tmpCreatorId);
        final String _tmpDescribe;
        if (_cursor.isNull(_cursorIndexOfDescribe)) {
          _tmpDescribe = null;
        } else {
          _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
        }
        _item.setDescribe(_tmpDescribe);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfBackgroundInfo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfBackgroundInfo);
        }
        // Both image-info columns are parsed with the same converter method, matching how they
        // were serialised on write.
        _item.setBackgroundInfo(__popupStyleTypeConvert.strToCustomPopupImageInfo(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPopupAnimationInfo)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPopupAnimationInfo);
        }
        _item.setPopupAnimationInfo(__popupStyleTypeConvert.strToCustomPopupImageInfo(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHeadsetStyleEnum)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfHeadsetStyleEnum);
        }
        _item.setHeadsetStyleEnum(__enumConvert.strToHeadsetStyleEnum(_tmp_4));
        final String _tmpShareCode;
        if (_cursor.isNull(_cursorIndexOfShareCode)) {
          _tmpShareCode = null;
        } else {
          _tmpShareCode = _cursor.getString(_cursorIndexOfShareCode);
        }
        _item.setShareCode(_tmpShareCode);
        // The select column is read as an int and turned into a boolean, so 1 becomes true and 0
        // becomes false. Any other non-zero value also reads as true.
        final boolean _tmpSelect;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSelect);
        _tmpSelect = _tmp_5 != 0;
        _item.setSelect(_tmpSelect);
        final int _tmpRoundRadius;
        // Numeric columns are read with getInt and no isNull check. How a NULL reads in these
        // columns is left to the cursor.
        _tmpRoundRadius = _cursor.getInt(_cursorIndexOfRoundRadius);
        _item.setRoundRadius(_tmpRoundRadius);
        final int _tmpStyleLevel;
        _tmpStyleLevel = _cursor.getInt(_cursorIndexOfStyleLevel);
        _item.setStyleLevel(_tmpStyleLevel);
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        _item.setTags(_tmpTags);
        final int _tmpTextColor;
        _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
        _item.setTextColor(_tmpTextColor);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfHeadsetAnimationImage)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfHeadsetAnimationImage);
        }
        // The headset animation and headset image item columns each use the parse method paired
        // with their write method.
        _item.setHeadsetAnimationImage(__popupStyleTypeConvert.strToHeadsetAnimationImage(_tmp_6));
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfHeadsetImageItem)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfHeadsetImageItem);
        }
        _item.setHeadsetImageItem(__popupStyleTypeConvert.strToHeadsetImageItem(_tmp_7));
        final int _tmpPopupState;
        _tmpPopupState = _cursor.getInt(_cursorIndexOfPopupState);
        _item.setPopupState(_tmpPopupState);
        final String _tmpDownTime;
        if (_cursor.isNull(_cursorIndexOfDownTime)) {
          _tmpDownTime = null;
        } else {
          _tmpDownTime = _cursor.getString(_cursorIndexOfDownTime);
        }
        _item.setDownTime(_tmpDownTime);
        // Rows are added in cursor order, which follows the ORDER BY styleId desc above.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on both normal and exceptional exits,
      // so neither leaks if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the style whose select flag is 1, or null when no row is selected.
   */
  @Override
  public PopupStyle getPopupStyle() {
    // There is no ORDER BY or LIMIT. If several rows have select = 1, only the first row the
    // cursor yields is used, and that choice is not defined by the SQL.
    final String _sql = "select * from PopupStyle where `select`= 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
      final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
      final int _cursorIndexOfPopupEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "popupEnum");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
      final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "describe");
      final int _cursorIndexOfBackgroundInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundInfo");
      final int _cursorIndexOfPopupAnimationInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "popupAnimationInfo");
      final int _cursorIndexOfHeadsetStyleEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetStyleEnum");
      final int _cursorIndexOfShareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shareCode");
      final int _cursorIndexOfSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "select");
      final int _cursorIndexOfRoundRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "roundRadius");
      final int _cursorIndexOfStyleLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "styleLevel");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfHeadsetAnimationImage = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetAnimationImage");
      final int _cursorIndexOfHeadsetImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetImageItem");
      final int _cursorIndexOfPopupState = CursorUtil.getColumnIndexOrThrow(_cursor, "popupState");
      final int _cursorIndexOfDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downTime");
      final PopupStyle _result;
      // moveToFirst is false on an empty result, which leads to the null branch. Any later rows
      // are ignored.
      if(_cursor.moveToFirst()) {
        _result = new PopupStyle();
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
        if (_cursor.isNull(_cursorIndexOfPopupEnum)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPopupEnum);
        }
        _result.setPopupEnum(__enumConvert.strToPopupStyleEnum(_tmp_1));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpCreator;
        if (_cursor.isNull(_cursorIndexOfCreator)) {
          _tmpCreator = null;
        } else {
          _tmpCreator = _cursor.getString(_cursorIndexOfCreator);
        }
        _result.setCreator(_tmpCreator);
        final String _tmpCreatorId;
        if (_cursor.isNull(_cursorIndexOfCreatorId)) {
          _tmpCreatorId = null;
        } else {
          _tmpCreatorId = _cursor.getString(_cursorIndexOfCreatorId);
        }
        _result.setCreatorId(_tmpCreatorId);
        final String _tmpDescribe;
        if (_cursor.isNull(_cursorIndexOfDescribe)) {
          _tmpDescribe = null;
        } else {
          _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
        }
        _result.setDescribe(_tmpDescribe);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfBackgroundInfo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfBackgroundInfo);
        }
        _result.setBackgroundInfo(__popupStyleTypeConvert.strToCustomPopupImageInfo(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPopupAnimationInfo)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPopupAnimationInfo);
        }
        _result.setPopupAnimationInfo(__popupStyleTypeConvert.strToCustomPopupImageInfo(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHeadsetStyleEnum)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfHeadsetStyleEnum);
        }
        _result.setHeadsetStyleEnum(__enumConvert.strToHeadsetStyleEnum(_tmp_4));
        final String _tmpShareCode;
        if (_cursor.isNull(_cursorIndexOfShareCode)) {
          _tmpShareCode = null;
        } else {
          _tmpShareCode = _cursor.getString(_cursorIndexOfShareCode);
        }
        _result.setShareCode(_tmpShareCode);
        final boolean _tmpSelect;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSelect);
        _tmpSelect = _tmp_5 != 0;
        _result.setSelect(_tmpSelect);
        final int _tmpRoundRadius;
        _tmpRoundRadius = _cursor.getInt(_cursorIndexOfRoundRadius);
        _result.setRoundRadius(_tmpRoundRadius);
        final int _tmpStyleLevel;
        _tmpStyleLevel = _cursor.getInt(_cursorIndexOfStyleLevel);
        _result.setStyleLevel(_tmpStyleLevel);
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        _result.setTags(_tmpTags);
        final int _tmpTextColor;
        _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
        _result.setTextColor(_tmpTextColor);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfHeadsetAnimationImage)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfHeadsetAnimationImage);
        }
        _result.setHeadsetAnimationImage(__popupStyleTypeConvert.strToHeadsetAnimationImage(_tmp_6));
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfHeadsetImageItem)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfHeadsetImageItem);
        }
        _result.setHeadsetImageItem(__popupStyleTypeConvert.strToHeadsetImageItem(_tmp_7));
        final int _tmpPopupState;
        _tmpPopupState = _cursor.getInt(_cursorIndexOfPopupState);
        _result.setPopupState(_tmpPopupState);
        final String _tmpDownTime;
        if (_cursor.isNull(_cursorIndexOfDownTime)) {
          _tmpDownTime = null;
        } else {
          _tmpDownTime = _cursor.getString(_cursorIndexOfDownTime);
        }
        _result.setDownTime(_tmpDownTime);
      } else {
        // Callers must handle null here. This method does not throw for a missing selection,
        // unlike getPopupByShareCode.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose shareCode equals the argument, as an array sized to the match count.
   * The result is an empty array, not null, when nothing matches.
   */
  @Override
  public PopupStyle[] queryPopupStyleByShareCode(final String shareCode) {
    // With a single placeholder, "in (?)" behaves like an equality test on shareCode.
    final String _sql = "select * from PopupStyle where shareCode in (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null shareCode is bound as NULL. In SQL, a comparison with NULL is never true, so this
    // returns an empty array even for rows whose shareCode is NULL.
    if (shareCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, shareCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
      final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
      final int _cursorIndexOfPopupEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "popupEnum");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
      final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "describe");
      final int _cursorIndexOfBackgroundInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundInfo");
      final int _cursorIndexOfPopupAnimationInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "popupAnimationInfo");
      final int _cursorIndexOfHeadsetStyleEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetStyleEnum");
      final int _cursorIndexOfShareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shareCode");
      final int _cursorIndexOfSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "select");
      final int _cursorIndexOfRoundRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "roundRadius");
      final int _cursorIndexOfStyleLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "styleLevel");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfHeadsetAnimationImage = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetAnimationImage");
      final int _cursorIndexOfHeadsetImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetImageItem");
      final int _cursorIndexOfPopupState = CursorUtil.getColumnIndexOrThrow(_cursor, "popupState");
      final int _cursorIndexOfDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downTime");
      // The array length is fixed from getCount before the loop, and _index fills it in cursor
      // order, so every slot is set exactly once.
      final PopupStyle[] _result = new PopupStyle[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final PopupStyle _item;
        _item = new PopupStyle();
        final int _tmpStyleId;
        _tmpStyleId = _cursor.getInt(_cursorIndexOfStyleId);
        _item.setStyleId(_tmpStyleId);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTheme)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTheme);
        }
        _item.setTheme(__enumConvert.themeStrToEnum(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPopupEnum)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPopupEnum);
        }
        _item.setPopupEnum(__enumConvert.strToPopupStyleEnum(_tmp_1));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpCreator;
        if (_cursor.isNull(_cursorIndexOfCreator)) {
          _tmpCreator = null;
        } else {
          _tmpCreator = _cursor.getString(_cursorIndexOfCreator);
        }
        _item.setCreator(_tmpCreator);
        final String _tmpCreatorId;
        if (_cursor.isNull(_cursorIndexOfCreatorId)) {
          _tmpCreatorId = null;
        } else {
          _tmpCreatorId = _cursor.getString(_cursorIndexOfCreatorId);
        }
        _item.setCreatorId(_tmpCreatorId);
        final String _tmpDescribe;
        if (_cursor.isNull(_cursorIndexOfDescribe)) {
          _tmpDescribe = null;
        } else {
          _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
        }
        _item.setDescribe(_tmpDescribe);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfBackgroundInfo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfBackgroundInfo);
        }
        _item.setBackgroundInfo(__popupStyleTypeConvert.strToCustomPopupImageInfo(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPopupAnimationInfo)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPopupAnimationInfo);
        }
        _item.setPopupAnimationInfo(__popupStyleTypeConvert.strToCustomPopupImageInfo(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHeadsetStyleEnum)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfHeadsetStyleEnum);
        }
        _item.setHeadsetStyleEnum(__enumConvert.strToHeadsetStyleEnum(_tmp_4));
        final String _tmpShareCode;
        if (_cursor.isNull(_cursorIndexOfShareCode)) {
          _tmpShareCode = null;
        } else {
          _tmpShareCode = _cursor.getString(_cursorIndexOfShareCode);
        }
        _item.setShareCode(_tmpShareCode);
        final boolean _tmpSelect;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSelect);
        _tmpSelect = _tmp_5 != 0;
        _item.setSelect(_tmpSelect);
        final int _tmpRoundRadius;
        _tmpRoundRadius = _cursor.getInt(_cursorIndexOfRoundRadius);
        _item.setRoundRadius(_tmpRoundRadius);
        final int _tmpStyleLevel;
        _tmpStyleLevel = _cursor.getInt(_cursorIndexOfStyleLevel);
        _item.setStyleLevel(_tmpStyleLevel);
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        _item.setTags(_tmpTags);
        final int _tmpTextColor;
        _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
        _item.setTextColor(_tmpTextColor);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfHeadsetAnimationImage)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfHeadsetAnimationImage);
        }
        _item.setHeadsetAnimationImage(__popupStyleTypeConvert.strToHeadsetAnimationImage(_tmp_6));
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfHeadsetImageItem)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfHeadsetImageItem);
        }
        _item.setHeadsetImageItem(__popupStyleTypeConvert.strToHeadsetImageItem(_tmp_7));
        final int _tmpPopupState;
        _tmpPopupState = _cursor.getInt(_cursorIndexOfPopupState);
        _item.setPopupState(_tmpPopupState);
        final String _tmpDownTime;
        if (_cursor.isNull(_cursorIndexOfDownTime)) {
          _tmpDownTime = null;
        } else {
          _tmpDownTime = _cursor.getString(_cursorIndexOfDownTime);
        }
        _item.setDownTime(_tmpDownTime);
        // _index moves in step with the cursor. A row count that differed from getCount would
        // overflow or leave null slots, but both come from the same cursor.
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This overload looks up rows by styleId, not by shareCode. Each given id becomes one IN
   * placeholder, and the matches come back as an array in no ORDER BY order.
   */
  @Override
  public PopupStyle[] queryPopupStyleByShareCode(final int... styleId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from PopupStyle where styleId in (");
    final int _inputSize = styleId.length;
    // Placeholder count equals the number of ids. For example, two ids give "in (?,?)", and an
    // empty array gives "in ()", which returns an empty array.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The bind slot count must equal the number of placeholders so that RoomSQLiteQuery.acquire
    // hands back a query able to hold every id.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound from index 1 in array order. An id that matches no row simply contributes
    // nothing, and duplicates do not repeat rows.
    for (int _item : styleId) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
      final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
      final int _cursorIndexOfPopupEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "popupEnum");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
      final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "describe");
      final int _cursorIndexOfBackgroundInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundInfo");
      final int _cursorIndexOfPopupAnimationInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "popupAnimationInfo");
      final int _cursorIndexOfHeadsetStyleEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetStyleEnum");
      final int _cursorIndexOfShareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shareCode");
      final int _cursorIndexOfSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "select");
      final int _cursorIndexOfRoundRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "roundRadius");
      final int _cursorIndexOfStyleLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "styleLevel");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfHeadsetAnimationImage = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetAnimationImage");
      final int _cursorIndexOfHeadsetImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetImageItem");
      final int _cursorIndexOfPopupState = CursorUtil.getColumnIndexOrThrow(_cursor, "popupState");
      final int _cursorIndexOfDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downTime");
      final PopupStyle[] _result = new PopupStyle[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        // The row variable is named _item_1 because _item is already the name of the loop variable
        // over styleId above.
        final PopupStyle _item_1;
        _item_1 = new PopupStyle();
        final int _tmpStyleId;
        _tmpStyleId = _cursor.getInt(_cursorIndexOfStyleId);
        _item_1.setStyleId(_tmpStyleId);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTheme)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTheme);
        }
        _item_1.setTheme(__enumConvert.themeStrToEnum(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPopupEnum)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPopupEnum);
        }
        _item_1.setPopupEnum(__enumConvert.strToPopupStyleEnum(_tmp_1));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item_1.setName(_tmpName);
        final String _tmpCreator;
        if (_cursor.isNull(_cursorIndexOfCreator)) {
          _tmpCreator = null;
        } else {
          _tmpCreator = _cursor.getString(_cursorIndexOfCreator);
        }
        _item_1.setCreator(_tmpCreator);
        final String _tmpCreatorId;
        if (_cursor.isNull(_cursorIndexOfCreatorId)) {
          _tmpCreatorId = null;
        } else {
          _tmpCreatorId = _cursor.getString(_cursorIndexOfCreatorId);
        }
        _item_1.setCreatorId(_tmpCreatorId);
        final String _tmpDescribe;
        if (_cursor.isNull(_cursorIndexOfDescribe)) {
          _tmpDescribe = null;
        } else {
          _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
        }
        _item_1.setDescribe(_tmpDescribe);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfBackgroundInfo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfBackgroundInfo);
        }
        _item_1.setBackgroundInfo(__popupStyleTypeConvert.strToCustomPopupImageInfo(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPopupAnimationInfo)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPopupAnimationInfo);
        }
        _item_1.setPopupAnimationInfo(__popupStyleTypeConvert.strToCustomPopupImageInfo(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHeadsetStyleEnum)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfHeadsetStyleEnum);
        }
        _item_1.setHeadsetStyleEnum(__enumConvert.strToHeadsetStyleEnum(_tmp_4));
        final String _tmpShareCode;
        if (_cursor.isNull(_cursorIndexOfShareCode)) {
          _tmpShareCode = null;
        } else {
          _tmpShareCode = _cursor.getString(_cursorIndexOfShareCode);
        }
        _item_1.setShareCode(_tmpShareCode);
        final boolean _tmpSelect;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSelect);
        _tmpSelect = _tmp_5 != 0;
        _item_1.setSelect(_tmpSelect);
        final int _tmpRoundRadius;
        _tmpRoundRadius = _cursor.getInt(_cursorIndexOfRoundRadius);
        _item_1.setRoundRadius(_tmpRoundRadius);
        final int _tmpStyleLevel;
        _tmpStyleLevel = _cursor.getInt(_cursorIndexOfStyleLevel);
        _item_1.setStyleLevel(_tmpStyleLevel);
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        _item_1.setTags(_tmpTags);
        final int _tmpTextColor;
        _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
        _item_1.setTextColor(_tmpTextColor);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfHeadsetAnimationImage)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfHeadsetAnimationImage);
        }
        _item_1.setHeadsetAnimationImage(__popupStyleTypeConvert.strToHeadsetAnimationImage(_tmp_6));
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfHeadsetImageItem)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfHeadsetImageItem);
        }
        _item_1.setHeadsetImageItem(__popupStyleTypeConvert.strToHeadsetImageItem(_tmp_7));
        final int _tmpPopupState;
        _tmpPopupState = _cursor.getInt(_cursorIndexOfPopupState);
        _item_1.setPopupState(_tmpPopupState);
        final String _tmpDownTime;
        if (_cursor.isNull(_cursorIndexOfDownTime)) {
          _tmpDownTime = null;
        } else {
          _tmpDownTime = _cursor.getString(_cursorIndexOfDownTime);
        }
        _item_1.setDownTime(_tmpDownTime);
        _result[_index] = _item_1;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This overload filters on popupState. A call such as queryPopupStyleByShareCode(5) resolves
   * here, because Java prefers the exact int overload over the int... varargs overload. Looking up
   * a single styleId through the varargs overload needs an explicit array, such as new int[]{5}.
   */
  @Override
  public PopupStyle[] queryPopupStyleByShareCode(final int popupState) {
    // Like the shareCode overload, the one-element IN list acts as an equality test, here on the
    // popupState column.
    final String _sql = "select * from PopupStyle where popupState in (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int is widened to long for binding. Every row with exactly this popupState value is
    // returned.
    _statement.bindLong(_argIndex, popupState);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
      final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
      final int _cursorIndexOfPopupEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "popupEnum");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
      final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "describe");
      final int _cursorIndexOfBackgroundInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundInfo");
      final int _cursorIndexOfPopupAnimationInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "popupAnimationInfo");
      final int _cursorIndexOfHeadsetStyleEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetStyleEnum");
      final int _cursorIndexOfShareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shareCode");
      final int _cursorIndexOfSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "select");
      final int _cursorIndexOfRoundRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "roundRadius");
      final int _cursorIndexOfStyleLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "styleLevel");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfHeadsetAnimationImage = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetAnimationImage");
      final int _cursorIndexOfHeadsetImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetImageItem");
      final int _cursorIndexOfPopupState = CursorUtil.getColumnIndexOrThrow(_cursor, "popupState");
      final int _cursorIndexOfDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downTime");
      final PopupStyle[] _result = new PopupStyle[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final PopupStyle _item;
        _item = new PopupStyle();
        final int _tmpStyleId;
        _tmpStyleId = _cursor.getInt(_cursorIndexOfStyleId);
        _item.setStyleId(_tmpStyleId);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTheme)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTheme);
        }
        _item.setTheme(__enumConvert.themeStrToEnum(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPopupEnum)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPopupEnum);
        }
        _item.setPopupEnum(__enumConvert.strToPopupStyleEnum(_tmp_1));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpCreator;
        if (_cursor.isNull(_cursorIndexOfCreator)) {
          _tmpCreator = null;
        } else {
          _tmpCreator = _cursor.getString(_cursorIndexOfCreator);
        }
        _item.setCreator(_tmpCreator);
        final String _tmpCreatorId;
        if (_cursor.isNull(_cursorIndexOfCreatorId)) {
          _tmpCreatorId = null;
        } else {
          _tmpCreatorId = _cursor.getString(_cursorIndexOfCreatorId);
        }
        _item.setCreatorId(_tmpCreatorId);
        final String _tmpDescribe;
        if (_cursor.isNull(_cursorIndexOfDescribe)) {
          _tmpDescribe = null;
        } else {
          _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
        }
        _item.setDescribe(_tmpDescribe);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfBackgroundInfo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfBackgroundInfo);
        }
        _item.setBackgroundInfo(__popupStyleTypeConvert.strToCustomPopupImageInfo(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPopupAnimationInfo)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPopupAnimationInfo);
        }
        _item.setPopupAnimationInfo(__popupStyleTypeConvert.strToCustomPopupImageInfo(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHeadsetStyleEnum)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfHeadsetStyleEnum);
        }
        _item.setHeadsetStyleEnum(__enumConvert.strToHeadsetStyleEnum(_tmp_4));
        final String _tmpShareCode;
        if (_cursor.isNull(_cursorIndexOfShareCode)) {
          _tmpShareCode = null;
        } else {
          _tmpShareCode = _cursor.getString(_cursorIndexOfShareCode);
        }
        _item.setShareCode(_tmpShareCode);
        final boolean _tmpSelect;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSelect);
        _tmpSelect = _tmp_5 != 0;
        _item.setSelect(_tmpSelect);
        final int _tmpRoundRadius;
        _tmpRoundRadius = _cursor.getInt(_cursorIndexOfRoundRadius);
        _item.setRoundRadius(_tmpRoundRadius);
        final int _tmpStyleLevel;
        _tmpStyleLevel = _cursor.getInt(_cursorIndexOfStyleLevel);
        _item.setStyleLevel(_tmpStyleLevel);
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        _item.setTags(_tmpTags);
        final int _tmpTextColor;
        _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
        _item.setTextColor(_tmpTextColor);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfHeadsetAnimationImage)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfHeadsetAnimationImage);
        }
        _item.setHeadsetAnimationImage(__popupStyleTypeConvert.strToHeadsetAnimationImage(_tmp_6));
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfHeadsetImageItem)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfHeadsetImageItem);
        }
        _item.setHeadsetImageItem(__popupStyleTypeConvert.strToHeadsetImageItem(_tmp_7));
        final int _tmpPopupState;
        _tmpPopupState = _cursor.getInt(_cursorIndexOfPopupState);
        _item.setPopupState(_tmpPopupState);
        final String _tmpDownTime;
        if (_cursor.isNull(_cursorIndexOfDownTime)) {
          _tmpDownTime = null;
        } else {
          _tmpDownTime = _cursor.getString(_cursorIndexOfDownTime);
        }
        _item.setDownTime(_tmpDownTime);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the single row with the given styleId, or null when none exists.
   */
  @Override
  public PopupStyle queryById(final int styleId) {
    // styleId is matched for equality. Because update and delete treat it as the row key, at most
    // one row is expected here.
    final String _sql = "select * from PopupStyle where styleId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, styleId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
      final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
      final int _cursorIndexOfPopupEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "popupEnum");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
      final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "describe");
      final int _cursorIndexOfBackgroundInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundInfo");
      final int _cursorIndexOfPopupAnimationInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "popupAnimationInfo");
      final int _cursorIndexOfHeadsetStyleEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetStyleEnum");
      final int _cursorIndexOfShareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shareCode");
      final int _cursorIndexOfSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "select");
      final int _cursorIndexOfRoundRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "roundRadius");
      final int _cursorIndexOfStyleLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "styleLevel");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfHeadsetAnimationImage = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetAnimationImage");
      final int _cursorIndexOfHeadsetImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetImageItem");
      final int _cursorIndexOfPopupState = CursorUtil.getColumnIndexOrThrow(_cursor, "popupState");
      final int _cursorIndexOfDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downTime");
      final PopupStyle _result;
      // Only the first row is mapped. An empty result skips to the null branch instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new PopupStyle();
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
        if (_cursor.isNull(_cursorIndexOfPopupEnum)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPopupEnum);
        }
        _result.setPopupEnum(__enumConvert.strToPopupStyleEnum(_tmp_1));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpCreator;
        if (_cursor.isNull(_cursorIndexOfCreator)) {
          _tmpCreator = null;
        } else {
          _tmpCreator = _cursor.getString(_cursorIndexOfCreator);
        }
        _result.setCreator(_tmpCreator);
        final String _tmpCreatorId;
        if (_cursor.isNull(_cursorIndexOfCreatorId)) {
          _tmpCreatorId = null;
        } else {
          _tmpCreatorId = _cursor.getString(_cursorIndexOfCreatorId);
        }
        _result.setCreatorId(_tmpCreatorId);
        final String _tmpDescribe;
        if (_cursor.isNull(_cursorIndexOfDescribe)) {
          _tmpDescribe = null;
        } else {
          _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
        }
        _result.setDescribe(_tmpDescribe);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfBackgroundInfo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfBackgroundInfo);
        }
        _result.setBackgroundInfo(__popupStyleTypeConvert.strToCustomPopupImageInfo(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPopupAnimationInfo)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPopupAnimationInfo);
        }
        _result.setPopupAnimationInfo(__popupStyleTypeConvert.strToCustomPopupImageInfo(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfHeadsetStyleEnum)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfHeadsetStyleEnum);
        }
        _result.setHeadsetStyleEnum(__enumConvert.strToHeadsetStyleEnum(_tmp_4));
        final String _tmpShareCode;
        if (_cursor.isNull(_cursorIndexOfShareCode)) {
          _tmpShareCode = null;
        } else {
          _tmpShareCode = _cursor.getString(_cursorIndexOfShareCode);
        }
        _result.setShareCode(_tmpShareCode);
        final boolean _tmpSelect;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSelect);
        _tmpSelect = _tmp_5 != 0;
        _result.setSelect(_tmpSelect);
        final int _tmpRoundRadius;
        _tmpRoundRadius = _cursor.getInt(_cursorIndexOfRoundRadius);
        _result.setRoundRadius(_tmpRoundRadius);
        final int _tmpStyleLevel;
        _tmpStyleLevel = _cursor.getInt(_cursorIndexOfStyleLevel);
        _result.setStyleLevel(_tmpStyleLevel);
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        _result.setTags(_tmpTags);
        final int _tmpTextColor;
        _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
        _result.setTextColor(_tmpTextColor);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfHeadsetAnimationImage)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfHeadsetAnimationImage);
        }
        _result.setHeadsetAnimationImage(__popupStyleTypeConvert.strToHeadsetAnimationImage(_tmp_6));
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfHeadsetImageItem)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfHeadsetImageItem);
        }
        _result.setHeadsetImageItem(__popupStyleTypeConvert.strToHeadsetImageItem(_tmp_7));
        final int _tmpPopupState;
        _tmpPopupState = _cursor.getInt(_cursorIndexOfPopupState);
        _result.setPopupState(_tmpPopupState);
        final String _tmpDownTime;
        if (_cursor.isNull(_cursorIndexOfDownTime)) {
          _tmpDownTime = null;
        } else {
          _tmpDownTime = _cursor.getString(_cursorIndexOfDownTime);
        }
        _result.setDownTime(_tmpDownTime);
      } else {
        // A missing id yields null rather than an exception. getPopupByShareCode, by contrast,
        // signals the same case as an error.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a row by styleId, despite its name, and wraps the lookup in an RxJava Single. Nothing
   * is queried until the Single is subscribed to, and each subscription runs the query again with
   * the same bound id.
   */
  @Override
  public Single<PopupStyle> getPopupByShareCode(final Integer styleId) {
    // This query has the same shape as queryById, but the result is delivered through the Single
    // instead of returned directly.
    final String _sql = "select * from PopupStyle where styleId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null styleId is bound as NULL. Because the equality test never matches NULL, the Single
    // then always ends in an error.
    if (styleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, styleId);
    }
    // createSingle runs call() on subscription, on whatever thread the subscription happens, so
    // the caller picks the scheduler. Unlike the blocking methods, there is no
    // assertNotSuspendingTransaction check here.
    return RxRoom.createSingle(new Callable<PopupStyle>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public PopupStyle call() throws Exception {
        // A new cursor is opened on every subscription. The statement and its bound id are shared
        // by all of them.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
          final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
          final int _cursorIndexOfPopupEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "popupEnum");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
          final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorId");
          final int _cursorIndexOfDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "describe");
          final int _cursorIndexOfBackgroundInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundInfo");
          final int _cursorIndexOfPopupAnimationInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "popupAnimationInfo");
          final int _cursorIndexOfHeadsetStyleEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetStyleEnum");
          final int _cursorIndexOfShareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "shareCode");
          final int _cursorIndexOfSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "select");
          final int _cursorIndexOfRoundRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "roundRadius");
          final int _cursorIndexOfStyleLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "styleLevel");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
          final int _cursorIndexOfHeadsetAnimationImage = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetAnimationImage");
          final int _cursorIndexOfHeadsetImageItem = CursorUtil.getColumnIndexOrThrow(_cursor, "headsetImageItem");
          final int _cursorIndexOfPopupState = CursorUtil.getColumnIndexOrThrow(_cursor, "popupState");
          final int _cursorIndexOfDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downTime");
          final PopupStyle _result;
          // As in queryById, only the first matching row is mapped onto a new entity.
          if(_cursor.moveToFirst()) {
            _result = new PopupStyle();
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
            if (_cursor.isNull(_cursorIndexOfPopupEnum)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfPopupEnum);
            }
            _result.setPopupEnum(__enumConvert.strToPopupStyleEnum(_tmp_1));
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.setName(_tmpName);
            final String _tmpCreator;
            if (_cursor.isNull(_cursorIndexOfCreator)) {
              _tmpCreator = null;
            } else {
              _tmpCreator = _cursor.getString(_cursorIndexOfCreator);
            }
            _result.setCreator(_tmpCreator);
            final String _tmpCreatorId;
            if (_cursor.isNull(_cursorIndexOfCreatorId)) {
              _tmpCreatorId = null;
            } else {
              _tmpCreatorId = _cursor.getString(_cursorIndexOfCreatorId);
            }
            _result.setCreatorId(_tmpCreatorId);
            final String _tmpDescribe;
            if (_cursor.isNull(_cursorIndexOfDescribe)) {
              _tmpDescribe = null;
            } else {
              _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
            }
            _result.setDescribe(_tmpDescribe);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfBackgroundInfo)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfBackgroundInfo);
            }
            _result.setBackgroundInfo(__popupStyleTypeConvert.strToCustomPopupImageInfo(_tmp_2));
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfPopupAnimationInfo)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfPopupAnimationInfo);
            }
            _result.setPopupAnimationInfo(__popupStyleTypeConvert.strToCustomPopupImageInfo(_tmp_3));
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfHeadsetStyleEnum)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfHeadsetStyleEnum);
            }
            _result.setHeadsetStyleEnum(__enumConvert.strToHeadsetStyleEnum(_tmp_4));
            final String _tmpShareCode;
            if (_cursor.isNull(_cursorIndexOfShareCode)) {
              _tmpShareCode = null;
            } else {
              _tmpShareCode = _cursor.getString(_cursorIndexOfShareCode);
            }
            _result.setShareCode(_tmpShareCode);
            final boolean _tmpSelect;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSelect);
            _tmpSelect = _tmp_5 != 0;
            _result.setSelect(_tmpSelect);
            final int _tmpRoundRadius;
            _tmpRoundRadius = _cursor.getInt(_cursorIndexOfRoundRadius);
            _result.setRoundRadius(_tmpRoundRadius);
            final int _tmpStyleLevel;
            _tmpStyleLevel = _cursor.getInt(_cursorIndexOfStyleLevel);
            _result.setStyleLevel(_tmpStyleLevel);
            final String _tmpTags;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(_cursorIndexOfTags);
            }
            _result.setTags(_tmpTags);
            final int _tmpTextColor;
            _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
            _result.setTextColor(_tmpTextColor);
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfHeadsetAnimationImage)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfHeadsetAnimationImage);
            }
            _result.setHeadsetAnimationImage(__popupStyleTypeConvert.strToHeadsetAnimationImage(_tmp_6));
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfHeadsetImageItem)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfHeadsetImageItem);
            }
            _result.setHeadsetImageItem(__popupStyleTypeConvert.strToHeadsetImageItem(_tmp_7));
            final int _tmpPopupState;
            _tmpPopupState = _cursor.getInt(_cursorIndexOfPopupState);
            _result.setPopupState(_tmpPopupState);
            final String _tmpDownTime;
            if (_cursor.isNull(_cursorIndexOfDownTime)) {
              _tmpDownTime = null;
            } else {
              _tmpDownTime = _cursor.getString(_cursorIndexOfDownTime);
            }
            _result.setDownTime(_tmpDownTime);
          } else {
            _result = null;
          }
          // A Single cannot carry null, so an empty result is turned into EmptyResultSetException.
          // Subscribers receive it as an error, with the SQL text in the message.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement has to stay usable for later
          // subscriptions and is released in finalize.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Reports that no externally supplied type converters are needed. EnumConvert and
   * PopupStyleTypeConvert are created directly as fields of this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
