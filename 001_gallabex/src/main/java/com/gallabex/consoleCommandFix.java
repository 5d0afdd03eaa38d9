/*
 * Plugin entry point that keeps config.yml in a static configuration read by CommandListener and
 * handles the ccfreload command. onEnable loads the configuration before registering the listener.
 * On first run, loadConfig copies the bundled default into the data folder. reloadConfiguration
 * later re-reads that same file into the same static field.
 */
package com.gallabex;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class consoleCommandFix extends JavaPlugin {

    private File configFile;
    /**
     * Static so the listener can read it without a plugin reference; a reload puts a new object in
     * its place rather than changing the old one.
     */
    public static FileConfiguration config;


    @Override
    public void onEnable() {
        loadConfig();
        //注册监听器
        getServer().getPluginManager().registerEvents(new CommandListener(), this); // 注册监听器
        //向控制台发送开启消息
        ConsoleCommandSender console = Bukkit.getServer().getConsoleSender(); //获取控制台发送对象
        console.sendMessage("§r[§bConsoleCommandFix§r] §a插件已启用!"); //向控制台发送启用消息

    }

    @Override
    public void onDisable() {
        //获取控制台发送对象
        ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
        //向控制台发送关闭消息
        console.sendMessage("§r[§bConsoleCommandFix§r] §c插件已禁用!");
    }

    public void loadConfig() {
        File folder = getDataFolder();
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                getLogger().severe("无法创建Plugins\\ConsoleCommandFix目录");
                return;
            }
        }
        ConsoleCommandSender console = Bukkit.getServer().getConsoleSender(); //获取控制台发送对象
        configFile = new File(getDataFolder(), "config.yml");

        // Copies the bundled file only when none exists, so edits to an existing file are kept.
        if (!configFile.exists())
            try (InputStream in = getResource("config.yml")) {
                if (in == null) throw new IllegalArgumentException("无法找到内置配置文件");
                Files.copy(in, configFile.toPath());
                console.sendMessage("§r[§bConsoleCommandFix§r] §a已创建默认配置文件!");
            } catch (Exception e) {
                console.sendMessage("§r[§bConsoleCommandFix§r] §c无法创建配置文件!");
                getLogger().severe(e.getMessage());
                // Rethrowing lets the failure leave loadConfig and onEnable instead of continuing
                // without a file.
                throw new RuntimeException(e);
            }
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    /**
     * Re-reads configFile, the path set by loadConfig, so it relies on loadConfig having run
     * first.
     */
    private void reloadConfiguration() {
        // 获取控制台发送对象
        ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
        try {
            // 重新加载 config.yml
            config = YamlConfiguration.loadConfiguration(configFile);
            console.sendMessage("§r[§bConsoleCommandFix§r] §a配置重载成功!");
        } catch (Exception e) {
            console.sendMessage("§r[§bConsoleCommandFix§r] §c配置重载失败!");
            getLogger().severe(e.getMessage());
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("ccfreload")) {
            // Only operators may reload; other senders just get a refusal message.
            if (sender.isOp()) {
                reloadConfiguration();
                sender.sendMessage("§r[§bConsoleCommandFix§r] §a已重载配置!");
            } else {
                sender.sendMessage("§r[§bConsoleCommandFix§r] §c你没有执行该命令的权限!");
            }
        }
        // Returning true for every command stops Bukkit from printing the usage text.
        return true;
    }

}
