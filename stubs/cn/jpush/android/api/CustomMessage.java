/*
 * Stand-in for JPush's CustomMessage (cn.jpush.android.api; the push SDK is replaced here): an
 * in-app message delivered by push (none arrive in this build).
 */
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {
    public String messageId;
    public String title;
    public String message;
    public String extra;
}
