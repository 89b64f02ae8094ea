/*
 * Thin wrappers that hand emptiness checks for any Collection to the utilcode CollectionUtils
 * helpers.
 */
package cn.galvito.andpodsop.util;

import com.blankj.utilcode.util.CollectionUtils;

import java.util.Collection;

public class ListUtils {
    /**
     * 判断集合是否为空
     *
     * @param coll 集合
     * @return boolean
     */
    public static boolean isEmpty(Collection coll) {
        return CollectionUtils.isEmpty(coll);
    }

    /**
     * 判断集合是否为非空
     *
     * @param coll 集合
     * @return boolean
     */
    public static boolean isNotEmpty(Collection coll) {
        return CollectionUtils.isNotEmpty(coll);
    }
}
