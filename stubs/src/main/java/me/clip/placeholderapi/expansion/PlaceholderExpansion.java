// 替身: PlaceholderAPI 的 me.clip.placeholderapi.expansion.PlaceholderExpansion, 只有扩展重写与调用的成员
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public boolean canRegister() {
        return true;
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /** canRegister() 为 false, 没有启用 PlaceholderAPI, 或标识符已被占用时拒绝. */
    public boolean register() {
        return canRegister() && Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")
                && Bukkit.getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPIPlugin papi
                && papi.register(this);
    }
}
