/*
 * Keeps the last maxSize float samples, dropping the oldest when a new one arrives, and gives
 * their mean. Used to smooth RSSI-based readings.
 */
package cn.galvito.andpodsop.util;

import java.util.ArrayDeque;

public class FixedSizeQueue {
    private final int maxSize;
    private final ArrayDeque<Float> queue = new ArrayDeque<>();
    private float sum;

    public FixedSizeQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized void add(float value) {
        if (maxSize <= 0) {
            return;
        }
        if (queue.size() >= maxSize) {
            sum -= queue.pollFirst();
        }
        queue.addLast(value);
        sum += value;
    }

    public synchronized float getAverage() {
        if (queue.isEmpty()) {
            return 0f;
        }
        return sum / queue.size();
    }
}
