// 替身: Paper/Bukkit API 的 org.bukkit.configuration.file.FileConfiguration, 只有插件调用的成员 (顶层键)
package org.bukkit.configuration.file;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class FileConfiguration {
    protected final Map<Object, Object> values = new HashMap<>();

    /** 缺少的键, 或值是列表/节点时, 返回 def. */
    public String getString(String path, String def) {
        Object value = values.get(path);
        return value == null || value instanceof Map || value instanceof Collection ? def : value.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        return values.get(path) instanceof Boolean value ? value : def;
    }
}
