/*
 * The author of a theme: avatar URL and nickname.
 */
package cn.galvito.andpodsop.entity;

import java.io.Serializable;

public class Author implements Serializable {
    private String avatar;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
