/*
 * Keeps a list of ActionBarHolder entries, one added per player only when no entry matches, and
 * creates, updates, clears or removes them, resending the component after each text or flag
 * change. enablePlayer and clearText wait until inCleanup is false and then raise updatingData,
 * while disablePlayer waits on updatingData and raises inCleanup, so edits and removals wait for
 * each other through these two busy-wait flags.
 */
package solleza.solleza;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class ActionBarManager
{
	public List<ActionBarHolder> data = new ArrayList<ActionBarHolder>();
	public boolean inCleanup = false;
	public boolean updatingData = false;

	public void setData(Player p, String displayText)
	{		
		// Changes only the text; with setRefresh false, a player without an entry gets none
		// created.
		enablePlayer(p, displayText, true, true, false);
	}
	public void setData(Player p, boolean autoRefresh)
	{
		// Changes only the refresh flag; the empty text is ignored because setText is false.
		enablePlayer(p, "", autoRefresh, false, true);
	}
	public void enablePlayer(Player p, String displayText, boolean autoRefresh)
	{
		enablePlayer(p, displayText, autoRefresh, true, true);
	}
	public void enablePlayer(Player p, String displayText, boolean autoRefresh, boolean setText, boolean setRefresh)
	{
		try
		{
			// An interrupt just ends the wait early and the update proceeds.
			while (inCleanup) { Thread.sleep(1); }
		}
		catch (InterruptedException e) { }
		updatingData = true;
		boolean found = false;
		int i = 0;
		try
		{
			while (i < data.size()) {
				// Players are matched by reference, not by equals.
				if (data.get(i).player != p) {
					i++;
				}
				else
				{
					found = true;
					if (setText)
					{
						data.get(i).actionBarMessage = displayText;
						data.get(i).actionBarMessageComp = new TextComponent(displayText);
					}
					if (setRefresh)
					{
						data.get(i).autoRefresh = autoRefresh;
					}
					data.get(i).updateActionBar();
					break;
				}
			}
			// Only the full overload creates entries, because both flags must be true.
			if (setText && setRefresh && !found)
			{
				ActionBarHolder abh = new ActionBarHolder();
				abh.player = p;
				abh.actionBarMessage = displayText;
				abh.actionBarMessageComp = new TextComponent(displayText);
				abh.autoRefresh = autoRefresh;
				abh.updateActionBar();
				data.add(abh);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		updatingData = false;
	}
	public void clearText(Player p)
	{
		try
		{
			while (inCleanup) { Thread.sleep(1); }
		}
		catch (InterruptedException e) { }
		updatingData = true;
		for (int i=0; i<data.size(); i++)
		{
			if (data.get(i).player == p)
			{
				data.get(i).actionBarMessage = "";
				data.get(i).actionBarMessageComp = new TextComponent("");
				data.get(i).updateActionBar();
				break;
			}
		}
		updatingData = false;
	}
	public void disablePlayer(Player p)
	{
		try
		{
			while (updatingData) { Thread.sleep(1); }
		}
		catch (InterruptedException e) { }
		inCleanup = true;
		try
		{
			// Stops at the first match from the end, so only one entry is removed.
			for (int i=data.size() - 1; i>=0; i--)
			{
				if (data.get(i).player == p)
				{
					data.remove(i);
					break;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		inCleanup = false;
	}
}
