/*
 * Stores and reads popup theme rows in the PopupThemeDO table through one RoomDatabase. The
 * constructor builds reusable statements once: an insert, an update, a delete and a reset of the
 * selection flag. Each write method runs its statement inside a transaction of its own. Each read
 * method takes a pooled query, walks the cursor and copies all thirty columns into new
 * PopupThemeDO objects. The author, jsonConfig and tags fields pass through one shared
 * PopupThemeTypeConvert in both directions, and the booleans select and preview are stored as 1 or
 * 0. Write statements depend on their column lists and bind positions matching exactly, while
 * reads find columns by name.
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

import cn.galvito.andpodsop.db.PopupThemeTypeConvert;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PopupThemeDao_Impl implements PopupThemeDao {
  // Every statement and query in this class runs against this database, and the begin,
  // setTransactionSuccessful and end calls act on its transaction.
  private final RoomDatabase __db;

  // Writes one entity with INSERT OR REPLACE. It is built in the constructor and reused by every
  // insert call.
  private final EntityInsertionAdapter<PopupThemeDO> __insertionAdapterOfPopupThemeDO;

  // Deletes rows by primary key alone, so every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<PopupThemeDO> __deletionAdapterOfPopupThemeDO;

  // Rewrites all thirty columns of the row whose id equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<PopupThemeDO> __updateAdapterOfPopupThemeDO;

  // Pooled statement that clears the select flag on all rows. Each acquire must be paired with a
  // release so that the next caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfResetSelectItem;

  // A single converter instance serves every bind and read path. It turns author, jsonConfig and
  // tags into strings for storage, and turns stored strings back into those types on read.
  private final PopupThemeTypeConvert __popupThemeTypeConvert = new PopupThemeTypeConvert();

  // Only wires fields. No SQL runs here; each adapter is used later, when a DAO method calls it.
  public PopupThemeDao_Impl(RoomDatabase db) {
    this.__db = db;
    // Insert adapter. createQuery supplies the SQL text, and bind fills its thirty placeholders
    // from a single entity.
    this.__insertionAdapterOfPopupThemeDO = new EntityInsertionAdapter<PopupThemeDO>(db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, which lets SQLite assign the key for an integer
        // primary key; any other id is written as given. Because of OR REPLACE, an existing id
        // overwrites its row instead of failing. Example: id 0 yields a freshly numbered row,
        // while id 12 replaces row 12 in place.
        return "INSERT OR REPLACE INTO `PopupThemeDO` (`id`,`author`,`code`,`createTime`,`rsCover`,`rsStickCase`,`rsStickLeft`,`rsStickRight`,`stickType`,`title`,`updateTime`,`select`,`jsonConfig`,`rsFile`,`fileDirName`,`downTime`,`importTime`,`refreshTime`,`desc`,`download`,`level`,`maskColor`,`model`,`rsBg`,`status`,`rsOpen`,`tags`,`channelId`,`typeId`,`preview`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PopupThemeDO value) {
        // The id is always bound, even when it is 0; the nullif in the SQL decides whether it
        // becomes a new key. Positions 1 to 30 follow the column list in the SQL one for one, so
        // adding or moving a field means changing both together, or values land in the wrong
        // columns.
        stmt.bindLong(1, value.getId());
        // The author is stored as the converter's string. When the converter returns null, the
        // code calls bindNull, since bindString takes no null.
        final String _tmp = __popupThemeTypeConvert.authorToStr(value.getAuthor());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // Plain text fields are checked for null one at a time. Each null becomes SQL NULL at its
        // own position, and the same pattern runs through position 26.
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreateTime());
        }
        if (value.getRsCover() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRsCover());
        }
        // rsStickCase, rsStickLeft and rsStickRight are three separate nullable text columns at
        // positions 6, 7 and 8, so a null in one leaves the others untouched.
        if (value.getRsStickCase() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRsStickCase());
        }
        if (value.getRsStickLeft() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRsStickLeft());
        }
        if (value.getRsStickRight() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRsStickRight());
        }
        // stickType is a primitive int and needs no null check. It widens to long for bindLong
        // without loss, as do download, level, model, status, channelId and typeId below.
        stmt.bindLong(9, value.getStickType());
        if (value.getTitle() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTitle());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUpdateTime());
        }
        // select is written as 1 for true and 0 for false. Reads treat any non-zero value as true,
        // and resetSelectItem looks only for the value 1.
        final int _tmp_1 = value.isSelect() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        // jsonConfig is stored as the converter's string form, and a null result becomes SQL NULL.
        final String _tmp_2 = __popupThemeTypeConvert.jsonConfigToStr(value.getJsonConfig());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_2);
        }
        if (value.getRsFile() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRsFile());
        }
        if (value.getFileDirName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFileDirName());
        }
        if (value.getDownTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDownTime());
        }
        if (value.getImportTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getImportTime());
        }
        if (value.getRefreshTime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getRefreshTime());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDesc());
        }
        // download and level are bound as numbers at positions 20 and 21, which keeps them numeric
        // for any comparison done in SQL.
        stmt.bindLong(20, value.getDownload());
        stmt.bindLong(21, value.getLevel());
        if (value.getMaskColor() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getMaskColor());
        }
        // model sits at position 23, between maskColor and rsBg, matching its place in the SQL
        // column list.
        stmt.bindLong(23, value.getModel());
        if (value.getRsBg() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getRsBg());
        }
        stmt.bindLong(25, value.getStatus());
        if (value.getRsOpen() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getRsOpen());
        }
        // tags goes through the converter like author and jsonConfig, so whatever string tagsToStr
        // yields is what strToTags must later read back.
        final String _tmp_3 = __popupThemeTypeConvert.tagsToStr(value.getTags());
        if (_tmp_3 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_3);
        }
        stmt.bindLong(28, value.getChannelId());
        stmt.bindLong(29, value.getTypeId());
        // preview is written as 1 or 0. queryAll keeps only rows where this is 0, so an entity
        // saved with preview true never appears in that list.
        final int _tmp_4 = value.isPreview() ? 1 : 0;
        stmt.bindLong(30, _tmp_4);
      }
    };
    // Delete adapter: one placeholder, filled from the entity's id.
    this.__deletionAdapterOfPopupThemeDO = new EntityDeletionOrUpdateAdapter<PopupThemeDO>(db) {
      @Override
      public String createQuery() {
        // Matches on id alone. If two passed entities share an id, the first removes the row and
        // the second finds nothing and adds 0 to the count.
        return "DELETE FROM `PopupThemeDO` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PopupThemeDO value) {
        // Only getId is read from the entity; all other fields may hold anything.
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter: thirty SET placeholders plus one WHERE placeholder, filled from a single
    // entity.
    this.__updateAdapterOfPopupThemeDO = new EntityDeletionOrUpdateAdapter<PopupThemeDO>(db) {
      @Override
      public String createQuery() {
        // OR ABORT stops this statement with an error on a constraint failure. update() then never
        // reaches setTransactionSuccessful, so endTransaction rolls back every row changed earlier
        // in the same batch.
        return "UPDATE OR ABORT `PopupThemeDO` SET `id` = ?,`author` = ?,`code` = ?,`createTime` = ?,`rsCover` = ?,`rsStickCase` = ?,`rsStickLeft` = ?,`rsStickRight` = ?,`stickType` = ?,`title` = ?,`updateTime` = ?,`select` = ?,`jsonConfig` = ?,`rsFile` = ?,`fileDirName` = ?,`downTime` = ?,`importTime` = ?,`refreshTime` = ?,`desc` = ?,`download` = ?,`level` = ?,`maskColor` = ?,`model` = ?,`rsBg` = ?,`status` = ?,`rsOpen` = ?,`tags` = ?,`channelId` = ?,`typeId` = ?,`preview` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PopupThemeDO value) {
        // Position 1 rewrites id with its own value. Positions 2 to 30 are bound exactly as in the
        // insert adapter, so a field change must be made in both bind methods and both SQL
        // strings.
        stmt.bindLong(1, value.getId());
        final String _tmp = __popupThemeTypeConvert.authorToStr(value.getAuthor());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreateTime());
        }
        if (value.getRsCover() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRsCover());
        }
        if (value.getRsStickCase() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRsStickCase());
        }
        if (value.getRsStickLeft() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRsStickLeft());
        }
        if (value.getRsStickRight() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRsStickRight());
        }
        stmt.bindLong(9, value.getStickType());
        if (value.getTitle() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTitle());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUpdateTime());
        }
        // select is written as 1 or 0 here too. This lets one row's flag be set or cleared through
        // update, while resetSelectItem clears it on every row at once.
        final int _tmp_1 = value.isSelect() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        final String _tmp_2 = __popupThemeTypeConvert.jsonConfigToStr(value.getJsonConfig());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_2);
        }
        if (value.getRsFile() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRsFile());
        }
        if (value.getFileDirName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFileDirName());
        }
        if (value.getDownTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDownTime());
        }
        if (value.getImportTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getImportTime());
        }
        if (value.getRefreshTime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getRefreshTime());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDesc());
        }
        stmt.bindLong(20, value.getDownload());
        stmt.bindLong(21, value.getLevel());
        if (value.getMaskColor() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getMaskColor());
        }
        stmt.bindLong(23, value.getModel());
        if (value.getRsBg() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getRsBg());
        }
        stmt.bindLong(25, value.getStatus());
        if (value.getRsOpen() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getRsOpen());
        }
        final String _tmp_3 = __popupThemeTypeConvert.tagsToStr(value.getTags());
        if (_tmp_3 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_3);
        }
        stmt.bindLong(28, value.getChannelId());
        stmt.bindLong(29, value.getTypeId());
        final int _tmp_4 = value.isPreview() ? 1 : 0;
        stmt.bindLong(30, _tmp_4);
        // The same id is bound again as the WHERE key at position 31. If no row has that id,
        // nothing changes and this entity adds 0 to the total.
        stmt.bindLong(31, value.getId());
      }
    };
    // Statement for resetSelectItem. It takes no arguments, so the same compiled form can be
    // acquired and reused on every call.
    this.__preparedStmtOfResetSelectItem = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Only rows whose select is exactly 1 are touched, so the returned count is the number of
        // rows selected before the call. Example: with themes 3 and 8 both flagged, both become 0
        // and the method returns 2.
        final String _query = "update PopupThemeDO set `select`= 0 where `select`= 1";
        return _query;
      }
    };
  }

  // Writes one entity in its own transaction and returns the row id SQLite reports. For an entity
  // with id 0, that is the newly assigned key.
  @Override
  public long insert(final PopupThemeDO t) {
    // Fails at once if called inside a suspending transaction, before any statement is touched.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insertAndReturnId throws, setTransactionSuccessful is skipped, and the endTransaction
      // in finally rolls the write back.
      final long _result = __insertionAdapterOfPopupThemeDO.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each given entity by id in one transaction and returns the total number of rows
  // changed. Example: for three entities, one of whose ids has no row, it returns 2. An empty
  // argument runs no statement and returns 0.
  @Override
  public int update(final PopupThemeDO... t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the update once per entity, in argument order, and sums the
      // rows each run affected.
      final int _total = __updateAdapterOfPopupThemeDO.handleMultiple(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each given entity's row by id, all in one transaction, so either every delete is kept
  // or none is.
  @Override
  public int delete(final PopupThemeDO... t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The sum counts actual removals. An entity whose row is already gone adds 0 rather than
      // raising an error.
      final int _total = __deletionAdapterOfPopupThemeDO.handleMultiple(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Clears the select flag on every selected row and returns how many rows changed. With one
  // selected theme it returns 1, and with none it returns 0.
  @Override
  public int resetSelectItem() {
    __db.assertNotSuspendingTransaction();
    // The pooled statement is acquired before the transaction starts and released in finally after
    // the transaction ends, so it goes back to the pool even when execution fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetSelectItem.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows the UPDATE changed, which becomes the
      // method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetSelectItem.release(_stmt);
    }
  }

  // Deletes every row whose id appears in the argument, in one transaction, and returns how many
  // rows were removed.
  @Override
  public int deletePopupStyleById(final int... ints) {
    __db.assertNotSuspendingTransaction();
    // The IN list gets one placeholder per id: for ids {4, 9, 15} the SQL ends in "in (?,?,?)".
    // Duplicate ids add placeholders but remove each row only once, so {4, 4} returns at most 1.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from PopupThemeDO where id  in (");
    final int _inputSize = ints.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The SQL text changes with the number of ids, so it is compiled afresh on each call instead
    // of coming from a pooled shared statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Placeholders count from 1. The loop therefore starts the index at 1 and binds ids in array
    // order, one per placeholder.
    int _argIndex = 1;
    for (int _item : ints) {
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

  // Returns the row with the given id, or null when no such row exists.
  @Override
  public PopupThemeDO queryById(final int id) {
    final String _sql = "select * from PopupThemeDO where id =?";
    // Takes a pooled query object sized for one argument. The finally block must release it, or
    // the pool keeps growing with objects that are never reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal. The false argument asks for the cursor as
    // returned, not a copy of it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before any row is read. A missing column throws at
      // once instead of reading the wrong data, and the physical column order in the table does
      // not matter.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfRsCover = CursorUtil.getColumnIndexOrThrow(_cursor, "rsCover");
      final int _cursorIndexOfRsStickCase = CursorUtil.getColumnIndexOrThrow(_cursor, "rsStickCase");
      final int _cursorIndexOfRsStickLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "rsStickLeft");
      final int _cursorIndexOfRsStickRight = CursorUtil.getColumnIndexOrThrow(_cursor, "rsStickRight");
      final int _cursorIndexOfStickType = CursorUtil.getColumnIndexOrThrow(_cursor, "stickType");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "select");
      final int _cursorIndexOfJsonConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonConfig");
      final int _cursorIndexOfRsFile = CursorUtil.getColumnIndexOrThrow(_cursor, "rsFile");
      final int _cursorIndexOfFileDirName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDirName");
      final int _cursorIndexOfDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downTime");
      final int _cursorIndexOfImportTime = CursorUtil.getColumnIndexOrThrow(_cursor, "importTime");
      final int _cursorIndexOfRefreshTime = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshTime");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfMaskColor = CursorUtil.getColumnIndexOrThrow(_cursor, "maskColor");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfRsBg = CursorUtil.getColumnIndexOrThrow(_cursor, "rsBg");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRsOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "rsOpen");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
      final PopupThemeDO _result;
      // Only the first row is read. With no match, moveToFirst is false and the method returns
      // null.
      if(_cursor.moveToFirst()) {
        _result = new PopupThemeDO();
        // The id is read with getInt, while the write side binds it as a long, so only ids that
        // fit in an int come back unchanged.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmp;
        // getString is called only after isNull reports a value. A NULL author reaches strToAuthor
        // as null, and that converter decides what the entity then holds.
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAuthor);
        }
        _result.setAuthor(__popupThemeTypeConvert.strToAuthor(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCode);
        }
        _result.setCode(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _result.setCreateTime(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfRsCover)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfRsCover);
        }
        _result.setRsCover(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRsStickCase)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfRsStickCase);
        }
        _result.setRsStickCase(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfRsStickLeft)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfRsStickLeft);
        }
        _result.setRsStickLeft(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfRsStickRight)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfRsStickRight);
        }
        _result.setRsStickRight(_tmp_6);
        // Int columns are read without a null check, because every write path binds a number to
        // them.
        _result.setStickType(_cursor.getInt(_cursorIndexOfStickType));
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _result.setUpdateTime(_tmp_8);
        final int _tmp_9;
        // Any non-zero value in select reads back as true, not only 1.
        _tmp_9 = _cursor.getInt(_cursorIndexOfSelect);
        _result.setSelect(_tmp_9 != 0);
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfJsonConfig)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfJsonConfig);
        }
        // jsonConfig is rebuilt from its stored string by the same converter that wrote it, so the
        // two conversions must stay inverse to each other.
        _result.setJsonConfig(__popupThemeTypeConvert.strToJsonConfig(_tmp_10));
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfRsFile)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfRsFile);
        }
        _result.setRsFile(_tmp_11);
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfFileDirName)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfFileDirName);
        }
        _result.setFileDirName(_tmp_12);
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfDownTime)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfDownTime);
        }
        _result.setDownTime(_tmp_13);
        final String _tmp_14;
        if (_cursor.isNull(_cursorIndexOfImportTime)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getString(_cursorIndexOfImportTime);
        }
        _result.setImportTime(_tmp_14);
        final String _tmp_15;
        if (_cursor.isNull(_cursorIndexOfRefreshTime)) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _cursor.getString(_cursorIndexOfRefreshTime);
        }
        _result.setRefreshTime(_tmp_15);
        final String _tmp_16;
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getString(_cursorIndexOfDesc);
        }
        _result.setDesc(_tmp_16);
        _result.setDownload(_cursor.getInt(_cursorIndexOfDownload));
        _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        final String _tmp_17;
        if (_cursor.isNull(_cursorIndexOfMaskColor)) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _cursor.getString(_cursorIndexOfMaskColor);
        }
        _result.setMaskColor(_tmp_17);
        _result.setModel(_cursor.getInt(_cursorIndexOfModel));
        final String _tmp_18;
        if (_cursor.isNull(_cursorIndexOfRsBg)) {
          _tmp_18 = null;
        } else {
          _tmp_18 = _cursor.getString(_cursorIndexOfRsBg);
        }
        _result.setRsBg(_tmp_18);
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final String _tmp_19;
        if (_cursor.isNull(_cursorIndexOfRsOpen)) {
          _tmp_19 = null;
        } else {
          _tmp_19 = _cursor.getString(_cursorIndexOfRsOpen);
        }
        _result.setRsOpen(_tmp_19);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfTags);
        }
        // tags is restored through strToTags, the counterpart of tagsToStr used in both bind
        // methods.
        _result.setTags(__popupThemeTypeConvert.strToTags(_tmp_20));
        _result.setChannelId(_cursor.getInt(_cursorIndexOfChannelId));
        _result.setTypeId(_cursor.getInt(_cursorIndexOfTypeId));
        final int _tmp_21;
        _tmp_21 = _cursor.getInt(_cursorIndexOfPreview);
        // preview, like select, becomes true for any non-zero stored value.
        _result.setPreview(_tmp_21 != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed first and the pooled query released second. Both happen even when a
      // setter or converter throws while the row is being copied.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one theme whose code equals the argument, or null when there is none.
  @Override
  public PopupThemeDO getByCode(final String code) {
    final String _sql = "select * from PopupThemeDO where code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code is bound as SQL NULL. Since "code = NULL" is never true in SQL, a null argument
    // always returns null here, even when rows store a NULL code.
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    __db.assertNotSuspendingTransaction();
    // Same read path as queryById: a pooled query, a cursor without a copy, and release of both in
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfRsCover = CursorUtil.getColumnIndexOrThrow(_cursor, "rsCover");
      final int _cursorIndexOfRsStickCase = CursorUtil.getColumnIndexOrThrow(_cursor, "rsStickCase");
      final int _cursorIndexOfRsStickLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "rsStickLeft");
      final int _cursorIndexOfRsStickRight = CursorUtil.getColumnIndexOrThrow(_cursor, "rsStickRight");
      final int _cursorIndexOfStickType = CursorUtil.getColumnIndexOrThrow(_cursor, "stickType");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "select");
      final int _cursorIndexOfJsonConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonConfig");
      final int _cursorIndexOfRsFile = CursorUtil.getColumnIndexOrThrow(_cursor, "rsFile");
      final int _cursorIndexOfFileDirName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDirName");
      final int _cursorIndexOfDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downTime");
      final int _cursorIndexOfImportTime = CursorUtil.getColumnIndexOrThrow(_cursor, "importTime");
      final int _cursorIndexOfRefreshTime = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshTime");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfMaskColor = CursorUtil.getColumnIndexOrThrow(_cursor, "maskColor");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfRsBg = CursorUtil.getColumnIndexOrThrow(_cursor, "rsBg");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRsOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "rsOpen");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
      final PopupThemeDO _result;
      // If several rows share the code, the first row the cursor returns is used. No ORDER BY
      // fixes which row that is.
      if(_cursor.moveToFirst()) {
        _result = new PopupThemeDO();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAuthor);
        }
        // author again passes through strToAuthor, so rows written by insert or update read back
        // in the same form.
        _result.setAuthor(__popupThemeTypeConvert.strToAuthor(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCode);
        }
        _result.setCode(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _result.setCreateTime(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfRsCover)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfRsCover);
        }
        _result.setRsCover(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRsStickCase)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfRsStickCase);
        }
        _result.setRsStickCase(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfRsStickLeft)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfRsStickLeft);
        }
        _result.setRsStickLeft(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfRsStickRight)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfRsStickRight);
        }
        _result.setRsStickRight(_tmp_6);
        _result.setStickType(_cursor.getInt(_cursorIndexOfStickType));
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTitle);
        }
        _result.setTitle(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _result.setUpdateTime(_tmp_8);
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfSelect);
        _result.setSelect(_tmp_9 != 0);
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfJsonConfig)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfJsonConfig);
        }
        // jsonConfig is restored with strToJsonConfig, as in queryById.
        _result.setJsonConfig(__popupThemeTypeConvert.strToJsonConfig(_tmp_10));
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfRsFile)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfRsFile);
        }
        _result.setRsFile(_tmp_11);
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfFileDirName)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfFileDirName);
        }
        _result.setFileDirName(_tmp_12);
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfDownTime)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfDownTime);
        }
        _result.setDownTime(_tmp_13);
        final String _tmp_14;
        if (_cursor.isNull(_cursorIndexOfImportTime)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getString(_cursorIndexOfImportTime);
        }
        _result.setImportTime(_tmp_14);
        final String _tmp_15;
        if (_cursor.isNull(_cursorIndexOfRefreshTime)) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _cursor.getString(_cursorIndexOfRefreshTime);
        }
        _result.setRefreshTime(_tmp_15);
        final String _tmp_16;
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getString(_cursorIndexOfDesc);
        }
        _result.setDesc(_tmp_16);
        _result.setDownload(_cursor.getInt(_cursorIndexOfDownload));
        _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        final String _tmp_17;
        if (_cursor.isNull(_cursorIndexOfMaskColor)) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _cursor.getString(_cursorIndexOfMaskColor);
        }
        _result.setMaskColor(_tmp_17);
        _result.setModel(_cursor.getInt(_cursorIndexOfModel));
        final String _tmp_18;
        if (_cursor.isNull(_cursorIndexOfRsBg)) {
          _tmp_18 = null;
        } else {
          _tmp_18 = _cursor.getString(_cursorIndexOfRsBg);
        }
        _result.setRsBg(_tmp_18);
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final String _tmp_19;
        if (_cursor.isNull(_cursorIndexOfRsOpen)) {
          _tmp_19 = null;
        } else {
          _tmp_19 = _cursor.getString(_cursorIndexOfRsOpen);
        }
        _result.setRsOpen(_tmp_19);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfTags);
        }
        _result.setTags(__popupThemeTypeConvert.strToTags(_tmp_20));
        _result.setChannelId(_cursor.getInt(_cursorIndexOfChannelId));
        _result.setTypeId(_cursor.getInt(_cursorIndexOfTypeId));
        final int _tmp_21;
        _tmp_21 = _cursor.getInt(_cursorIndexOfPreview);
        _result.setPreview(_tmp_21 != 0);
      } else {
        _result = null;
      }
      // The result is either null or a fully filled entity; a partly copied object never escapes,
      // because any exception leaves through finally.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row whose code equals the argument, as an array that may be empty but is never
  // null.
  @Override
  public PopupThemeDO[] queryByCode(final String code) {
    // With a single placeholder, "in (?)" works as an equality test on code. The argument is one
    // string, not a list, so "a,b" matches only a code that is literally "a,b".
    final String _sql = "select * from PopupThemeDO where code in (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in getByCode, a null code matches nothing, so the result is a zero-length array.
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfRsCover = CursorUtil.getColumnIndexOrThrow(_cursor, "rsCover");
      final int _cursorIndexOfRsStickCase = CursorUtil.getColumnIndexOrThrow(_cursor, "rsStickCase");
      final int _cursorIndexOfRsStickLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "rsStickLeft");
      final int _cursorIndexOfRsStickRight = CursorUtil.getColumnIndexOrThrow(_cursor, "rsStickRight");
      final int _cursorIndexOfStickType = CursorUtil.getColumnIndexOrThrow(_cursor, "stickType");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "select");
      final int _cursorIndexOfJsonConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonConfig");
      final int _cursorIndexOfRsFile = CursorUtil.getColumnIndexOrThrow(_cursor, "rsFile");
      final int _cursorIndexOfFileDirName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDirName");
      final int _cursorIndexOfDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downTime");
      final int _cursorIndexOfImportTime = CursorUtil.getColumnIndexOrThrow(_cursor, "importTime");
      final int _cursorIndexOfRefreshTime = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshTime");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfMaskColor = CursorUtil.getColumnIndexOrThrow(_cursor, "maskColor");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfRsBg = CursorUtil.getColumnIndexOrThrow(_cursor, "rsBg");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRsOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "rsOpen");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
      // The array is sized from getCount before the loop. Its length therefore equals the number
      // of rows read, and with no matches it has length 0.
      final PopupThemeDO[] _result = new PopupThemeDO[_cursor.getCount()];
      int _index = 0;
      // The cursor starts before the first row, so moveToNext visits every row exactly once, in
      // the order the query returns them.
      while(_cursor.moveToNext()) {
        final PopupThemeDO _item;
        _item = new PopupThemeDO();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAuthor);
        }
        // Each row gets its own new entity and its own converter results. No object is shared
        // between array slots.
        _item.setAuthor(__popupThemeTypeConvert.strToAuthor(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfRsCover)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfRsCover);
        }
        _item.setRsCover(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRsStickCase)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfRsStickCase);
        }
        _item.setRsStickCase(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfRsStickLeft)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfRsStickLeft);
        }
        _item.setRsStickLeft(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfRsStickRight)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfRsStickRight);
        }
        _item.setRsStickRight(_tmp_6);
        _item.setStickType(_cursor.getInt(_cursorIndexOfStickType));
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmp_8);
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfSelect);
        _item.setSelect(_tmp_9 != 0);
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfJsonConfig)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfJsonConfig);
        }
        _item.setJsonConfig(__popupThemeTypeConvert.strToJsonConfig(_tmp_10));
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfRsFile)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfRsFile);
        }
        _item.setRsFile(_tmp_11);
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfFileDirName)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfFileDirName);
        }
        _item.setFileDirName(_tmp_12);
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfDownTime)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfDownTime);
        }
        _item.setDownTime(_tmp_13);
        final String _tmp_14;
        if (_cursor.isNull(_cursorIndexOfImportTime)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getString(_cursorIndexOfImportTime);
        }
        _item.setImportTime(_tmp_14);
        final String _tmp_15;
        if (_cursor.isNull(_cursorIndexOfRefreshTime)) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _cursor.getString(_cursorIndexOfRefreshTime);
        }
        _item.setRefreshTime(_tmp_15);
        final String _tmp_16;
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getString(_cursorIndexOfDesc);
        }
        _item.setDesc(_tmp_16);
        _item.setDownload(_cursor.getInt(_cursorIndexOfDownload));
        _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        final String _tmp_17;
        if (_cursor.isNull(_cursorIndexOfMaskColor)) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _cursor.getString(_cursorIndexOfMaskColor);
        }
        _item.setMaskColor(_tmp_17);
        _item.setModel(_cursor.getInt(_cursorIndexOfModel));
        final String _tmp_18;
        if (_cursor.isNull(_cursorIndexOfRsBg)) {
          _tmp_18 = null;
        } else {
          _tmp_18 = _cursor.getString(_cursorIndexOfRsBg);
        }
        _item.setRsBg(_tmp_18);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final String _tmp_19;
        if (_cursor.isNull(_cursorIndexOfRsOpen)) {
          _tmp_19 = null;
        } else {
          _tmp_19 = _cursor.getString(_cursorIndexOfRsOpen);
        }
        _item.setRsOpen(_tmp_19);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfTags);
        }
        _item.setTags(__popupThemeTypeConvert.strToTags(_tmp_20));
        _item.setChannelId(_cursor.getInt(_cursorIndexOfChannelId));
        _item.setTypeId(_cursor.getInt(_cursorIndexOfTypeId));
        final int _tmp_21;
        _tmp_21 = _cursor.getInt(_cursorIndexOfPreview);
        _item.setPreview(_tmp_21 != 0);
        // _index moves forward once per row, filling the array from slot 0 with no gaps and never
        // past getCount.
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists the themes whose preview flag is 0, ordered by importTime descending, as a new list.
  @Override
  public List<PopupThemeDO> queryAll() {
    // Sorting uses the stored importTime values, so the result is newest first only if those
    // strings sort the same way as the times they hold. SQLite treats NULL as smallest, so rows
    // without an importTime come last in descending order.
    final String _sql = "select * from PopupThemeDO where `preview`=0 order by importTime desc";
    // The query has no placeholders, so the pooled object is acquired with zero arguments and
    // nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfRsCover = CursorUtil.getColumnIndexOrThrow(_cursor, "rsCover");
      final int _cursorIndexOfRsStickCase = CursorUtil.getColumnIndexOrThrow(_cursor, "rsStickCase");
      final int _cursorIndexOfRsStickLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "rsStickLeft");
      final int _cursorIndexOfRsStickRight = CursorUtil.getColumnIndexOrThrow(_cursor, "rsStickRight");
      final int _cursorIndexOfStickType = CursorUtil.getColumnIndexOrThrow(_cursor, "stickType");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "select");
      final int _cursorIndexOfJsonConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonConfig");
      final int _cursorIndexOfRsFile = CursorUtil.getColumnIndexOrThrow(_cursor, "rsFile");
      final int _cursorIndexOfFileDirName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDirName");
      final int _cursorIndexOfDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downTime");
      final int _cursorIndexOfImportTime = CursorUtil.getColumnIndexOrThrow(_cursor, "importTime");
      final int _cursorIndexOfRefreshTime = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshTime");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfMaskColor = CursorUtil.getColumnIndexOrThrow(_cursor, "maskColor");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfRsBg = CursorUtil.getColumnIndexOrThrow(_cursor, "rsBg");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRsOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "rsOpen");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
      // The list's initial capacity is the row count. An empty match gives an empty list, never
      // null.
      final List<PopupThemeDO> _result = new ArrayList<PopupThemeDO>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PopupThemeDO _item;
        _item = new PopupThemeDO();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAuthor);
        }
        _item.setAuthor(__popupThemeTypeConvert.strToAuthor(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCreateTime);
        }
        _item.setCreateTime(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfRsCover)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfRsCover);
        }
        _item.setRsCover(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRsStickCase)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfRsStickCase);
        }
        _item.setRsStickCase(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfRsStickLeft)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfRsStickLeft);
        }
        _item.setRsStickLeft(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfRsStickRight)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfRsStickRight);
        }
        _item.setRsStickRight(_tmp_6);
        _item.setStickType(_cursor.getInt(_cursorIndexOfStickType));
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfUpdateTime);
        }
        _item.setUpdateTime(_tmp_8);
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfSelect);
        _item.setSelect(_tmp_9 != 0);
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfJsonConfig)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfJsonConfig);
        }
        // jsonConfig comes back through strToJsonConfig here, as in the single-row reads.
        _item.setJsonConfig(__popupThemeTypeConvert.strToJsonConfig(_tmp_10));
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfRsFile)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfRsFile);
        }
        _item.setRsFile(_tmp_11);
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfFileDirName)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfFileDirName);
        }
        _item.setFileDirName(_tmp_12);
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfDownTime)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfDownTime);
        }
        _item.setDownTime(_tmp_13);
        final String _tmp_14;
        if (_cursor.isNull(_cursorIndexOfImportTime)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getString(_cursorIndexOfImportTime);
        }
        _item.setImportTime(_tmp_14);
        final String _tmp_15;
        if (_cursor.isNull(_cursorIndexOfRefreshTime)) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _cursor.getString(_cursorIndexOfRefreshTime);
        }
        _item.setRefreshTime(_tmp_15);
        final String _tmp_16;
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getString(_cursorIndexOfDesc);
        }
        _item.setDesc(_tmp_16);
        _item.setDownload(_cursor.getInt(_cursorIndexOfDownload));
        _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        final String _tmp_17;
        if (_cursor.isNull(_cursorIndexOfMaskColor)) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _cursor.getString(_cursorIndexOfMaskColor);
        }
        _item.setMaskColor(_tmp_17);
        _item.setModel(_cursor.getInt(_cursorIndexOfModel));
        final String _tmp_18;
        if (_cursor.isNull(_cursorIndexOfRsBg)) {
          _tmp_18 = null;
        } else {
          _tmp_18 = _cursor.getString(_cursorIndexOfRsBg);
        }
        _item.setRsBg(_tmp_18);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final String _tmp_19;
        if (_cursor.isNull(_cursorIndexOfRsOpen)) {
          _tmp_19 = null;
        } else {
          _tmp_19 = _cursor.getString(_cursorIndexOfRsOpen);
        }
        _item.setRsOpen(_tmp_19);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfTags);
        }
        _item.setTags(__popupThemeTypeConvert.strToTags(_tmp_20));
        _item.setChannelId(_cursor.getInt(_cursorIndexOfChannelId));
        _item.setTypeId(_cursor.getInt(_cursorIndexOfTypeId));
        final int _tmp_21;
        _tmp_21 = _cursor.getInt(_cursorIndexOfPreview);
        _item.setPreview(_tmp_21 != 0);
        // Rows are appended in cursor order, so the list keeps the importTime ordering set by the
        // SQL.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a theme by code lazily. The query runs each time the returned single is subscribed,
  // not when this method is called.
  @Override
  public Single getByCodeForRandom(final String code) {
    final String _sql = "select * from PopupThemeDO where code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The code is bound now, at call time. Every later subscription reuses this same binding, so
    // the lookup value cannot change afterwards.
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    // RxRoom.createSingle runs the callable on subscription and emits either its return value or
    // its exception to the subscriber.
    return RxRoom.createSingle(new Callable<PopupThemeDO>() {
      @Override
      @SuppressWarnings("unchecked")
      public PopupThemeDO call() throws Exception {
        // Unlike the blocking methods, this path makes no suspending-transaction check. The query
        // runs on whichever thread subscribes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfRsCover = CursorUtil.getColumnIndexOrThrow(_cursor, "rsCover");
          final int _cursorIndexOfRsStickCase = CursorUtil.getColumnIndexOrThrow(_cursor, "rsStickCase");
          final int _cursorIndexOfRsStickLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "rsStickLeft");
          final int _cursorIndexOfRsStickRight = CursorUtil.getColumnIndexOrThrow(_cursor, "rsStickRight");
          final int _cursorIndexOfStickType = CursorUtil.getColumnIndexOrThrow(_cursor, "stickType");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "select");
          final int _cursorIndexOfJsonConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonConfig");
          final int _cursorIndexOfRsFile = CursorUtil.getColumnIndexOrThrow(_cursor, "rsFile");
          final int _cursorIndexOfFileDirName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDirName");
          final int _cursorIndexOfDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downTime");
          final int _cursorIndexOfImportTime = CursorUtil.getColumnIndexOrThrow(_cursor, "importTime");
          final int _cursorIndexOfRefreshTime = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshTime");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfMaskColor = CursorUtil.getColumnIndexOrThrow(_cursor, "maskColor");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfRsBg = CursorUtil.getColumnIndexOrThrow(_cursor, "rsBg");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfRsOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "rsOpen");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
          final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
          final PopupThemeDO _result;
          // As in getByCode, only the first matching row is used when several share a code.
          if(_cursor.moveToFirst()) {
            _result = new PopupThemeDO();
            _result.setId(_cursor.getInt(_cursorIndexOfId));
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAuthor);
            }
            // author is rebuilt through strToAuthor, matching the other single-row reads.
            _result.setAuthor(__popupThemeTypeConvert.strToAuthor(_tmp));
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCode);
            }
            _result.setCode(_tmp_1);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCreateTime);
            }
            _result.setCreateTime(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfRsCover)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfRsCover);
            }
            _result.setRsCover(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfRsStickCase)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfRsStickCase);
            }
            _result.setRsStickCase(_tmp_4);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfRsStickLeft)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfRsStickLeft);
            }
            _result.setRsStickLeft(_tmp_5);
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfRsStickRight)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfRsStickRight);
            }
            _result.setRsStickRight(_tmp_6);
            _result.setStickType(_cursor.getInt(_cursorIndexOfStickType));
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfTitle);
            }
            _result.setTitle(_tmp_7);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfUpdateTime);
            }
            _result.setUpdateTime(_tmp_8);
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfSelect);
            _result.setSelect(_tmp_9 != 0);
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfJsonConfig)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfJsonConfig);
            }
            // jsonConfig and tags below pass through the same shared converter instance that the
            // blocking reads use.
            _result.setJsonConfig(__popupThemeTypeConvert.strToJsonConfig(_tmp_10));
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfRsFile)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfRsFile);
            }
            _result.setRsFile(_tmp_11);
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfFileDirName)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfFileDirName);
            }
            _result.setFileDirName(_tmp_12);
            final String _tmp_13;
            if (_cursor.isNull(_cursorIndexOfDownTime)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getString(_cursorIndexOfDownTime);
            }
            _result.setDownTime(_tmp_13);
            final String _tmp_14;
            if (_cursor.isNull(_cursorIndexOfImportTime)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getString(_cursorIndexOfImportTime);
            }
            _result.setImportTime(_tmp_14);
            final String _tmp_15;
            if (_cursor.isNull(_cursorIndexOfRefreshTime)) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _cursor.getString(_cursorIndexOfRefreshTime);
            }
            _result.setRefreshTime(_tmp_15);
            final String _tmp_16;
            if (_cursor.isNull(_cursorIndexOfDesc)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getString(_cursorIndexOfDesc);
            }
            _result.setDesc(_tmp_16);
            _result.setDownload(_cursor.getInt(_cursorIndexOfDownload));
            _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
            final String _tmp_17;
            if (_cursor.isNull(_cursorIndexOfMaskColor)) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _cursor.getString(_cursorIndexOfMaskColor);
            }
            _result.setMaskColor(_tmp_17);
            _result.setModel(_cursor.getInt(_cursorIndexOfModel));
            final String _tmp_18;
            if (_cursor.isNull(_cursorIndexOfRsBg)) {
              _tmp_18 = null;
            } else {
              _tmp_18 = _cursor.getString(_cursorIndexOfRsBg);
            }
            _result.setRsBg(_tmp_18);
            _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            final String _tmp_19;
            if (_cursor.isNull(_cursorIndexOfRsOpen)) {
              _tmp_19 = null;
            } else {
              _tmp_19 = _cursor.getString(_cursorIndexOfRsOpen);
            }
            _result.setRsOpen(_tmp_19);
            final String _tmp_20;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmp_20 = null;
            } else {
              _tmp_20 = _cursor.getString(_cursorIndexOfTags);
            }
            _result.setTags(__popupThemeTypeConvert.strToTags(_tmp_20));
            _result.setChannelId(_cursor.getInt(_cursorIndexOfChannelId));
            _result.setTypeId(_cursor.getInt(_cursorIndexOfTypeId));
            final int _tmp_21;
            _tmp_21 = _cursor.getInt(_cursorIndexOfPreview);
            _result.setPreview(_tmp_21 != 0);
          } else {
            _result = null;
          }
          // A single cannot emit null, so a missing row becomes an EmptyResultSetException that
          // carries the SQL text. An unknown code therefore reaches subscribers as an error, not
          // as an empty value.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed on each run. The bound query object stays alive so that the
          // single can be subscribed again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to the pool only when this callable is finalized, since every
        // subscription needs it still bound.
        _statement.release();
      }
    });
  }

  // Reports no converters that must be supplied from outside; the one this class uses is created
  // in its own field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
