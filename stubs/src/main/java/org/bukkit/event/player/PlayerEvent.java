// 替身: Paper/Bukkit API 的 org.bukkit.event.player.PlayerEvent, 玩家事件的共同父类
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public abstract class PlayerEvent {
    private final Player player;

    protected PlayerEvent(Player player) {
        this.player = player;
    }

    public final Player getPlayer() {
        return player;
    }
}
