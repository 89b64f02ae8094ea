/*
 * Converts a boolean to an int: true gives 1 and false gives 0.
 */
package cn.galvito.andpodsop.util;

public class BooleanToInt {
    public static int getIntValue(boolean bool){
        return bool?1:0;
    }
}
