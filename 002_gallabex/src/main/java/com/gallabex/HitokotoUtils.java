/*
 * Assigns pool entries to players and renders a player's assigned entry into a chat message. The
 * join listener, the modify command and the API all assign through assignHitokotoToPlayer.
 * sendHitokotoMessage reads back what was stored and fills the Format template from the loaded
 * config.
 */
package com.gallabex;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.entity.Player;

public class HitokotoUtils {
    //一言分发
    public static void assignHitokotoToPlayer(Player player,Map<String,String> entry) {
        // With an empty pool nothing is stored, even when an explicit entry is given, so the
        // player keeps any earlier record.
        if (Hitokoto.dataPool.isEmpty()) {
            return;
        }

        UUID uuid = player.getUniqueId();
        // A null entry means a uniform random pick, so with a pool of 10 the index is 0 to 9.
        Map<String,String> selected = (entry != null) ?
                entry :
                Hitokoto.dataPool.get(new Random().nextInt(Hitokoto.dataPool.size()));

        Hitokoto.playerData.put(uuid, selected);
    }
    //发送一言
    public static void sendHitokotoMessage(Player player) {
        // 发送消息的逻辑
        UUID uuid = player.getUniqueId();
        Map<String,String> selected = Hitokoto.playerData.get(uuid);
        if (selected == null) return;

        // The prefix-only default is used only when Format is missing from the config.
        String message = Hitokoto.config.getString("Format", hitoConst.PREFIX+"暂无一言");

        // Each %name% token takes the entry field of the same name. type, from and from_who pass
        // through Hitokoto's label helpers first, while greeting and prefix come from outside the
        // entry.
        message = message.replace("%target%", player.getName());
        message = message.replace("%id%", selected.get("id"));
        message = message.replace("%hitokoto%", selected.get("hitokoto"));
        message = message.replace("%type%", Hitokoto.getTypeByLetter(selected.get("type")));
        message = message.replace("%from%", Hitokoto.returnNullStr(selected.get("from")));
        message = message.replace("%from_who%", Hitokoto.returnNullStr(selected.get("from_who")));
        message = message.replace("%creator%", selected.get("creator"));
        message = message.replace("%creator_uid%", selected.get("creator_uid"));
        message = message.replace("%reviewer%", selected.get("reviewer"));
        message = message.replace("%uuid%", selected.get("uuid"));
        message = message.replace("%commit_from%", selected.get("commit_from"));
        message = message.replace("%created_at%", selected.get("created_at"));
        message = message.replace("%length%", selected.get("length"));
        message = message.replace("%greeting%", Hitokoto.Greeting());
        message = message.replace("%prefix%", hitoConst.PREFIX);

        // The result is parsed as MiniMessage markup, so tags in the Format template take effect.
        player.sendRichMessage(message);
    }
}
