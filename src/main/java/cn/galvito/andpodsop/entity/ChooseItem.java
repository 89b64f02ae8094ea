/*
 * A plain choosable option that pairs a label with an Integer id. The label serves as both display
 * name and summary, and the id is the chosen value.
 */
package cn.galvito.andpodsop.entity;

public class ChooseItem implements BaseChooseItem<Integer> {
    private String typeName;
    private Integer id;

    public ChooseItem(String typeName, Integer id) {
        this.typeName = typeName;
        this.id = id;
    }

    @Override
    public String getDisplayName() {
        return typeName;
    }

    public Integer getId() {
        return id;
    }

    @Override
    public String getSummary() {
        return this.typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public Integer getValue() {
        return id;
    }
}
