/*
 * Builds the single process-wide AppDatabase on first request and defines how each older schema
 * version is upgraded to the next. getInstance uses double-checked locking on a volatile field and
 * reads the Context from AppContext, so App must have initialized AppContext first. Room chains
 * the registered migrations in order: a file at version 3 runs MIGRATION_3_4, then 4_5, 5_6 and
 * 6_7.
 */
package cn.galvito.andpodsop.db;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import cn.galvito.andpodsop.app.AppContext;

/**
 * @Description： 数据库工厂
 */

public class AppDatabaseFactory {
    public static final String DATABASE_NAME = "AndPods_DB";

    private static volatile AppDatabase sInstance;

    public static AppDatabase getInstance() {

        if (sInstance == null) {
            synchronized (AppDatabaseFactory.class) {
                if (sInstance == null) {
                    // enableMultiInstanceInvalidation makes table invalidations in one instance of
                    // this database file notify other instances, including those in other
                    // processes.
                    sInstance = Room.databaseBuilder(AppContext.getContext(),
                            AppDatabase.class, DATABASE_NAME)
                            .enableMultiInstanceInvalidation()
                            .addMigrations(MIGRATION_1_2)
                            .addMigrations(MIGRATION_2_3)
                            .addMigrations(MIGRATION_3_4)
                            .addMigrations(MIGRATION_4_5)
                            .addMigrations(MIGRATION_5_6)
                            .addMigrations(MIGRATION_6_7)

                            .build();

                }
            }
        }
        return sInstance;
    }


    static Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // This table definition must match what Room expects for PopupThemeDO, including
            // column types and NOT NULL flags. Room validates the schema after migrating and
            // throws on a mismatch.
            database.execSQL("CREATE TABLE `PopupThemeDO` (`id` INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL, `author` TEXT, `code` TEXT, `createTime` TEXT, `rsCover` TEXT, `rsStickCase` TEXT, `rsStickLeft` TEXT, `rsStickRight` TEXT, `stickType` INTEGER NOT NULL, `title` TEXT, `updateTime` TEXT, `select` INTEGER NOT NULL, `jsonConfig` TEXT" +
                    ", `rsFile` TEXT, `fileDirName` TEXT, `downTime` TEXT, `importTime` TEXT, `refreshTime` TEXT, `desc` TEXT, `download` INTEGER NOT NULL, `level` INTEGER NOT NULL, `maskColor` TEXT, `model` INTEGER NOT NULL, `rsBg` TEXT, `status` INTEGER NOT NULL" +
                    ", `rsOpen` TEXT, `tags` TEXT, `channelId` INTEGER NOT NULL, `typeId` INTEGER NOT NULL" +
                    ", `preview` INTEGER NOT NULL" + ")");
            // The unique index on code means two themes with the same code cannot both be stored.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PopupThemeDO_code` ON `PopupThemeDO` (`code`)");
            // Existing PopupStyle rows get NULL in the new downTime column.
            database.execSQL("ALTER TABLE `PopupStyle` ADD COLUMN 'downTime' TEXT");
        }
    };

    static Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            database.execSQL("ALTER TABLE `PopupStyle` ADD COLUMN 'tags' TEXT");
        }
    };

    static Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite accepts a new NOT NULL column only when it has a non-null default. Existing
            // rows therefore receive textColor 0 and popupState 1.
            database.execSQL("ALTER TABLE `PopupStyle` ADD COLUMN 'textColor' INTEGER NOT NULL default 0");
            database.execSQL("ALTER TABLE `PopupStyle` ADD COLUMN 'headsetAnimationImage' TEXT");
            database.execSQL("ALTER TABLE `PopupStyle` ADD COLUMN 'headsetImageItem' TEXT");
            database.execSQL("ALTER TABLE `PopupStyle` ADD COLUMN 'popupState' INTEGER NOT NULL default 1");


        }
    };

    static Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Existing styles receive styleLevel 0 through the default.
            database.execSQL("ALTER TABLE `PopupStyle` ADD COLUMN 'styleLevel' INTEGER NOT NULL default 0");
        }
    };
    static Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `PopupStyle` ADD COLUMN 'headsetStyleEnum' TEXT");
        }
    };


    static Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // IF NOT EXISTS lets this run even when a version-1 file already has a PopupStyle
            // table. That table is then left as it is.
            database.execSQL("CREATE TABLE IF NOT EXISTS `PopupStyle` (" +
                    "`styleId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    " `theme` TEXT," +
                    " `popupEnum` TEXT," +
                    " `name` TEXT," +
                    " `creator` TEXT," +
                    " `creatorId` TEXT," +
                    " `describe` TEXT," +
                    " `backgroundInfo` TEXT," +
                    " `popupAnimationInfo` TEXT," +
                    " `shareCode` TEXT," +
                    " `select` INTEGER NOT NULL," +
                    " `roundRadius` INTEGER NOT NULL)");
        }
    };


}
