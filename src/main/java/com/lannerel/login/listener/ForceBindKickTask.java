/*
 * Kicks the joined player with a message that contains Main.sid, run on the main thread after a
 * check returns 404 while forced login is on.
 */
package com.lannerel.login.listener;

import com.lannerel.login.Main;

class ForceBindKickTask implements Runnable {
    final JoinCheckTask joinTask;

    ForceBindKickTask(JoinCheckTask task) {
        this.joinTask = task;
    }

    @Override
    public void run() {
        joinTask.joinEvent.getPlayer().kickPlayer("§c§l>>> 本服已强制要求方块盒子登陆~ 请您到§e§l www.launcher.example§c§l 下载盒子  打开盒子后在盒子上方输入框里输入“§e§l" + Main.sid + "§c§l”可搜索到本服务器并加入~");
    }
}
