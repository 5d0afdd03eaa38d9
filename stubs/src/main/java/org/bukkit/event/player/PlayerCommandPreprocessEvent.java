// 替身: Paper/Bukkit API 的 org.bukkit.event.player.PlayerCommandPreprocessEvent, 只有插件调用的成员
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerEvent {
    private final String message;

    /** message 是玩家输入的整行命令, 以 / 开头. */
    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
