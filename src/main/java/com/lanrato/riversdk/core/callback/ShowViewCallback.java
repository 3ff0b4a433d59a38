/*
 * Tells the game when an SDK view appears and when it closes.
 */
package com.lanrato.riversdk.core.callback;

public interface ShowViewCallback {
    void onViewShow();

    void onViewDismiss();
}
