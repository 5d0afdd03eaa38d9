/*
 * Ties a player's assigned entry to their session: each join assigns a new random entry,
 * optionally shown at once, and quitting removes it.
 */
package com.gallabex;

import java.util.EventListener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class hitoEvents implements EventListener, Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        HitokotoUtils.assignHitokotoToPlayer(player,null);

        // Assignment happens before this check, so placeholders and the send command still work
        // when EnableOnjoin turns join messages off.
        if (!Hitokoto.config.getBoolean("EnableOnjoin", true)) return;

        HitokotoUtils.sendHitokotoMessage(player);

    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        //清理玩家数据
        Hitokoto.playerData.remove(e.getPlayer().getUniqueId());
    }
}
