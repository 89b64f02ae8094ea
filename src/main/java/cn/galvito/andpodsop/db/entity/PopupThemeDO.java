/*
 * Room row keyed by an auto id and a unique code. It holds a title, description, author, tag map,
 * int counters and state values, time strings, the rs strings for file, cover, background, open
 * and stick case, left and right, and a JsonConfig. Fields marked Ignore live only in memory and
 * in serialized copies, so after a database load they read null, 0 or false until set. Beyond what
 * BaseEntry brings, it adds nothing but plain accessors over these fields.
 */
package cn.galvito.andpodsop.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import cn.galvito.andpodsop.entity.Author;
import cn.galvito.andpodsop.entity.BaseEntry;
import cn.galvito.andpodsop.entity.JsonConfig;
import cn.galvito.andpodsop.entity.net.ResourceInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The unique index lets at most one row hold a given non-null code. Inserting a second row with
 * that code fails or replaces, depending on the insert's conflict strategy. SQLite still lets
 * several rows hold a null code.
 */
@Entity(indices = @Index(value = "code", unique = true))
public class PopupThemeDO extends BaseEntry implements Serializable {
    /**
     * An id of 0 on insert lets Room assign the next one.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo
    private String title;
    /**
     * The column name is pinned to code, matching the index above, so renaming the field keeps the
     * index valid.
     */
    @ColumnInfo(name = "code")
    private String code;
    @ColumnInfo
    private String desc;
    @ColumnInfo
    private int typeId;
    /**
     * Author, the tags map and JsonConfig are not SQLite types, so Room needs type converters to
     * store them.
     */
    @ColumnInfo
    private Author author;
    /**
     * Ignored by Room, as are tidArr and the other Ignore fields below; they come back null or 0
     * after a load.
     */
    @Ignore
    private String parentName;
    @Ignore
    private List<Integer> tidArr;
    @ColumnInfo
    private Map<String, String> tags;
    @ColumnInfo
    private int download;
    @ColumnInfo
    private int level;
    @ColumnInfo
    private int model;
    @ColumnInfo
    private int status;
    @ColumnInfo
    private String createTime;
    @ColumnInfo
    private String updateTime;
    @ColumnInfo
    private String refreshTime;
    /**
     * Kept only in memory as a plain value, not worked out from the data, so a loaded row reports
     * 0.
     */
    @Ignore
    private int itemType;
    /**
     * Stored by Room as an integer column, 0 or 1, as is select.
     */
    @ColumnInfo
    private boolean preview;
    @ColumnInfo
    private boolean select;
    /**
     * The rs columns are plain strings; nothing here checks that they are set or point at
     * anything.
     */
    @ColumnInfo
    private String rsFile;
    @ColumnInfo
    private String rsCover;
    @ColumnInfo
    private String rsBg;
    @ColumnInfo
    private String rsOpen;
    @ColumnInfo
    private String rsStickCase;
    @ColumnInfo
    private String rsStickLeft;
    @ColumnInfo
    private String rsStickRight;
    @ColumnInfo
    private JsonConfig jsonConfig;
    @ColumnInfo
    private String maskColor;
    /**
     * Like the other time fields this is a string, so any ordering on it in SQL is text order.
     */
    @ColumnInfo
    private String importTime;
    @ColumnInfo
    private int channelId;
    @Ignore
    private ResourceInfo resourceInfo;
    /**
     * Not stored, unlike title, so getName gives null on a loaded row.
     */
    @Ignore
    private String name;
    /**
     * Public fields without accessors, ignored by Room, so they read false after a load until code
     * sets them.
     */
    @Ignore
    public boolean localTheme;
    @Ignore
    public boolean canUse;
    @Ignore
    private boolean userMake;
    @Ignore
    private String listType;
    /**
     * 贴纸类型
     */
    @ColumnInfo
    private int stickType;
    @Ignore
    private String monthlyHotness;
    /**
     * Stored, unlike the ignored monthlyHotness and tempTagId around it.
     */
    @ColumnInfo
    private String fileDirName;
    @ColumnInfo
    private String downTime;
    @Ignore
    private String tempTagId;
    public Author getAuthor() {
        return author;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getCode() {
        return code;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownTime() {
        return downTime;
    }

    public int getDownload() {
        return download;
    }

    public String getFileDirName() {
        return fileDirName;
    }

    public int getId() {
        return id;
    }

    public String getImportTime() {
        return importTime;
    }

    /**
     * Returns the ignored itemType, which is 0 unless setItemType ran on this instance.
     */
    public int getItemType() {
        return itemType;
    }

    public JsonConfig getJsonConfig() {
        return jsonConfig;
    }

    public int getLevel() {
        return level;
    }

    public String getListType() {
        return listType;
    }

    public String getMaskColor() {
        return maskColor;
    }

    public int getModel() {
        return model;
    }

    public String getMonthlyHotness() {
        return monthlyHotness;
    }

    public String getName() {
        return name;
    }

    public String getParentName() {
        return parentName;
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    public ResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    public String getRsBg() {
        return rsBg;
    }

    public String getRsCover() {
        return rsCover;
    }

    public String getRsFile() {
        return rsFile;
    }

    public String getRsOpen() {
        return rsOpen;
    }

    public String getRsStickCase() {
        return rsStickCase;
    }

    public String getRsStickLeft() {
        return rsStickLeft;
    }

    public String getRsStickRight() {
        return rsStickRight;
    }

    public int getStatus() {
        return status;
    }

    public int getStickType() {
        return stickType;
    }

    /**
     * Returns the held map itself, so a caller's changes alter this entity before it is saved.
     */
    public Map<String, String> getTags() {
        return tags;
    }

    public String getTempTagId() {
        return tempTagId;
    }

    /**
     * Returns the held list itself; this list is not stored by Room.
     */
    public List<Integer> getTidArr() {
        return tidArr;
    }

    public String getTitle() {
        return title;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isPreview() {
        return preview;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isUserMake() {
        return userMake;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownTime(String downTime) {
        this.downTime = downTime;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public void setFileDirName(String fileDirName) {
        this.fileDirName = fileDirName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImportTime(String importTime) {
        this.importTime = importTime;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setJsonConfig(JsonConfig jsonConfig) {
        this.jsonConfig = jsonConfig;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public void setMaskColor(String maskColor) {
        this.maskColor = maskColor;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setMonthlyHotness(String monthlyHotness) {
        this.monthlyHotness = monthlyHotness;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }


    public void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setResourceInfo(ResourceInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    public void setRsBg(String rsBg) {
        this.rsBg = rsBg;
    }

    public void setRsCover(String rsCover) {
        this.rsCover = rsCover;
    }

    public void setRsFile(String rsFile) {
        this.rsFile = rsFile;
    }

    public void setRsOpen(String rsOpen) {
        this.rsOpen = rsOpen;
    }

    public void setRsStickCase(String rsStickCase) {
        this.rsStickCase = rsStickCase;
    }

    public void setRsStickLeft(String rsStickLeft) {
        this.rsStickLeft = rsStickLeft;
    }

    public void setRsStickRight(String rsStickRight) {
        this.rsStickRight = rsStickRight;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStickType(int stickType) {
        this.stickType = stickType;
    }

    /**
     * Keeps the given map itself with no copy, so later changes the caller makes to it show up
     * here.
     */
    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    public void setTempTagId(String tempTagId) {
        this.tempTagId = tempTagId;
    }

    /**
     * Keeps the given list itself; the value is lost when the row is saved and loaded again.
     */
    public void setTidArr(List<Integer> tidArr) {
        this.tidArr = tidArr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Only in memory; a reloaded row reads false here.
     */
    public void setUserMake(boolean userMake) {
        this.userMake = userMake;
    }
}
