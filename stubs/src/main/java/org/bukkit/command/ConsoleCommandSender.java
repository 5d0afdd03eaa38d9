// 替身: Paper/Bukkit API 的 org.bukkit.command.ConsoleCommandSender
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
