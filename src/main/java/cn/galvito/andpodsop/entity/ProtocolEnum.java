/*
 * Names the supported protocol kinds, and each one round-trips through its constant name:
 * serialize writes it and valueOf in deserialize reads it back.
 */
package cn.galvito.andpodsop.entity;

public enum ProtocolEnum implements GsonEnum<ProtocolEnum> {
    HQB, APPLE, MTK, OTHER;

    @Override
    public String serialize() {
        return name();
    }

    @Override
    public ProtocolEnum deserialize(String value) {
        return valueOf(value);
    }
}
