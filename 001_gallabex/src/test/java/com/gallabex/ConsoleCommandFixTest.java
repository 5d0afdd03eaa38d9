package com.gallabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.StandInServer;

// 在替身服务器中运行插件, 就像服主运行它一样
class ConsoleCommandFixTest {
    @TempDir
    File dir;

    private String run(Object... steps) {
        return StandInServer.run(dir, List.of(steps), "target/classes");
    }

    private File configFile() {
        return new File(dir, "plugins/ConsoleCommandFix/config.yml");
    }

    private Runnable edit(String yaml) {
        return () -> {
            try {
                configFile().getParentFile().mkdirs();
                Files.writeString(configFile().toPath(), yaml);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }

    @Test
    void enableCreatesTheDefaultConfigOnceAndRegistersTheListener() throws IOException {
        String first = run("join Alice", "Alice: /spawn");
        assertTrue(first.contains("已创建默认配置文件!"));
        assertTrue(first.contains("插件已启用!"));
        assertTrue(first.contains("\nAlice issued server command: /spawn\n"));
        assertTrue(first.contains("插件已禁用!"));
        try (InputStream bundled = getClass().getResourceAsStream("/config.yml")) {
            assertEquals(new String(bundled.readAllBytes(), StandardCharsets.UTF_8), Files.readString(configFile().toPath()));
        }

        edit("player: \"P %player% %command%\"\n").run();
        String second = run("join Alice", "Alice: /spawn");
        assertFalse(second.contains("已创建默认配置文件"));
        assertEquals("player: \"P %player% %command%\"\n", Files.readString(configFile().toPath()));
        assertTrue(second.contains("\nP Alice /spawn\n"));
    }

    @Test
    void commandsAreLoggedInTheOperatorFormatOrTheDefault() {
        edit("operator: \"OP %player% ran %command%\"\n").run();
        String out = run("join Alice", "join Bob op", "Alice: /spawn here", "Bob: /gamemode creative",
                "Bob: /say %player%");
        assertTrue(out.contains("\nAlice issued server command: /spawn here\n"));
        assertTrue(out.contains("\nOP Bob ran /gamemode creative\n"));
        // The name is filled first, so a %player% typed in the command stays as typed.
        assertTrue(out.contains("\nOP Bob ran /say %player%\n"));
    }

    @Test
    void ccfreloadAppliesEditsOnlyWhenAnOperatorOrTheConsoleReloads() {
        edit("player: \"A %player% %command%\"\n").run();
        String out = run("join Alice", "join Bob op",
                edit("player: \"B %player% %command%\"\n"), "Alice: /ccfreload", "Alice: /one",
                "Bob: /ccfreload", "Alice: /two",
                edit("enabled: false\n"), "ccfreload", "Alice: /three");
        assertTrue(out.contains("[to Alice] §r[§bConsoleCommandFix§r] §c你没有执行该命令的权限!"));
        assertTrue(out.contains("\nA Alice /one\n"));
        assertTrue(out.contains("[to Bob] §r[§bConsoleCommandFix§r] §a已重载配置!"));
        assertTrue(out.contains("\nB Alice /two\n"));
        assertFalse(out.contains("Alice /three"));
        assertEquals(3, out.split("配置重载成功!").length);
    }
}
