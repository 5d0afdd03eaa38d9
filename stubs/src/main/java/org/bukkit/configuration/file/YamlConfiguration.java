// 替身: Paper/Bukkit API 的 org.bukkit.configuration.file.YamlConfiguration; 用 snakeyaml 读取文件
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** 文件不存在或不是合法的 YAML 时, 与真实服务器一样得到空配置. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            if (new Yaml().load(reader) instanceof Map<?, ?> map) config.values.putAll(map);
        } catch (IOException | YAMLException ignored) {
        }
        return config;
    }
}
