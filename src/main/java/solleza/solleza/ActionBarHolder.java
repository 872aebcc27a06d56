/*
 * Keeps one player's action-bar text, a matching chat component and an auto-refresh flag, and
 * pushes that component to the player's action bar on request.
 */
package solleza.solleza;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class ActionBarHolder
{
	public Player player = null;
	public String actionBarMessage = "";
	/**
	 * updateActionBar sends this component rather than actionBarMessage, so both fields must be
	 * changed together.
	 */
	public TextComponent actionBarMessageComp = new TextComponent("");
	public boolean autoRefresh = false;

	public void updateActionBar()
	{
		if (player != null)
		{
			// Send a message action bar.
			this.player.spigot().sendMessage(ChatMessageType.ACTION_BAR, this.actionBarMessageComp);
		}
	}
}
