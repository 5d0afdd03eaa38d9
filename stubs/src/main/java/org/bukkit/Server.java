// 替身: Paper/Bukkit API 的 org.bukkit.Server, 只有插件调用的成员
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    ConsoleCommandSender getConsoleSender();

    PluginManager getPluginManager();

    Player getPlayerExact(String name);

    Collection<? extends Player> getOnlinePlayers();
}
