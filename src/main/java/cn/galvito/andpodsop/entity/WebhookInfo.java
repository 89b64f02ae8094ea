/*
 * Read-only pair of a robot type and target URL for a webhook.
 */
package cn.galvito.andpodsop.entity;

public class WebhookInfo {
    /**
     * 机器人类型
     */
    private String type;

    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
