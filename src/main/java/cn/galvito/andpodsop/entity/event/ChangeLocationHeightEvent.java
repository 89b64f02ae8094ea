/*
 * Asks the location screen to resize its sheet for the play-sound panel (playSound true) or back.
 */
package cn.galvito.andpodsop.entity.event;

public class ChangeLocationHeightEvent {
    private final boolean playSound;

    public ChangeLocationHeightEvent(boolean playSound) {
        this.playSound = playSound;
    }

    public boolean isPlaySound() {
        return playSound;
    }
}
