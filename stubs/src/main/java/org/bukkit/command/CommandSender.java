// 替身: Paper API 的 org.bukkit.command.CommandSender, 只有插件调用的成员
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    /** Paper 以 MiniMessage 渲染; 替身原样输出文本, 不渲染. */
    void sendRichMessage(String message);

    boolean isOp();

    boolean hasPermission(String name);

    String getName();
}
