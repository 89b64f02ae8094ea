/*
 * The reply of GET activity/info.json; the app reads none of its fields.
 */
package cn.galvito.andpodsop.entity.net;

public class ActivityMerge {
}
