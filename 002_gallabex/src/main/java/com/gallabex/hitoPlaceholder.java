/*
 * Serves PlaceholderAPI placeholders under the hitokoto identifier by reading the player's
 * assigned entry through Hitokoto.getPlayerData. persist returning true keeps the expansion
 * registered when PlaceholderAPI reloads.
 */
package com.gallabex;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class hitoPlaceholder extends PlaceholderExpansion {

    // 添加对主插件的引用
    private final Hitokoto plugin;

    @Override
    public boolean persist() {
        return true;
    }

    public hitoPlaceholder(Hitokoto plugin) {
        this.plugin = plugin;
    }
    
    // 标识符
    @Override
    public @NotNull String getIdentifier() {
        return "hitokoto";
    }

    @Override
    public @NotNull String getAuthor() {
        return "plugindev";
    }

    @Override
    public @NotNull String getVersion() {
        return "2.0";
    }


    @Override
    public boolean canRegister() {
        return(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI"));
    }
    
    // 处理占位符请求
    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        // greeting, type and from_who get computed or relabelled values. Any other parameter is
        // looked up as a raw entry field, so %hitokoto_hitokoto% returns the entry's hitokoto
        // text. An unknown field, a player without an entry, or a null player each yield an empty
        // string.
        if (player != null) {
            if (params.equalsIgnoreCase("greeting")) {
                return Hitokoto.Greeting();
            }
            if (params.equalsIgnoreCase("type")) {
                return Hitokoto.getTypeByLetter(
                        plugin.getPlayerData(player.getUniqueId(), "type")
                );
            }
            if (params.equalsIgnoreCase("from_who")) {
                return Hitokoto.returnNullStr(
                        plugin.getPlayerData(player.getUniqueId(), "from_who")
                );
            }
        } else{
            return "";
        }
        // 从 playerData 获取对应字段的值
        String data = plugin.getPlayerData(player.getUniqueId(), params);
        return data != null ? data : "";

    }

}
