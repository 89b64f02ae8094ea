/*
 * One row of an alphabetical index list: the item it shows (null for a letter header), its name,
 * the pinyin it sorts by and its row shape. Item types: 1 letter header, 2 top, 3 centre,
 * 4 bottom, 5 single row of a group.
 */
package cn.galvito.andpodsop.entity;

public class IndexListItem<T> {
    private T item;
    private final String name;
    private final String pinyin;
    private int itemType;

    public IndexListItem(T item, String name, String pinyin, int itemType) {
        this.item = item;
        this.name = name;
        this.pinyin = pinyin;
        this.itemType = itemType;
    }

    public IndexListItem(String name, String pinyin, int itemType) {
        this.name = name;
        this.pinyin = pinyin;
        this.itemType = itemType;
    }

    public T getItem() {
        return item;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
