/*
 * Runs a server plugin that loads quote entries from up to twelve JSON files into one shared pool,
 * gives each player one entry, and shows it through chat, a command and placeholders. onEnable
 * hooks the placeholder expansion, fills the pool, loads the config and then registers the
 * join/quit listener. The other classes read the static dataPool, playerData and config fields set
 * here, so those loads must finish before any player joins. The /hitokoto command reloads the pool
 * and config, reassigns a player's entry by pool index, or sends it, and tab completion offers
 * matching subcommands and online names.
 */
package com.gallabex;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class Hitokoto extends JavaPlugin {
    // 一言数据池
    public static final List<Map<String,String>> dataPool = new ArrayList<>();
    // 玩家一言记录
    static final Map<UUID, Map<String, String>> playerData = new ConcurrentHashMap<>();
    /**
     * Start time of onEnable, used to report how many milliseconds enabling took.
     */
    private final AtomicLong enableTime = new AtomicLong();
    private File configFile;
    /**
     * Set by loadConfig and replaced by reloadConfiguration. The listener and the message sender
     * read it statically, so it stays null until loadConfig has run.
     */
    public static FileConfiguration config;

    @Override
    public void onEnable() {
        enableTime.set(System.currentTimeMillis());
        ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();

        //挂钩PAPI
        console.sendRichMessage(hitoConst.PAPIHOOKING);
        // Without PlaceholderAPI the expansion is skipped, but the rest of startup still runs.
        if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            console.sendRichMessage(hitoConst.PAPIFAILED);
        } else {
            new hitoPlaceholder(this).register();
            console.sendRichMessage(hitoConst.PAPISUCCESS);
        }

        File dataFolder = new File(getDataFolder(), "jsons");
        // Returning here skips the pool, the config and the listener entirely, so the plugin stays
        // loaded with none of them set up.
        if (!dataFolder.exists() && !dataFolder.mkdirs()) {
            getLogger().severe("无法创建Plugins\\Hitokoto\\jsons目录");
            return;
        }

        // The listener registered below reads both config and dataPool, so both are loaded before
        // it.
        loadDataFiles(dataFolder);
        loadConfig();

        //注册事件
        getServer().getPluginManager().registerEvents(new hitoEvents(), this);
        console.sendRichMessage(hitoConst.LISTENERRUNNING);

        long totalTime = System.currentTimeMillis() - enableTime.get();
        console.sendRichMessage(hitoConst.ONENABLE + "<gray>("+totalTime+"ms)</gray>");
    }

    @Override
    public void onDisable() {
        ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
        console.sendRichMessage(hitoConst.ONDISABLE);

    }

    /**
     * Yields an empty string both when the player has no entry and when the entry lacks the key,
     * so callers can't tell these cases apart.
     */
    public String getPlayerData(UUID uuid, String key) {
        Map<String, String> data = playerData.get(uuid);
        return data != null ? data.getOrDefault(key, "") : "";
    }

    /**
     * Reads a.json through l.json in letter order and appends each object in each top-level array
     * to dataPool, so ids follow file order and then array order. With 100 objects in a.json and
     * 50 in b.json, b's first object gets id 100. Missing files are skipped silently, and a file
     * that fails to read or parse is logged and adds nothing. It never clears the pool, so callers
     * must clear it first to avoid duplicates.
     */
    private void loadDataFiles(File folder) {
        for (char c = 'a'; c <= 'l'; c++) {
            File file = new File(folder, c + ".json");
            if (file.exists()) {
                try (FileReader ignored = new FileReader(file)) {
                    String content = Files.readString(file.toPath());
                    JsonElement element = JsonParser.parseString(content);

                    if (element.isJsonArray()) {
                        JsonArray array = element.getAsJsonArray();
                        for (JsonElement item : array) {
                            // Numbers, strings, nested arrays and nulls at the top level are
                            // logged and skipped, so they take no id.
                            if (item != null && !item.isJsonNull() && item.isJsonObject()) {
                                Map<String, String> entries = getStringStringMap(item);
                                dataPool.add(entries);
                            } else {
                                getLogger().warning("无效数组元素:" + file.getName());
                            }
                        }
                    } else {
                        getLogger().warning("文件不是数组格式: " + file.getName());
                    }
                } catch (Exception e) {
                    getLogger().severe("加载文件失败: " + file.getName() +
                            "\n错误: " + e.getMessage());
                }
            }
        }
        // Reports the total pool size after all files, not a per-file count.
        Bukkit.getServer().getConsoleSender().sendRichMessage(hitoConst.PREFIX+" <green>已加载Hitokoto条目数:</green><yellow>"+dataPool.size()+"</yellow>");
    }
    @NotNull
    private static Map<String, String> getStringStringMap(JsonElement item) {
        JsonObject json = item.getAsJsonObject();
        Map<String, String> entries = new HashMap<>();

        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement valueElement = entry.getValue();
            String value;
            if (valueElement.isJsonNull()) {
                value = "null";
            } else if (valueElement.isJsonPrimitive()) {
                value = valueElement.getAsJsonPrimitive().getAsString();
            } else {
                value = "UNSUPPORTED_TYPE";
            }
            entries.put(entry.getKey(), value);
        }
        return entries;
    }


    //{Greeting}
    public static String Greeting() {
        // Picks a greeting from the server's local hour in bands 6–8, 9–11, exactly 12, 13–17 and
        // 18–22. Hours 23 through 5 fall through to the last return. At 12:30 the hour is 12,
        // giving the noon text, and at 05:59 the hour is 5, giving the final text.
        int hour = ZonedDateTime.now(ZoneId.systemDefault()).getHour();
        if (hour >= 6 && hour < 9) return  "早上好";
        if (hour >= 9 && hour < 12) return  "上午好";
        if (hour == 12) return  "中午好";
        if (hour >= 13 && hour < 18) return "下午好";
        if (hour >= 18 && hour < 23) return  "晚上好";
        return "夜深了";
    }
    //{Type}
    public static String getTypeByLetter(String letter) {
        // Null, empty, "g" and any unknown letter all map to the same label. Lowercasing first
        // makes "C" and "c" give the same result.
        if (letter == null || letter.isEmpty()) return "其他";

        return switch (letter.toLowerCase()) {
            case "a" -> "动画";
            case "b" -> "漫画";
            case "c" -> "游戏";
            case "d" -> "文学";
            case "e" -> "原创";
            case "f" -> "网络";
            case "g" -> "其他";
            case "h" -> "影视";
            case "i" -> "诗词";
            case "j" -> "网易云";
            case "k" -> "哲学";
            case "l" -> "抖机灵";
            default -> "其他";
        };
    }
    //{from_who}/{from}
    public static String returnNullStr(String inputstr) {
        // The text "null" in any case, which getStringStringMap stores for JSON nulls, becomes
        // empty. An empty string gets a fallback name instead, and anything else passes through
        // unchanged.
        if (Objects.equals(inputstr.toLowerCase(), "null")) {
            return "";
        }
        if (Objects.equals(inputstr.toLowerCase(), "")) {
            return "无名";
        }
        return inputstr;
    }

    /**
     * Copies the bundled config.yml only when no file exists yet, so an edited config is kept, and
     * then parses it into the static config. A failed copy is reported and rethrown as
     * RuntimeException, which ends onEnable before the listener is registered.
     */
    public void loadConfig() {
        ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
        this.configFile = new File(getDataFolder(), "config.yml");

        if (!configFile.exists()) {
            try(InputStream in = getResource("config.yml")) {
                if (in == null) {
                    throw new IllegalArgumentException("无法找到内置配置文件");
                }
                // The data folder already exists here because onEnable created its jsons subfolder
                // first. Files.copy does not create parent directories itself.
                Files.copy(in, configFile.toPath());
                console.sendRichMessage(hitoConst.PREFIX+" <green>已创建默认配置文件!</green>");
            } catch (Exception e) {
                console.sendRichMessage(hitoConst.PREFIX+" <red>无法创建配置文件!</red>");
                getLogger().severe(e.getMessage());
                throw new RuntimeException(e);
            }
        }

        config = YamlConfiguration.loadConfiguration(configFile);
    }


    /**
     * Re-reads config.yml from the file remembered by loadConfig without recopying the default,
     * then rebuilds dataPool. playerData is untouched and still references the old entry maps, so
     * a player's current quote survives the reload. Errors are logged here and not rethrown.
     */
    private void reloadConfiguration() {
        ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
        try {
            // 重新加载配置
            config = YamlConfiguration.loadConfiguration(configFile);

            // loadDataFiles only appends, so without this clear every reload would add a second
            // copy of every entry.
            dataPool.clear();
            File dataFolder = new File(getDataFolder(), "jsons");
            loadDataFiles(dataFolder);

            console.sendRichMessage(hitoConst.PREFIX+" <green>配置重载成功!</green>");
        } catch (Exception e) {
            console.sendRichMessage(hitoConst.PREFIX+" <red>配置重载失败!</red>");
            getLogger().severe(e.getMessage());
        }
    }

    //命令处理
    private static final List<String> SUB_COMMANDS = Arrays.asList("reload", "modify", "send");
    @Override
    public boolean onCommand(@NotNull CommandSender sender, Command cmd, @NotNull String label, String[] args) {
        // Only a different command name returns false. Every /hitokoto path returns true, so
        // Bukkit never prints the plugin.yml usage text.
        if (!cmd.getName().equalsIgnoreCase("hitokoto")) {
            return false;
        }

        if (args.length == 0) {
            sender.sendRichMessage("""
                <aqua>Hitokoto 插件</aqua>
                    <gray>版本:</gray> <yellow>2.0</yellow>
                    <gray>作者:</gray> <green>plugindev</green>
                    <gray>用法:</gray>
                    <gray>/hitokoto reload</gray> - 重载插件配置
                    <gray>/hitokoto modify <玩家> [ID]</gray> - 指定或随机设置某玩家的一言
                    <gray>/hitokoto send <玩家></gray> - 为指定玩家发送它的一言内容
                """);
            return true;
        }

        // Subcommands match case-insensitively, and each branch checks its own permission before
        // reading further arguments.
        switch (args[0].toLowerCase()) {
            case "reload" -> {
                if (!sender.hasPermission("hitokoto.reload")) {
                    sender.sendRichMessage(hitoConst.PREFIX+" <red>你没有执行该命令的权限!</red>");
                    return true;
                }
                reloadConfiguration();
                sender.sendRichMessage(hitoConst.PREFIX+" <green>已重载配置!</green>");
            }
            case "modify" -> {
                if (!sender.hasPermission("hitokoto.modify")) {
                    sender.sendRichMessage(hitoConst.PREFIX+" <red>你没有执行该命令的权限!</red>");
                    return true;
                }

                if (args.length < 2) {
                    sender.sendRichMessage(hitoConst.PREFIX+" <red>用法: /hitokoto modify <玩家> [ID]</red>");
                    return true;
                }

                // getPlayerExact matches the full name only, so a partial name is refused rather
                // than resolved.
                Player target = Bukkit.getPlayerExact(args[1]);
                if (target == null || !target.isOnline()) {
                    sender.sendRichMessage(hitoConst.PREFIX+" <red>玩家不在线或不存在!</red>");
                    return true;
                }

                // The old record is removed first. If the pool is empty, no entry is stored and the
                // player is left with none.
                if (args.length == 2) {
                    // 移除旧记录
                    playerData.remove(target.getUniqueId());
                    // Passing null makes assignHitokotoToPlayer pick a random pool entry.
                    HitokotoUtils.assignHitokotoToPlayer(target,null);
                    sender.sendRichMessage(hitoConst.PREFIX+" <green>已为玩家 " + target.getName() + " 分配随机的新的一言</green>");
                    return true;
                }

                int id;
                try {
                    // A non-numeric id becomes -1, so it hits the same range check and error
                    // message as a negative id.
                    id = Integer.parseInt(args[2]);
                } catch (NumberFormatException e) {
                    id = -1;
                }
                // Ids are 0-based positions in the pool. With 250 entries, valid ids run from 0 to
                // 249. A refused id leaves the old record, which a valid one replaces.
                if (id < 0 || id >= dataPool.size()) {
                    sender.sendRichMessage(hitoConst.PREFIX+" <red>输入数据错误:应为 0 至 " + (dataPool.size()-1) +" 之间的整数</red>");
                    return true;
                }
                Map<String,String> entry = dataPool.get(id);

                // A validated id always gives a non-null entry on a non-empty pool, so the
                // player's record is replaced with exactly that entry.
                HitokotoUtils.assignHitokotoToPlayer(target,entry);
                sender.sendRichMessage(hitoConst.PREFIX+" <green>已为玩家 " + target.getName() + " 分配ID为 " + id + " 的新的一言</green>");
            }
            case "send" -> {
                if (!sender.hasPermission("hitokoto.send")) {
                    sender.sendRichMessage(hitoConst.PREFIX+" <red>你没有执行该命令的权限!</red>");
                    return true;
                }

                if (args.length < 2) {
                    sender.sendRichMessage(hitoConst.PREFIX+" <red>用法: /hitokoto send <玩家></red>");
                    return true;
                }

                Player target = Bukkit.getPlayerExact(args[1]);
                if (target == null || !target.isOnline()) {
                    sender.sendRichMessage(hitoConst.PREFIX+" <red>玩家不在线或不存在!</red>");
                    return true;
                }

                // If the player has no assigned entry nothing is sent, but the sender still
                // receives the confirmation below.
                HitokotoUtils.sendHitokotoMessage(target);
                sender.sendRichMessage(hitoConst.PREFIX+" <green>已为玩家 " + target.getName() + " 发送一言</green>");
            }
            default -> sender.sendRichMessage(hitoConst.PREFIX+" <red>未知子命令，请输入 /hitokoto 查看帮助</red>");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, Command command, @NotNull String alias, String[] args) {
        if (!command.getName().equalsIgnoreCase("hitokoto")) return Collections.emptyList();

        if (args.length == 1) {
            // 第一个参数补全子命令
            String partial = args[0].toLowerCase();
            // Prefix match on the lowercased first argument, so an empty argument lists all three
            // subcommands.
            return SUB_COMMANDS.stream()
                    .filter(sub -> sub.startsWith(partial))
                    .collect(Collectors.toList());

        } else if (args.length == 2) {
            // 第二个参数补全玩家名

            String sub = args[0].toLowerCase();
            if (sub.equals("modify")||sub.equals("send")) {
                // Offers online names that start with the typed text, ignoring case, only for the
                // two subcommands that take a player.
                return Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase()))
                        .collect(Collectors.toList());
            }

        } else if (args.length == 3) {
            // 第三个参数补全一言ID提示

            if (args[0].equalsIgnoreCase("modify")) {
                // Returns a literal hint rather than the pool's actual ids.
                return Collections.singletonList("<id>");
            }
        }

        return Collections.emptyList();
    }
}
