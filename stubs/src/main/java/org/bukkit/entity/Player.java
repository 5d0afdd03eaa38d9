// 替身: Paper/Bukkit API 的 org.bukkit.entity.Player, 只有插件调用的成员
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    UUID getUniqueId();

    boolean isOnline();
}
