/*
 * Holds the fixed console messages used by the main class. Each is built on PREFIX and written in
 * rich-text tags that sendRichMessage renders as colored text.
 */
package com.gallabex;

public class hitoConst {
    /**
     * The trailing space separates the bracketed tag from each message's text.
     */
    public static final String PREFIX = "<white>[<aqua>Hito</aqua>]</white> ";
    public static final String ONENABLE =
            PREFIX + "<green>插件已启用!</green>";
    public static final String ONDISABLE =
            PREFIX + "<red>插件已禁用!</red>";
    public static final String PAPISUCCESS =
            PREFIX + "<green>已挂钩 PlaceholderAPI!</green>";
    public static final String PAPIFAILED =
            PREFIX + "<red>未找到 PlaceholderAPI! 插件将自动禁用!</red>";
    public static final String LISTENERRUNNING =
            PREFIX + "<green>事件监听器已注册!</green>";
    public static final String FILEESTABLISHED =
            PREFIX + "<green>JSON文件读取完成!</green>";
}
