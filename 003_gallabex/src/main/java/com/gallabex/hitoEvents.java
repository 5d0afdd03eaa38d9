/*
 * Assigns each joining player one random entry from the loaded pool and drops it when they leave,
 * so placeholder lookups follow the player's current session.
 */
package com.gallabex;

import java.util.EventListener;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class hitoEvents implements EventListener, Listener {

    // 玩家进入服务器时获取文件池
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        // With an empty pool no entry is stored, so that player's data placeholders resolve to
        // empty strings.
        if (hito.dataPool.isEmpty()) {
            return;
        }

        Map<String, String> selected = hito.dataPool.get
                (new Random().
                        nextInt(hito.dataPool.size()));

        // Stores the pool's own map, so several players can hold the same object.
        hito.playerData.put(uuid, selected);

        // The permission only controls whether the quote is shown. The entry is stored either way.
        if (player.hasPermission("hito.showhito")) {
            player.sendRichMessage(
                    "<yellow>一言:</yellow><aqua>"
                    + selected.get("hitokoto")
                    + "</aqua>\n<gray>——"
                    + selected.get("from")
                    + "("
                    + selected.get("from_who")
                    + ")"
                    +"</gray>"
            );
        }
    }

    // 玩家离开服务器时清除数据
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        hito.playerData.remove(e.getPlayer().getUniqueId());
    }
}
