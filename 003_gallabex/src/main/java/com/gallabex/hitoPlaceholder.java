/*
 * Exposes player data to PlaceholderAPI under the hito identifier. The text after the identifier
 * is either greeting, answered with the current time greeting, or a key looked up in the player's
 * assigned entry.
 */
package com.gallabex;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class hitoPlaceholder extends PlaceholderExpansion {
    private final hito plugin;

    public hitoPlaceholder(hito plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "hito";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public @NotNull String getVersion() {
        return "1.0";
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered across PlaceholderAPI reloads.
        return true;
    }

    @Override
    public boolean canRegister() {
        return Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI");
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        // The greeting still requires a player. Otherwise, %hito_from% passes params "from" and
        // returns that player's from value, or an empty string.
        if (player != null && params.equalsIgnoreCase("greeting"))
            return hito.Greeting();
        if (player == null) return "";
        String data = plugin.getPlayerData(player.getUniqueId(), params);
        return data != null ? data : "";
    }
}
