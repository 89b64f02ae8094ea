/*
 * Declares an empty abstract class with no members or behaviour.
 */
package cn.galvito.andpodsop.activity.fragment;

public abstract class FragmentPlaceholder {

}
