package solleza.solleza.Share.Utilities;

import com.google.common.io.Resources;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Polls the Spigot legacy API for a resource's latest version and reports it to the console and to
 * permitted players.
 */
public class UpdateChecker {

	public Plugin plugin;
	public PluginConsole console;

	public String webVersion;
	public double webVersionDouble;
	public double pluginCurrentVersionDouble;

	private String webVersionUrlType1;
	private String webVersionUrlType2;
	private String webVersionUrlType3;

	public boolean versionCheckComplete;
	private boolean versionCheckCompleteType1;
	private boolean versionCheckCompleteType2;
	private boolean versionCheckCompleteType3;


	public int resourceId;
	public boolean updateWasFound;
	public boolean isBugFixRelease;
	public boolean isMajorRelease;

	private int schedulerId;

	public String updateNotifyPermissionNode;
	public List<String> playersWhoWereNotified;
	//MAJOR_ONLY, BUGFIXES_ONLY, MAJOR_AND_BUGFIXES; anything else always notifies
	public String updateNotifyType;

	public String webReleaseType;		//Say if newest version is a major release or patch


	public UpdateChecker(Plugin plugin, PluginConsole console, int resourceId){

		this.plugin = plugin;
		this.console = console;
		this.resourceId = resourceId;

		this.webReleaseType = "update";		//This is the default release type for old behavior
		this.updateNotifyPermissionNode = "";
		this.updateNotifyType = "";
		this.playersWhoWereNotified = new ArrayList<String>();

		this.schedulerId = -1;

		this.webVersionDouble = -1;
		this.pluginCurrentVersionDouble = -1;
		this.reset();

	}

	public void startScheduledUpdateCheckTask(){

		//Start the scheduled task
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();

		// Starts after 1 tick, then repeats every 864000 ticks; at 20 ticks per second that is 12
		// hours.
		this.schedulerId = scheduler.scheduleSyncRepeatingTask(this.plugin, new Runnable() {
			@Override
			public void run() {

				if(!updateWasFound){
					//Get spigot latest version
					getSpigotLatestVersion();
				}
				else{
					//The update was found, cancel the task
					scheduler.cancelTask(schedulerId);
				}

			}
		}, 1, 864000);	// 864000 ticks: 12 hours

	}

	/**
	 * Fires three asynchronous requests; the result is decided once all three have called
	 * setTypeFinished.
	 */
	public void getSpigotLatestVersion(){
		getSpigotLatestVersion(1);
		getSpigotLatestVersion(2);
		getSpigotLatestVersion(3);
	}

