/*
 * A contract for turning a value into a string and back.
 */
package cn.galvito.andpodsop.entity;

public interface GsonEnum<E> {
    String serialize();

    E deserialize(String value);
}
