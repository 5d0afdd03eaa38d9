package com.gallabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.StandInServer;

// 在替身服务器中运行插件, 就像服主运行它一样
class HitoTest {
    @TempDir
    File dir;

    private String run(Object... steps) {
        return StandInServer.run(dir, List.of(steps), "target/classes");
    }

    /** a.json: one entry beside a number; b.json: no array; c.json: one entry; d.json: broken. */
    private void entries() throws IOException {
        File jsons = new File(dir, "plugins/Hito/jsons");
        jsons.mkdirs();
        Files.writeString(new File(jsons, "a.json").toPath(),
                "[{\"hitokoto\":\"一\",\"from\":\"书一\",\"from_who\":\"某人\",\"creator\":\"c\"},7]");
        Files.writeString(new File(jsons, "b.json").toPath(), "{}");
        Files.writeString(new File(jsons, "c.json").toPath(),
                "[{\"hitokoto\":\"二\",\"from\":\"书二\",\"from_who\":\"作者\",\"creator\":\"c\"}]");
        Files.writeString(new File(jsons, "d.json").toPath(), "[{");
    }

    private static List<String> sentTo(String player, String out) {
        return out.lines().filter(line -> line.startsWith("[to " + player + "] ")).toList();
    }

    @Test
    void enableNeedsPlaceholderApiThenLoadsTheJsons() throws IOException {
        String without = StandInServer.run(dir, List.of("join Alice", "papi Alice [%hito_hitokoto%]"),
                "--no-placeholderapi", "target/classes");
        assertTrue(without.contains("<red>未找到 PlaceholderAPI! 插件将自动禁用!</red>\n<white>[<aqua>Hito</aqua>]</white> <red>插件已禁用!</red>"));
        assertFalse(without.contains("事件监听器已注册!"));
        assertTrue(sentTo("Alice", without).isEmpty());
        assertTrue(without.contains("\n[%hito_hitokoto%]\n"));
        assertFalse(new File(dir, "plugins/Hito/jsons").exists());

        String fresh = run();
        assertTrue(new File(dir, "plugins/Hito/jsons").isDirectory());
        assertTrue(fresh.contains("已加载Hito条目数:</green><yellow>0</yellow>"));

        entries();
        String out = run("papi Alice [%hito_greeting%]");
        assertTrue(out.contains("已挂钩 PlaceholderAPI!"));
        assertTrue(out.contains("[WARNING] [Hito] 无效数组元素:a.json"));
        assertTrue(out.contains("[WARNING] [Hito] 文件不是数组格式: b.json"));
        assertTrue(out.contains("[SEVERE] [Hito] 加载文件失败: d.json"));
        assertTrue(out.contains("已加载Hito条目数:</green><yellow>2</yellow>"));
        assertTrue(out.contains("JSON文件读取完成!") && out.contains("事件监听器已注册!") && out.contains("插件已启用!"));
        // The expansion is registered: a player never seen gets "".
        assertTrue(out.contains("\n[]\n"));
    }

    @Test
    void joinGivesAndShowsAnEntryAndQuitDropsIt() throws IOException {
        String empty = run("join Alice", "papi Alice [%hito_hitokoto%]");
        assertTrue(sentTo("Alice", empty).isEmpty());
        assertFalse(empty.contains("Exception"), empty);
        assertTrue(empty.contains("\n[]\n"));

        entries();
        String out = run("join Alice", "papi Alice %hito_hitokoto%|%hito_from%|%hito_from_who%", "quit Alice",
                "papi Alice [%hito_hitokoto%]");
        String[] given = out.lines().filter(line -> line.contains("|书")).findFirst().orElseThrow().split("\\|");
        assertEquals(List.of("[to Alice] <yellow>一言:</yellow><aqua>" + given[0] + "</aqua>",
                "[to Alice] <gray>——" + given[1] + "(" + given[2] + ")</gray>"), sentTo("Alice", out));
        assertTrue(out.contains("\n[]\n"));
    }

    @Test
    void placeholdersGiveTheGreetingAndAnyKeyOfThePlayersEntry() throws IOException {
        entries();
        String out = run("join Alice", "papi Alice %hito_greeting%|%hito_creator%|[%hito_nokey%]",
                "papi Nobody [%hito_greeting%][%hito_creator%]");
        assertTrue(out.contains("\n" + hito.Greeting() + "|c|[]\n"));
        assertTrue(out.contains("\n[][]\n"));
    }
}