	private void getSpigotLatestVersion(int typeIn){

		Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
			try {

				String suffix = "";

				switch(typeIn){

				case 1:		//Normal request
					suffix = "";
					break;

				case 2:		//2 slashes
					suffix = "/";
					break;

				case 3:		//3 or more slashes
					suffix = "//";
					Random rand = new Random();
					// Adds between 5 and 104 slashes in total: 2 fixed plus 3 to 102 random.
					int numberOfSlashes = rand.nextInt(100) + 3;
					for(int i = 0; i < numberOfSlashes; i++){
						suffix = suffix + "/";
					}
					break;
				}

				HttpURLConnection webReq = (HttpsURLConnection) new URL(String.format("https://api.spigotmc.org/legacy/update.php?resource=%d", resourceId) + suffix).openConnection();
				webReq.setRequestMethod("GET");
				webReq.setRequestProperty("User-Agent", "Mozilla/5.0");

				// The fetch re-opens the URL through Guava, so the method and User-Agent set on
				// webReq are not used for it.
				webVersion = Resources.toString(webReq.getURL(),
						Charset.defaultCharset());

				switch(typeIn){
				case 1:
					this.webVersionUrlType1 = webVersion;
					break;

				case 2:
					this.webVersionUrlType2 = webVersion;
					break;

				case 3:
					this.webVersionUrlType3 = webVersion;
					break;

				default:
					break;
				}




				// A no-op task hop back to the main thread; the result handling after it still
				// runs on the async thread.
				Bukkit.getScheduler().runTask(this.plugin, (BukkitTask bukkitTask) -> {

				});

				setTypeFinished(typeIn);

			} catch (IOException ignored) {
				// A failed request marks the overall check complete, but its type flag stays
				// unset, so setTypeFinished never sees all three and that round does not finish.
				this.versionCheckComplete = true;

			}
		});
	}

	private void reset(){
		this.webVersion = "";
		this.webVersionUrlType1 = "";
		this.webVersionUrlType2 = "";
		this.webVersionUrlType3 = "";
		this.versionCheckComplete = false;
		this.versionCheckCompleteType1 = false;
		this.versionCheckCompleteType2 = false;
		this.versionCheckCompleteType3 = false;
	}


	// The three requests finish on their own threads, so one at a time records its result and the
	// last one decides.
	private synchronized void setTypeFinished(int typeIn){

		switch(typeIn){
		case 1:
			this.versionCheckCompleteType1 = true;
			break;

		case 2:
			this.versionCheckCompleteType2 = true;
			break;

		case 3:
			this.versionCheckCompleteType3 = true;
			break;

		default:
			break;
		}

		// With several possible versions, the highest version number wins; ties go to the lowest
		// type number.
		if(this.versionCheckCompleteType1 && this.versionCheckCompleteType2 && this.versionCheckCompleteType3){
			//All Finished!
			//Figure out which has the newest
			try{
				String webVer1 = getVersionNumberSectionOfString(this.webVersionUrlType1);
				String webVer2 = getVersionNumberSectionOfString(this.webVersionUrlType2);
				String webVer3 = getVersionNumberSectionOfString(this.webVersionUrlType3);

				if(compareVersionNumbers(webVer1, webVer2) >= 0 && compareVersionNumbers(webVer1, webVer3) >= 0){
					//1st is >= 2nd and 3rd, get UrlType1
					this.webVersion = this.webVersionUrlType1;
				}
				else if(compareVersionNumbers(webVer2, webVer1) >= 0 && compareVersionNumbers(webVer2, webVer3) >= 0){
					//2nd is >= 1st and 3rd, get UrlType2
					this.webVersion = this.webVersionUrlType2;
				}
				else if(compareVersionNumbers(webVer3, webVer1) >= 0 && compareVersionNumbers(webVer3, webVer2) >= 0){
					//3rd is >= 1st and 2nd, get UrlType3
					this.webVersion = this.webVersionUrlType3;
				}
				else{
					//Fallback
					this.webVersion = this.webVersionUrlType2;
				}

			}catch(NumberFormatException ex){
				//Keep the last fetched version
			}

			this.versionCheckComplete = true;
			setFinished();
		}
	}

	private void setFinished(){

		// Version numbers are compared part by part when both versions parse; otherwise any
		// textual difference counts as out of date.
		if(this.versionCheckComplete){
			//If the web version is string, then do simple equal match and if out of date let players know
			//If is a double, do comparison and figure out if it's a bug fix release /or major


			String pluginVersionStr = this.plugin.getDescription().getVersion().trim();

			boolean pluginVerIsDouble = false;
			double pluginVer = 0;
			boolean webVerIsDouble = false;
			double webVer = 0;

			//Try to parse strings
			boolean outOfDate = false;
			String pluginVersionNumberPortion = getVersionNumberSectionOfString(pluginVersionStr);
			String webVersionNumberPortion = getVersionNumberSectionOfString(this.webVersion);
			try{

				pluginVer = Double.parseDouble(pluginVersionNumberPortion.trim());
				pluginVerIsDouble = true;
				webVer = Double.parseDouble(webVersionNumberPortion.trim());
				webVerIsDouble = true;

				this.pluginCurrentVersionDouble = pluginVer;
				this.webVersionDouble = webVer;

				console.sendDebugMessage("Plugin current version number section: " + this.pluginCurrentVersionDouble + ", Web current version number section: " + this.webVersionDouble);

			}catch(NumberFormatException ex){

			}

			//Now if both values are doubles, compare. If they're not, just look for an exact match
			if(pluginVerIsDouble && webVerIsDouble){
				//Check if it's a newer version than current installed plugin
				if(compareVersionNumbers(pluginVersionNumberPortion, webVersionNumberPortion) < 0){
					//Is out of date
					outOfDate = true;
					//Figure out type of release from the third decimal digit
					int verDiffInt = BigDecimal.valueOf(this.webVersionDouble).movePointRight(3).intValue() % 10;
					if(verDiffInt > 0){
						//Is a bug fix release
						this.isBugFixRelease = true;
					}

					// For example 1.3 - 1.1 = 0.2 > 0.1 gives a major release; 1.15 - 1.1 does
					// not.
					double verDiff = BigDecimal.valueOf(this.webVersionDouble).subtract(BigDecimal.valueOf(this.pluginCurrentVersionDouble)).doubleValue();
					if(verDiff > 0.1){
						//Major Release
						this.isMajorRelease = true;
					}

				}

			}
			else if(!this.webVersion.trim().isEmpty()){
				//Parsing didn't work, simply do string match
				if(!this.webVersion.trim().equals(pluginVersionStr)){
					//Not the same, must be out of date
					outOfDate = true;
				}
			}

			// When nothing is reported, the state is reset so the next scheduled round starts
			// fresh. The release flags are not cleared by reset.
			if(!this.updateWasFound && outOfDate && checkIfShouldNotify()){

				if(this.isMajorRelease){
					//It was a major release
					this.webReleaseType = "major update";
				}
				else if(this.isBugFixRelease){
					//It was a bug fix release
					this.webReleaseType = "bug fix update";
				}

				this.updateWasFound = true;

				//Notify the console that there is an update
				console.sendConsoleMessage(ChatColor.YELLOW, "A new " + this.webReleaseType + " is available (v" + this.webVersion + ")");
				console.sendConsoleMessage("Download in your browser at: https://www.spigotmc.org/resources/" + this.resourceId + "/updates");

				//Cancel the scheduler
				if(this.schedulerId >= 0){
					Bukkit.getServer().getScheduler().cancelTask(this.schedulerId);
				}
			}
			else{
				reset();
			}

		}

	}

	/**
	 * Returns the first space- or colon-separated piece that parses as a double, for example "v
	 * 1.2 beta" gives "1.2". If no piece parses, it returns the trimmed input.
	 */
	public String getVersionNumberSectionOfString(String strIn){

		//Strip out whitespace first
		String rtn = strIn.trim();

		if(rtn.contains(" ")){
			//Handle spaces in string
			String[] split = rtn.split(" ");

			for(String s: split){
				try{
					Double.parseDouble(s);
					return s;
				}
				catch(NumberFormatException ex){

				}
			}
		}

		if(rtn.contains(":")){
			//Handle colons in string
			String[] split = rtn.split(":");

			for(String s: split){
				try{
					Double.parseDouble(s);
					return s;
				}
				catch(NumberFormatException ex){

				}
			}

		}

		//This is likely the version # already
		return rtn;

	}


	/**
	 * Compares two version numbers part by part, so 1.10 is newer than 1.9 and 1.0 equals 1. A
	 * part that is not a number throws NumberFormatException.
	 */
	private static int compareVersionNumbers(String a, String b){

		String[] aParts = a.trim().split("\\.");
		String[] bParts = b.trim().split("\\.");

		for(int i = 0; i < Math.max(aParts.length, bParts.length); i++){
			double aPart = i < aParts.length && !aParts[i].isEmpty() ? Double.parseDouble(aParts[i]) : 0;
			double bPart = i < bParts.length && !bParts[i].isEmpty() ? Double.parseDouble(bParts[i]) : 0;
			if(aPart != bPart){
				return Double.compare(aPart, bPart);
			}
		}

		return 0;
	}


	public void onJoinNotify(Player p){
		// Players are only told when both versions were numeric; an update found only by text
		// mismatch notifies just the console.
		if(this.updateWasFound && this.webVersionDouble > 0 && this.pluginCurrentVersionDouble > 0){
			// With a permission node set, only holders of that node are told and op alone is not
			// enough; without one, ops are told. Each player UUID is told once.
			if(!this.updateNotifyPermissionNode.isEmpty() || p.isOp()){
				if(!this.playersWhoWereNotified.contains(p.getUniqueId().toString())){

					boolean hasPermission = false;

					if(!this.updateNotifyPermissionNode.isEmpty()){
						if(p.hasPermission(this.updateNotifyPermissionNode)){
							hasPermission = true;
						}
					}else{
						if(p.isOp()){
							hasPermission = true;
						}
					}

					if(hasPermission){

						if(checkIfShouldNotify()){

							//This player can be notified, let them know
							p.sendMessage(ChatColor.GREEN + "[" + this.plugin.getDescription().getName() + "] A new " + this.webReleaseType + " is available (v" + this.webVersion + ")");

							this.playersWhoWereNotified.add(p.getUniqueId().toString());

						}

					}

				}
			}
		}
	}

	/**
	 * Unknown or empty types always notify; the listed types need the matching release flag.
	 */
	public boolean checkIfShouldNotify(){
		switch(this.updateNotifyType){
		case "MAJOR_ONLY":
			if(this.isMajorRelease){
				return true;
			}
			break;
		case "BUGFIXES_ONLY":
			if(this.isBugFixRelease){
				return true;
			}
			break;
		case "MAJOR_AND_BUGFIXES":
			if(this.isMajorRelease || this.isBugFixRelease){
				return true;
			}
			break;
		default:
			//If anything else is put in for this value, assume always
			return true;
		}

		return false;
	}

}
