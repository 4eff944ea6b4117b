/*
 * Repeating async task that logs a setup hint while Main.verified is false and stays silent once
 * the server status check has succeeded.
 */
package com.lannerel.login;

class SetupReminderTask implements Runnable
{

        final Main plugin;

        SetupReminderTask(Main plugin)
        {
            this.plugin = plugin;
        }

        @Override
        public void run()
        {
            if (!Main.verified)
            {
                plugin.getLogger().info("§c 您的方块验证插件未完成设置，请到http://login-service.example，切换服主模式，进入服务器面板，获取快速设置指令并在后台输入！");
            }
        }
    }
