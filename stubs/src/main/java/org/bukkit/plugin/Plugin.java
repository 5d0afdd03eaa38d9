// 替身: Paper/Bukkit API 的 org.bukkit.plugin.Plugin, 只有插件调用的成员
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
