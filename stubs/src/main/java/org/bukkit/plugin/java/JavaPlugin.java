// 替身: Paper/Bukkit API 的 org.bukkit.plugin.java.JavaPlugin, 只有插件调用的成员; 由替身服务器创建并 init
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private URL source;
    private Logger logger;

    /** source 是插件 jar (或类目录) 的根, getResource 只从这里读取. */
    public final void init(Server server, String name, File dataFolder, URL source, Logger logger) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.source = source;
        this.logger = logger;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return null;
    }

    public final Server getServer() {
        return server;
    }

    @Override
    public final String getName() {
        return name;
    }

    /** plugins/<插件名>/; 与真实服务器一样不会自动创建. */
    public final File getDataFolder() {
        return dataFolder;
    }

    /** 插件自己 jar 中的文件, 没有时为 null. */
    public final InputStream getResource(String filename) {
        try {
            return new URL(source, filename).openStream();
        } catch (IOException e) {
            return null;
        }
    }

    public final Logger getLogger() {
        return logger;
    }
}
