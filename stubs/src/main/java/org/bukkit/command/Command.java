// 替身: Paper/Bukkit API 的 org.bukkit.command.Command, 只有插件调用的成员
package org.bukkit.command;

public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
