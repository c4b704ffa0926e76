/*
 * Both init and start have empty bodies, so calling either does nothing.
 */
package com.elrefen.skyblock;

public class RewardTracker {

    public void init() {
    }

    public void start() {
    }
}
