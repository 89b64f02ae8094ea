/*
 * Posted sticky after the version check; update tells whether a newer version exists.
 */
package cn.galvito.andpodsop.entity.event;

public class VersionCheckEvent {
    private final boolean update;

    public VersionCheckEvent(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }
}
