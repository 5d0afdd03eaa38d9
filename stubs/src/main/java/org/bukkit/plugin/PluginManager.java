// 替身: Paper/Bukkit API 的 org.bukkit.plugin.PluginManager, 只有插件调用的成员
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);

    boolean isPluginEnabled(String name);

    Plugin getPlugin(String name);

    void disablePlugin(Plugin plugin);
}
