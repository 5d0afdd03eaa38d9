/*
 * Loads quote entries from JSON files into a shared pool when the plugin is enabled, and serves
 * per-player lookups and a time-of-day greeting. onEnable requires PlaceholderAPI and registers
 * the placeholder expansion. It then reads a.json through l.json from the jsons data subfolder
 * into dataPool and registers the join/quit listener that fills playerData. dataPool is filled
 * once here and read by the listener. playerData maps an online player's UUID to one pool entry
 * and is read through getPlayerData. Each entry is a flat string-to-string map built from one JSON
 * object.
 */
package com.gallabex;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class hito extends JavaPlugin {
    /**
     * Filled in file-letter order during onEnable, before the listener that picks random elements
     * from it is registered.
     */
    public static final List<Map<String, String>> dataPool = new ArrayList<>();
    /**
     * Holds the same map instances that sit in dataPool, added on join and removed on quit.
     */
    static final Map<UUID, Map<String, String>> playerData = new ConcurrentHashMap<>();
    /**
     * Start timestamp, read once at the end of onEnable to report the startup time.
     */
    private final AtomicLong enableTime = new AtomicLong();

    @Override
    public void onEnable() {
        enableTime.set(System.currentTimeMillis());

        ConsoleCommandSender console
                = Bukkit.getServer().getConsoleSender();

        // 1. 初始化PAPI钩子
        if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            console.sendRichMessage(hitoConst.PAPIFAILED);
            // Disabling and returning here means no placeholder, data or listener is set up.
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        // 2. 注册占位符
        new hitoPlaceholder(this).register();

        console.sendRichMessage(hitoConst.PAPISUCCESS);

        // 3. 初始化数据目录
        File dataFolder = new File(getDataFolder(), "jsons");
        // mkdirs is tried only when the folder is missing. If it fails, enable stops before
        // loading data or registering the listener, while the placeholder stays registered.
        if (!dataFolder.exists() && !dataFolder.mkdirs()) {
            getLogger().severe("无法创建数据目录！");
            return;
        }

        // 4. 加载JSON数据文件
        loadDataFiles(dataFolder);

        console.sendRichMessage(hitoConst.FILEESTABLISHED);

        // 5. 注册事件监听
        getServer().getPluginManager().registerEvents(new hitoEvents(), this);

        console.sendRichMessage(hitoConst.LISTENERRUNNING);

        // 6. 完成启动
        long totalTime = System.currentTimeMillis() - enableTime.get();
        console.sendRichMessage(hitoConst.ONENABLE
                + "<gray>("
                + totalTime + "ms)"
                + "</gray>");
    }

    @Override
    public void onDisable() {
        ConsoleCommandSender console
                = Bukkit.getServer().getConsoleSender();

        console.sendRichMessage(hitoConst.ONDISABLE);
    }

    /**
     * Returns an empty string when the player has no assigned entry and also when the entry lacks
     * the key, so it never returns null.
     */
    public String getPlayerData(UUID uuid, String key) {
        Map<String, String> data = playerData.get(uuid);
        return data != null
                ? data.getOrDefault(key, "")
                : "";
    }

    // 私有方法，用于加载Hito Json文件
    private void loadDataFiles(File folder) {
        // Tries exactly twelve fixed names, a.json through l.json. Other files in the folder are
        // ignored, and missing ones are skipped without a message.
        for (char c = 'a';
             c <= 'l';
             c++) {
            File file
                    = new File(folder, c
                    + ".json");

            if (file.exists()) {
                // Each file has its own try block, so a read or parse failure is logged and the
                // loop goes on with the next letter.
                try (FileReader ignored = new
                                                FileReader(file)) {

                    String content
                            = Files.readString(file.toPath());
                    JsonElement element
                            = JsonParser.parseString(content);

                    if (element.isJsonArray()) {
                        JsonArray array
                                = element.getAsJsonArray();

                        for (JsonElement item : array) {
                            // Nulls, primitives and nested arrays are skipped with a warning, so
                            // only objects become pool entries.
                            if (item == null ||
                                    item.isJsonNull()
                                            || !item.isJsonObject()) {
                                getLogger().warning("无效数组元素:"
                                        + file.getName());
                                continue;
                            }

                            Map<String, String> entries =
                                    getStringStringMap(item);
                            dataPool.add(entries);
                        }
                    } else {
                        getLogger().warning("文件不是数组格式: "
                                + file.getName());
                    }
                } catch (Exception e) {
                    getLogger().severe("加载文件失败: "
                            + file.getName()
                            + "\n错误: "
                            + e.getMessage());
                }
            }
        }

        // Reports the total pool size after all twelve names have been tried.
        Bukkit.getServer().getConsoleSender().sendRichMessage("<white>[<aqua>Hito</aqua>]</white>"
        + " <green>已加载Hito条目数:</green><yellow>" + dataPool.size() + "</yellow>");
    }

    /**
     * Flattens one JSON object into strings: JSON null becomes the text null, primitives use their
     * string form, and arrays or objects become UNSUPPORTED_TYPE. For example, {"id":5,"tags":[]}
     * gives id = "5" and tags = "UNSUPPORTED_TYPE".
     */
    @NotNull
    private static Map<String, String>
    getStringStringMap(JsonElement item) {
        JsonObject json =
                item.getAsJsonObject();
        Map<String, String> entries =
                new HashMap<>();

        for (Map.Entry<String, JsonElement> entry
                : json.entrySet()) {

            JsonElement value =
                    entry.getValue();
            String strValue;
            if (value.isJsonNull()) {
                strValue = "null"; // 处理null值
            } else if (value.isJsonPrimitive()) {
                strValue = value
                        .getAsJsonPrimitive()
                        .getAsString();
                // 统一转为字符串
            } else {
                strValue
                        = "UNSUPPORTED_TYPE";
            }
            entries.put(entry.getKey(),
                    strValue);

        }
        return entries;
    }

    /**
     * Picks a greeting from the hour in the server's default time zone, checking the ranges in
     * order. Hours 0 to 5 and 23 match none of them and fall through to the last return. Hour 12
     * alone has its own value, so 12:40 returns the third string.
     */
    public static String Greeting() {
        ZonedDateTime time = ZonedDateTime.now(ZoneId.systemDefault());
        int hour = time.getHour();

        if (hour >= 6
                && hour < 9)
            return "早上好";

        if (hour
                >= 9 && hour < 12)
            return "上午好";

        if (hour == 12)
            return "中午好";

        if (hour >= 13
                && hour < 18)
            return "下午好";

        if (hour >= 18 &&
                hour < 23)
            return "晚上好";

        return "夜深了";
    }
}
