/*
 * Names the headset chip families, and writes each one to JSON as its constant name and reads it
 * back with valueOf.
 */
package cn.galvito.andpodsop.entity;

public enum ChipEnum implements GsonEnum<ChipEnum> {
    H1, H2, H2B, W1, OTHER, MTK;

    @Override
    public String serialize() {
        return toString();
    }

    @Override
    public ChipEnum deserialize(String value) {
        return ChipEnum.valueOf(value);
    }
}
