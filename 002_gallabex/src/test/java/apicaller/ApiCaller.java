package apicaller;

import java.util.Map;

import com.gallabex.HitokotoAPI;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

// 测试用的另一个插件: /apicaller <玩家> [id] 先 setHitokoto (给出 id 时), 再 getHitokoto
public class ApiCaller extends JavaPlugin {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = Bukkit.getPlayerExact(args[0]);
        if (args.length > 1) sender.sendMessage("set: " + HitokotoAPI.setHitokoto(player, Integer.parseInt(args[1])));
        Map<String, String> entry = HitokotoAPI.getHitokoto(player);
        sender.sendMessage("get: " + (entry == null ? null : entry.get("hitokoto")));
        return true;
    }
}
