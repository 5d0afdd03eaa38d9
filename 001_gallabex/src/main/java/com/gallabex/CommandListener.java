/*
 * Sends each player command to the server console as a line built from the shared plugin config:
 * the event's command text is put into an operator or player template.
 */
package com.gallabex;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

// 命令监听
public class CommandListener implements Listener {

    /**
     * MONITOR runs after other listeners, and ignoreCancelled is not set, so commands cancelled
     * elsewhere are still sent to the console.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
        // A missing enabled key counts as true.
        if (!consoleCommandFix.config.getBoolean("enabled", true)) return;
        Player player = e.getPlayer();
        String command = e.getMessage();
        String messageFormat;

        // Operators and other players get separate templates, and both fall back to the same
        // default text.
        if (player.isOp())
            messageFormat = consoleCommandFix.config.getString("operator", "%player% issued server command: %command%");
        else
            messageFormat = consoleCommandFix.config.getString("player", "%player% issued server command: %command%");
        messageFormat = messageFormat.replace("%player%", e.getPlayer().getName());
        messageFormat = messageFormat.replace("%command%", command);
        // 向控制台发送消息
        Bukkit.getConsoleSender().sendMessage(messageFormat);
    }

}
