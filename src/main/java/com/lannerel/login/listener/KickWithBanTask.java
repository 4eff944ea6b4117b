/*
 * Kicks the joined player on the main thread with the ban message, followed by the data object's
 * banreason in brackets.
 */
package com.lannerel.login.listener;

import com.lannerel.login.Messages;

import org.json.JSONObject;

class KickWithBanTask implements Runnable {
    final JSONObject response;
    final JoinCheckTask joinTask;

    KickWithBanTask(JoinCheckTask task, JSONObject response) {
        this.joinTask = task;
        this.response = response;
    }

    @Override
    public void run() {
        joinTask.joinEvent.getPlayer().kickPlayer(Messages.getMessage("ban") + "【" + response.get("banreason") + "】");
    }
}
