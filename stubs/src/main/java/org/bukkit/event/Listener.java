// 替身: Paper/Bukkit API 的 org.bukkit.event.Listener
package org.bukkit.event;

public interface Listener {
}
