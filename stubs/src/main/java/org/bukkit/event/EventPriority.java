// 替身: Paper/Bukkit API 的 org.bukkit.event.EventPriority; 按声明顺序调用, MONITOR 最后
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
