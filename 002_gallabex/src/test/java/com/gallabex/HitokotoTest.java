package com.gallabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.StandInServer;

// 在替身服务器中运行插件, 就像服主运行它一样
class HitokotoTest {
    @TempDir
    File dir;

    private String run(Object... steps) {
        return StandInServer.run(dir, List.of(steps), "target/classes", "target/test-classes");
    }

    /** plugins/Hitokoto/ 下的文件; 作为 Runnable 可在服务器运行时写入. */
    private Runnable write(String path, String text) {
        return () -> {
            try {
                File file = new File(dir, "plugins/Hitokoto/" + path);
                file.getParentFile().mkdirs();
                Files.writeString(file.toPath(), text);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }

    private static String entry(int id, String text, String type, String fromWho) {
        return "{\"id\":" + id + ",\"uuid\":\"u" + id + "\",\"hitokoto\":\"" + text + "\",\"type\":\"" + type
                + "\",\"from\":\"书" + id + "\",\"from_who\":" + fromWho + ",\"creator\":\"c" + id + "\",\"creator_uid\":"
                + id + ",\"reviewer\":7,\"commit_from\":\"web\",\"created_at\":\"170000000" + id + "\",\"length\":1}";
    }

    /** ids 0-2 in a.json (beside a number), a b.json that is no array, ids 3-4 in c.json, a broken d.json. */
    private void entries() {
        write("jsons/a.json", "[" + entry(0, "一", "a", "null") + "," + entry(1, "二", "c", "\"\"") + ",42,"
                + entry(2, "三", "l", "\"某人\"") + "]").run();
        write("jsons/b.json", "{\"not\":\"an array\"}").run();
        write("jsons/c.json", "[" + entry(3, "四", "z", "\"作者\"") + "," + entry(4, "五", "b", "null") + "]").run();
        write("jsons/d.json", "[{").run();
    }

    private static List<String> sentTo(String player, String out) {
        return out.lines().filter(line -> line.startsWith("[to " + player + "] ")).toList();
    }

    @Test
    void enableHooksPlaceholderApiCreatesItsFilesAndLoadsTheJsonsInLetterOrder() {
        String bare = StandInServer.run(dir, List.of("hitokoto modify"), "--no-placeholderapi", "target/classes");
        assertTrue(bare.contains("挂钩失败: <aqua>PlaceholderAPI</aqua>!"));
        assertTrue(bare.contains("条目数:</green><yellow>0</yellow>"));
        assertTrue(bare.contains("已创建默认配置文件!"));
        assertTrue(bare.contains("插件已启用!"));
        assertTrue(bare.contains("用法: /hitokoto modify"));
        assertTrue(new File(dir, "plugins/Hitokoto/jsons").isDirectory());
        assertTrue(new File(dir, "plugins/Hitokoto/config.yml").isFile());

        entries();
        String out = run("join Alice", "hitokoto modify Alice 3", "papi Alice %hitokoto_hitokoto%");
        assertTrue(out.contains("挂钩成功: <aqua>PlaceholderAPI</aqua>!"));
        assertTrue(out.contains("[WARNING] [Hitokoto] 无效数组元素:a.json"));
        assertTrue(out.contains("[WARNING] [Hitokoto] 文件不是数组格式: b.json"));
        assertTrue(out.contains("[SEVERE] [Hitokoto] 加载文件失败: d.json"));
        assertTrue(out.contains("条目数:</green><yellow>5</yellow>"));
        assertFalse(out.contains("已创建默认配置文件!"));
        // id 3 is the first entry of c.json: ids run on across files, and the number took none.
        assertTrue(out.contains("\n四\n"));
    }

    @Test
    void joinGivesAnEntryAndSendsTheFormatWithEveryTokenFilledAndQuitDropsIt() {
        entries();
        String out = run("join Alice", "papi Alice %hitokoto_hitokoto%|%hitokoto_from%", "quit Alice",
                "papi Alice [%hitokoto_hitokoto%]");
        String[] given = out.lines().filter(line -> line.contains("|书")).findFirst().orElseThrow().split("\\|");
        List<String> sent = sentTo("Alice", out);
        assertEquals(3, sent.size());
        assertTrue(sent.get(0).contains(Hitokoto.Greeting() + ", Alice!"));
        assertTrue(sent.get(1).contains("<aqua>" + given[0] + "</aqua>") && sent.get(1).contains("《" + given[1] + "》"));
        assertTrue(sent.stream().noneMatch(line -> line.contains("%")), String.join("\n", sent));
        assertTrue(out.contains("\n[]\n"));

        write("config.yml", "EnableOnjoin: false\n").run();
        String quiet = run("join Bob", "papi Bob [%hitokoto_uuid%]");
        assertTrue(sentTo("Bob", quiet).isEmpty());
        assertTrue(quiet.matches("(?s).*\n\\[u\\d]\n.*"));
    }

    @Test
    void hitokotoAlonePrintsTheHelpAndAnUnknownSubcommandTheHint() {
        String out = run("hitokoto", "hitokoto foo");
        assertTrue(out.contains("<aqua>Hitokoto 插件</aqua>"));
        assertTrue(out.contains("<gray>/hitokoto send <玩家></gray> - 为指定玩家发送它的一言内容"));
        assertTrue(out.contains("未知子命令，请输入 /hitokoto 查看帮助"));
    }

    @Test
    void reloadRereadsConfigAndJsonsWithoutDoublingAndNeedsThePermission() {
        entries();
        String out = run("join Alice", "Alice: /hitokoto reload",
                write("jsons/e.json", "[" + entry(5, "六", "d", "null") + "]"), write("config.yml", "EnableOnjoin: false\n"),
                "hitokoto reload", "join Bob", "hitokoto modify Bob 5", "papi Bob %hitokoto_hitokoto%");
        assertTrue(out.contains("[to Alice] <white>[<aqua>Hitokoto</aqua>]</white> <red>你没有执行该命令的权限!</red>"));
        assertEquals(2, out.split("条目数:</green><yellow>5</yellow>").length);
        assertTrue(out.contains("条目数:</green><yellow>6</yellow>"));
        assertTrue(out.contains("配置重载成功!") && out.contains("已重载配置!"));
        assertTrue(sentTo("Bob", out).isEmpty());
        assertTrue(out.contains("\n六\n"));
    }

    @Test
    void modifyGivesARandomOrTheGivenEntry() {
        entries();
        String out = run("join Alice", "join Bob", "hitokoto modify", "hitokoto modify Zed", "hitokoto modify Alice 1",
                "hitokoto modify Alice 5", "hitokoto modify Alice x", "papi Alice [%hitokoto_hitokoto%]",
                "Bob: /hitokoto modify Alice 4", "papi Alice [%hitokoto_hitokoto%]", "hitokoto modify Alice",
                "papi Alice <%hitokoto_uuid%>");
        assertTrue(out.contains("用法: /hitokoto modify <玩家> [ID]"));
        assertTrue(out.contains("玩家不在线或不存在!"));
        // An id out of range or not a number is refused, and the player keeps its entry.
        assertEquals(3, out.split("输入数据错误:应为 0 至 4 之间的整数").length);
        assertTrue(out.contains("已为玩家 Alice 分配ID为 1 的新的一言"));
        assertTrue(out.contains("[to Bob] <white>[<aqua>Hitokoto</aqua>]</white> <red>你没有执行该命令的权限!</red>"));
        assertEquals(3, out.split("\n\\[二]\n").length);
        assertTrue(out.contains("已为玩家 Alice 分配随机的新的一言"));
        assertTrue(out.matches("(?s).*\n<u\\d>\n.*"));
    }

    @Test
    void sendSendsThePlayerItsEntryInTheFormat() {
        entries();
        write("config.yml", "EnableOnjoin: false\nFormat: \"%target%: %hitokoto% (%type%)\"\n").run();
        String out = run("join Alice", "join Bob", "hitokoto modify Alice 2", "hitokoto send", "hitokoto send Zed",
                "Bob: /hitokoto send Alice", "hitokoto send Alice");
        assertTrue(out.contains("用法: /hitokoto send <玩家>"));
        assertTrue(out.contains("玩家不在线或不存在!"));
        assertTrue(out.contains("[to Bob] <white>[<aqua>Hitokoto</aqua>]</white> <red>你没有执行该命令的权限!</red>"));
        assertTrue(out.contains("已为玩家 Alice 发送一言"));
        assertEquals(List.of("[to Alice] Alice: 三 (抖机灵)"), sentTo("Alice", out));
    }

    @Test
    void tabCompletesSubcommandsPlayersAndTheIdHint() {
        String out = run("join Alice", "join Bob", "tab Alice /hitokoto ", "tab Alice /hitokoto RE", "tab Alice /hitokoto send a",
                "tab Alice /hitokoto modify Bob ", "tab Alice /hitokoto reload x");
        assertTrue(out.contains("\n[tab Alice] reload, modify, send\n[tab Alice] reload\n[tab Alice] Alice\n"
                + "[tab Alice] <id>\n[tab Alice] \n"));
    }

    @Test
    void placeholdersGiveTheGreetingTheTypeNameFromWhoAndAnyKey() {
        entries();
        String out = run("join Alice", "hitokoto modify Alice 0",
                "papi Alice %hitokoto_greeting%|%hitokoto_type%|[%hitokoto_from_who%]|%hitokoto_creator%|[%hitokoto_nokey%]",
                "hitokoto modify Alice 1", "papi Alice %hitokoto_TYPE%|[%hitokoto_FROM_WHO%]",
                "papi Nobody [%hitokoto_greeting%][%hitokoto_hitokoto%]");
        assertTrue(out.contains("\n" + Hitokoto.Greeting() + "|动画|[]|c0|[]\n"));
        assertTrue(out.contains("\n游戏|[无名]\n"));
        assertTrue(out.contains("\n[][]\n"));
    }

    @Test
    void apiGetsAndSetsThePlayersEntryAndNamesTheCallingPlugin() {
        entries();
        String out = run("join Alice", "apicaller Alice 3", "apicaller Alice 5", "apicaller Alice");
        List<String> calls = out.lines().filter(line -> line.startsWith("set: ") || line.startsWith("get: ")).toList();
        assertEquals(List.of("set: true", "get: 四", "set: false", "get: 四", "get: 四"), calls);
        // Each of the five calls names the calling plug-in on the console.
        assertEquals(6, out.split("<green>被挂钩: <aqua>apicaller</aqua>!</green>\n").length);
    }

    @Test
    void greetingFollowsTheServersHour() {
        String[] byHour = new String[24];
        Arrays.fill(byHour, 0, 6, "夜深了");
        Arrays.fill(byHour, 6, 9, "早上好");
        Arrays.fill(byHour, 9, 12, "上午好");
        byHour[12] = "中午好";
        Arrays.fill(byHour, 13, 18, "下午好");
        Arrays.fill(byHour, 18, 23, "晚上好");
        byHour[23] = "夜深了";
        TimeZone saved = TimeZone.getDefault();
        try {
            for (int hour = 0; hour < 24; hour++) {
                // A whole-hour zone offset puts the server's clock at this hour.
                int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
                TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
                assertEquals(byHour[hour], Hitokoto.Greeting(), "hour " + hour);
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    void typeLettersAndNullTextsMapAsTheFormatShowsThem() {
        String[] names = "动画 漫画 游戏 文学 原创 网络 其他 影视 诗词 网易云 哲学 抖机灵".split(" ");
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], Hitokoto.getTypeByLetter(String.valueOf((char) ('a' + i))));
        }
        assertEquals("抖机灵", Hitokoto.getTypeByLetter("L"));
        for (String other : Arrays.asList(null, "", "m", "ab")) assertEquals("其他", Hitokoto.getTypeByLetter(other));
        assertEquals("", Hitokoto.returnNullStr("null"));
        assertEquals("", Hitokoto.returnNullStr("NULL"));
        assertEquals("无名", Hitokoto.returnNullStr(""));
        assertEquals("某人", Hitokoto.returnNullStr("某人"));
    }
}
