/*
 * Provides static methods that other plugins call to read or set a player's entry, working
 * directly on Hitokoto's shared pool and player map. Before doing anything else, each call logs
 * the first plugin on the call stack that is not this one.
 */
package com.gallabex;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public interface HitokotoAPI {

    //开发者API，获取玩家的一言
    static Map<String,String> getHitokoto(Player player) {
        logCaller();
        // Null when the player has no assigned entry. Otherwise it is the same map object stored
        // in the pool.
        return Hitokoto.playerData.get(player.getUniqueId());
    }
    //开发者API，为玩家指定一言
    static boolean setHitokoto(Player player,int id) {
        logCaller();
        // Ids are pool positions, as in the modify command, and an out-of-range id returns false
        // with nothing changed.
        if (id < 0 || id >= Hitokoto.dataPool.size()) return false;
        Map<String,String> entry = Hitokoto.dataPool.get(id);
        HitokotoUtils.assignHitokotoToPlayer(player,entry);
        return true;
    }

    //日志输出 调用该API的插件Log
    private static void logCaller() {
        // Walks the stack from the top and looks up a plugin named after the first package segment
        // of each frame's class. Frames whose class fails to load or match are skipped.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement el : stackTrace) {
            try {
                Class<?> clazz = Class.forName(el.getClassName());
                // 通过包名第一部分来识别插件
                Plugin plugin = Bukkit.getPluginManager().getPlugin(
                        clazz.getPackage().getName().split("\\.")[0]);
                if (plugin != null && !plugin.getName().equalsIgnoreCase("Hitokoto")) {
                    ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
                    console.sendRichMessage("<white>[<aqua>Hitokoto</aqua>]</white> <green>被挂钩: <aqua>"+plugin.getName()+"</aqua>!</green>");
                    break;
                }
            } catch (Exception ignored) {}
        }
    }
}
