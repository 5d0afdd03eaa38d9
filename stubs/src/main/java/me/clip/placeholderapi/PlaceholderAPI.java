// 替身: PlaceholderAPI 的 me.clip.placeholderapi.PlaceholderAPI, 只有 setPlaceholders
package me.clip.placeholderapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private PlaceholderAPI() {}

    /** player 可为 null; 没有启用 PlaceholderAPI 时原样返回. */
    public static String setPlaceholders(Player player, String text) {
        return Bukkit.getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPIPlugin papi
                && Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")
                ? papi.setPlaceholders(player, text) : text;
    }
}
