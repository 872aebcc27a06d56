/*
 * Builds and sends chat text that rates a horse-like entity's movement speed, jump strength and
 * maximum health against fixed ranges. Each stat method rereads its labels, symbols and flags from
 * the plugin config on every call. It turns an attribute into a fill count through the Calculate
 * helpers or HorseJumpBlocks, then renders a bracketed bar of full and empty symbols, or the bare
 * bar when iconOnly is set. DisplayMain sends a framed multi-line report, while
 * DisplayMainCondensed joins the icon-only bars into a single line. GetMarkingText and
 * DisplayHorseGeneralInfo add owner, entity name, style and colour, with style and colour only for
 * Horse instances.
 */
package solleza.solleza;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;

import solleza.solleza.Share.Math.MathHelper;

/**
 * Holds only static methods and no fields, so callers need no instance and no state carries over
 * between calls.
 */
public class ChatTextHelper {

    /**
     * Sends the header, the optional general line, the four stat lines and the footer, in that
     * order; the general line is built first so it can be tested before anything is sent.
     */
    public static void DisplayMain(SolleZa plugin, ChatTextColorConfig colorConfig, Player p, AbstractHorse h)
    {
        String horseGeneralInfo = DisplayHorseGeneralInfo(plugin, colorConfig, h);
        p.sendMessage(DisplayHeader(colorConfig) );
        // Stripping colours and whitespace catches a line that holds nothing but the colour code,
        // such as a non-Horse with owner and entity name display both off, so no blank coloured
        // line is sent.
        if (!ChatColor.stripColor( horseGeneralInfo.trim() ).isEmpty() )
            p.sendMessage(horseGeneralInfo);
        DisplayMainCore(plugin, colorConfig, p, h);
        p.sendMessage(DisplayFooter(colorConfig) );
    }

    /**
     * Sends the four full-width stat lines, overall rating first, each with iconOnly false so that
     * prefixes, the trailing numbers and any raw values appear as configured.
     */
    public static void DisplayMainCore(SolleZa plugin, ChatTextColorConfig colorConfig, Player p, AbstractHorse h)
    {
        p.sendMessage( DisplayPerfect(plugin, colorConfig, h, false) );
        p.sendMessage( DisplaySpeed(plugin, colorConfig, h, false) );
        p.sendMessage( DisplayJumpHeight(plugin, colorConfig, h, false) );
        p.sendMessage( DisplayHorseMaxHealthBar(plugin, colorConfig, h, false) );
    }

    public static void DisplayMainCondensed(SolleZa plugin, ChatTextColorConfig colorConfig, Player p, AbstractHorse h)
    {
        String rtnMsg = GetDisplayCondensed(plugin, colorConfig, p, h);
        // The extra line, off by default, is a single space rather than an empty string.
        boolean addBlankLineAfter = plugin.getConfig().getBoolean("display.text.condensed.addBlankChatLineAfter", false);
        p.sendMessage( rtnMsg );
        if(addBlankLineAfter)
            p.sendMessage( " " );
    }

    /**
     * Builds a one-line summary: optional owner and entity name, Horse markings, then the
     * icon-only bars for speed, jump and max health, separated by spaces. The overall rating bar
     * is not part of this line. The string starts with the general colour so any leading owner or
     * name text is coloured.
     */
    public static String GetDisplayCondensed(SolleZa plugin, ChatTextColorConfig colorConfig, Player p, AbstractHorse h)
    {
        String rtnMsg = colorConfig.HORSE_GENERAL_COLOR + "";
        boolean showEntityName = plugin.getConfig().getBoolean("display.text.condensed.showHorseEntityTypePrefix", false);
        boolean showOwner = plugin.getConfig().getBoolean("display.text.condensed.showOwnerName", false);
        boolean showSpeed = plugin.getConfig().getBoolean("display.text.condensed.showSpeed", true );
        boolean showJump = plugin.getConfig().getBoolean("display.text.condensed.showJumpBlocks", true );
        boolean showMaxHealth = plugin.getConfig().getBoolean("display.text.condensed.showMaxHealth", true );

        // Ensure owner
        if(showOwner && h.getOwner() != null)
        {
            rtnMsg += h.getOwner().getName();
            // The possessive is added only when the entity name follows, so an owner X with the
            // name shown gives "X's <name> ", and without it "X " runs straight into the markings
            // or bars.
            if(showEntityName)
                rtnMsg += "'s ";
            else
                rtnMsg += " ";
        }

        if(showEntityName)
            rtnMsg +=  h.getName() + " ";
        
        // GetMarkingText returns "N/A" for non-Horse entities, so the instanceof guard keeps that
        // text out of the condensed line; an empty result, with both marking options off, is
        // skipped by the strip-and-trim test.
        if (h instanceof Horse)
        {
            String markingText = GetMarkingText(plugin, h);
            if(!ChatColor.stripColor( markingText.trim() ).isEmpty() )
                rtnMsg +=  markingText + " ";
        }
            
        if(showSpeed)
            rtnMsg += DisplaySpeed(plugin, colorConfig, h, true) + " ";

        if(showJump)
            rtnMsg += DisplayJumpHeight(plugin, colorConfig, h, true) + " ";

        // The last bar gets no trailing space, unlike the earlier parts.
        if(showMaxHealth)
                rtnMsg += DisplayHorseMaxHealthBar(plugin, colorConfig, h, true);

        return rtnMsg;
    }

    /**
     * Rates the average of the three stat percentages on a ten-symbol bar. Unlike the other bars,
     * its measurement is a fixed single space, its entity-name prefix defaults to off, and its raw
     * part is the average scaled to a whole number out of 100 rather than an attribute value.
     */
    public static String DisplayPerfect(SolleZa plugin, ChatTextColorConfig colorConfig, AbstractHorse h, boolean iconOnly)
    {
        ChatColor heartFull = colorConfig.HEART_FULL_COLOR;
        String rtnText = "";
        String prefix = "Overall: ";  // Default if the config value is missing
        String fullSymbol = "★";
        String emptySymbol = "☆";
        String measurement = " ";
        boolean showRaw = plugin.getConfig().getBoolean("display.text.overall.showRawData", false );
        boolean showEntityName = plugin.getConfig().getBoolean("display.text.overall.showHorseEntityTypePrefix", false );

        if (plugin.getConfig().contains("display.text.overall.prefix"))
            prefix = (String)plugin.getConfig().get("display.text.overall.prefix");
        if (plugin.getConfig().contains("display.text.overall.fullSymbol"))
            fullSymbol = (String)plugin.getConfig().get("display.text.overall.fullSymbol");
        if (plugin.getConfig().contains("display.text.overall.emptySymbol"))
            emptySymbol = (String)plugin.getConfig().get("display.text.overall.emptySymbol");
            
        // The below is not used now
        String rawText = plugin.getConfig().getString("display.text.raw.text", "Raw: ");
        int rawRoundDigits = plugin.getConfig().getInt("display.text.raw.roundDigits", 4 );

        // Config symbols may be a single character or a hex code point; HandleDisplayChar reduces
        // either to one character.
        fullSymbol = HandleDisplayChar(fullSymbol);
        emptySymbol = HandleDisplayChar(emptySymbol);

        double speedPercent = CalculateSpeedPercent(h);
        double jumpPercent = CalculateJumpHeightPercent(h);
        double maxHealthPercent = CalculateMaxHeartPercent(h);
        
        // Average of the speed, jump and max health percentages
        double overallAvg = (speedPercent + jumpPercent + maxHealthPercent) / 3.0;
        // Example: speed 0.8, jump 0.5 and health 0.6 average 0.6333, giving 63 for the raw score
        // and 6.333 rounded with zero digits to 6 filled symbols.
        int overallAvgInt = (int)MathHelper.Round(overallAvg * 100.0, 0);
        int hearts = (int)MathHelper.Round(overallAvg * 10.0, 0);

        if(!iconOnly)
        {
            rtnText += colorConfig.STAT_PREFIX_COLOR;
            if (showEntityName)
                rtnText += h.getName() + " ";
            rtnText += prefix + colorConfig.STAT_BRACKET_COLOR + "[";
        }
        else
        {
            rtnText += colorConfig.STAT_BRACKET_COLOR + "[";
        }

        // Only a full bar switches to the perfect colour. An average above 1.0 gives more than 10
        // and still fills exactly ten symbols, while a negative average leaves all ten empty.
        if(hearts >= 10)
            heartFull = colorConfig.HEART_FULL_PERFECT_COLOR;

        // i runs from 1 to 10, so hearts is the number of filled slots counted from the left.
        for(int i = 1;i < 11;i++)
        {
            if(i <= hearts)
                rtnText += heartFull + fullSymbol;
            else
                rtnText += colorConfig.HEART_EMPTY_COLOR + emptySymbol;
        }
        if(!iconOnly)
        {
            rtnText += colorConfig.STAT_BRACKET_COLOR + "]" + colorConfig.INFO_COLOR + measurement;
            if(showRaw)
                rtnText += overallAvgInt + "/100";
            
        }
        else
        {
            rtnText += colorConfig.STAT_BRACKET_COLOR + "]";
        }
        return rtnText;
    }

    /**
     * Maps movement speed onto ten symbols. The number after the bar is the attribute divided by a
     * fixed constant and rounded to two digits, followed by the configurable measurement suffix.
     * The optional raw part shows the unscaled attribute.
     */
    public static String DisplaySpeed(SolleZa plugin, ChatTextColorConfig colorConfig, AbstractHorse h, boolean iconOnly)
    {
        ChatColor heartFull = colorConfig.HEART_FULL_COLOR;
        double speed = CalculateSpeedPercent(h);
        // Example: movement speed 0.225 gives (0.225 - 0.1125) / 0.225 = 0.5, so hearts is 5.
        int hearts = (int)MathHelper.Round(speed * 10.0, 0);
        String rtnText = "";

        String prefix = "Speed: "; // Default if the config value is missing
        String fullSymbol = "»";
        // The default full and empty symbols are the same character, so by default only
        // HEART_FULL_COLOR versus HEART_EMPTY_COLOR separates filled from empty slots.
        String emptySymbol = "»";
        String measurement = " Blocks/s";
        boolean showRaw = plugin.getConfig().getBoolean("display.text.speed.showRawData", false );
        boolean showEntityName = plugin.getConfig().getBoolean("display.text.speed.showHorseEntityTypePrefix", true );
        if (plugin.getConfig().contains("display.text.speed.prefix"))
            prefix = (String)plugin.getConfig().get("display.text.speed.prefix");
        if (plugin.getConfig().contains("display.text.speed.fullSymbol"))
            fullSymbol = (String)plugin.getConfig().get("display.text.speed.fullSymbol");
        if (plugin.getConfig().contains("display.text.speed.emptySymbol"))
            emptySymbol = (String)plugin.getConfig().get("display.text.speed.emptySymbol");
        if (plugin.getConfig().contains("display.text.speed.measurement"))
            measurement = (String)plugin.getConfig().get("display.text.speed.measurement");
        String rawText = plugin.getConfig().getString("display.text.raw.text", "Raw: ");
        int rawRoundDigits = plugin.getConfig().getInt("display.text.raw.roundDigits", 4 );

        fullSymbol = HandleDisplayChar(fullSymbol);
        emptySymbol = HandleDisplayChar(emptySymbol);

        if(!iconOnly)
        {
            rtnText += colorConfig.STAT_PREFIX_COLOR;
            if (showEntityName)
                rtnText += h.getName() + " ";
            rtnText += prefix + colorConfig.STAT_BRACKET_COLOR + "[";
        }
        else
        {
            rtnText += colorConfig.STAT_BRACKET_COLOR + "[";
        }

        if(hearts >= 10)
            heartFull = colorConfig.HEART_FULL_PERFECT_COLOR;

        for(int i = 1;i < 11;i++)
        {
            if(i <= hearts)
                rtnText += heartFull + fullSymbol;
            else
                rtnText += colorConfig.HEART_EMPTY_COLOR + emptySymbol;
        }
        if(!iconOnly)
        {
            rtnText += colorConfig.STAT_BRACKET_COLOR + "] " + colorConfig.INFO_COLOR + MathHelper.Round( h.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue() / .02371749824314828, 2) + measurement;
            // rawRoundDigits, default 4, applies only to the raw value; the scaled speed before it
            // is always rounded to two digits.
            if(showRaw)
                rtnText += " (" + rawText + MathHelper.Round(h.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue(), rawRoundDigits) + ")";
        }
        else
        {
            rtnText += colorConfig.STAT_BRACKET_COLOR + "]";
        }
        return rtnText;
    }

    /**
     * Uses a five-slot bar whose fill is the whole block count from HorseJumpBlocks rather than a
     * percentage. The number printed after the bar is that same count, so the bar and the text
     * always agree.
     */
    public static String DisplayJumpHeight(SolleZa plugin, ChatTextColorConfig colorConfig, AbstractHorse h, boolean iconOnly)
    {
        ChatColor heartFull = colorConfig.HEART_FULL_COLOR;
        int hearts = HorseJumpBlocks(h.getAttribute(Attribute.HORSE_JUMP_STRENGTH).getValue());
        String rtnText = "";

        String prefix = "Jump Blocks: "; // Default if the config value is missing
        String fullSymbol = "■";
        String emptySymbol = "□";
        String measurement = " Blocks";
        boolean showRaw = plugin.getConfig().getBoolean("display.text.jump.showRawData", false );
        boolean showEntityName = plugin.getConfig().getBoolean("display.text.jump.showHorseEntityTypePrefix", true );
        if (plugin.getConfig().contains("display.text.jump.prefix"))
            prefix = (String)plugin.getConfig().get("display.text.jump.prefix");
        if (plugin.getConfig().contains("display.text.jump.fullSymbol"))
            fullSymbol = (String)plugin.getConfig().get("display.text.jump.fullSymbol");
        if (plugin.getConfig().contains("display.text.jump.emptySymbol"))
            emptySymbol = (String)plugin.getConfig().get("display.text.jump.emptySymbol");
        if (plugin.getConfig().contains("display.text.jump.measurement"))
            measurement = (String)plugin.getConfig().get("display.text.jump.measurement");
        String rawText = plugin.getConfig().getString("display.text.raw.text", "Raw: ");
        int rawRoundDigits = plugin.getConfig().getInt("display.text.raw.roundDigits", 4 );

        fullSymbol = HandleDisplayChar(fullSymbol);
        emptySymbol = HandleDisplayChar(emptySymbol);
        
        if(!iconOnly)
        {
            rtnText += colorConfig.STAT_PREFIX_COLOR;
            if (showEntityName)
                rtnText += h.getName() + " ";
            rtnText += prefix + colorConfig.STAT_BRACKET_COLOR + "[";
        }
        else
        {
            rtnText += colorConfig.STAT_BRACKET_COLOR + "[";
        }

        // Five blocks make a full bar; counts above five fill all five slots in the perfect
        // colour.
        if(hearts >= 5)
            heartFull = colorConfig.HEART_FULL_PERFECT_COLOR;

        for(int i = 1;i < 6;i++)
        {
            if(i <= hearts)
                rtnText += heartFull + fullSymbol;
            else
                rtnText += colorConfig.HEART_EMPTY_COLOR + emptySymbol;
        }
        if(!iconOnly)
        {
            rtnText += colorConfig.STAT_BRACKET_COLOR + "] " + colorConfig.INFO_COLOR + hearts + measurement;
            if(showRaw)
                rtnText += " (" + rawText + MathHelper.Round(h.getAttribute(Attribute.HORSE_JUMP_STRENGTH).getValue(), rawRoundDigits) + ")";
        }
        else
        {
            rtnText += colorConfig.STAT_BRACKET_COLOR + "]";
        }
        return rtnText;
    }

    /**
     * Uses the same ten-slot layout as speed, with max health 15 mapped to an empty bar and 30 to
     * a full one. The measurement defaults to empty and, unlike speed and jump, no space is placed
     * between it and the closing bracket.
     */
    public static String DisplayHorseMaxHealthBar(SolleZa plugin, ChatTextColorConfig colorConfig, AbstractHorse h, boolean iconOnly)
    {
        ChatColor heartFull = colorConfig.HEART_FULL_COLOR;
        double rating = CalculateMaxHeartPercent(h);
        // Example: max health 22.5 gives (22.5 - 15) / 15 = 0.5, so hearts is 5.
        int hearts = (int)MathHelper.Round(rating * 10.0, 0);
        String rtnText = "";

        String prefix = "Max Health: "; // Default if the config value is missing
        String fullSymbol = "♥";
        String emptySymbol = "♡";
        String measurement = "";
        boolean showRaw = plugin.getConfig().getBoolean("display.text.maxHealth.showRawData", false );
        boolean showEntityName = plugin.getConfig().getBoolean("display.text.maxHealth.showHorseEntityTypePrefix", true );
        if (plugin.getConfig().contains("display.text.maxHealth.prefix"))
            prefix = (String)plugin.getConfig().get("display.text.maxHealth.prefix");
        if (plugin.getConfig().contains("display.text.maxHealth.fullSymbol"))
            fullSymbol = (String)plugin.getConfig().get("display.text.maxHealth.fullSymbol");
        if (plugin.getConfig().contains("display.text.maxHealth.emptySymbol"))
            emptySymbol = (String)plugin.getConfig().get("display.text.maxHealth.emptySymbol");
        if (plugin.getConfig().contains("display.text.maxHealth.measurement"))
            measurement = (String)plugin.getConfig().get("display.text.maxHealth.measurement");
        String rawText = plugin.getConfig().getString("display.text.raw.text", "Raw: ");
        int rawRoundDigits = plugin.getConfig().getInt("display.text.raw.roundDigits", 4 );

        fullSymbol = HandleDisplayChar(fullSymbol);
        emptySymbol = HandleDisplayChar(emptySymbol);

        if(!iconOnly)
        {
            rtnText += colorConfig.STAT_PREFIX_COLOR;
            if (showEntityName)
                rtnText += h.getName() + " ";
            rtnText += prefix + colorConfig.STAT_BRACKET_COLOR + "[";
        }
        else
        {
            rtnText += colorConfig.STAT_BRACKET_COLOR + "[";
        }

        if(hearts >= 10)
            heartFull = colorConfig.HEART_FULL_PERFECT_COLOR;

        for(int i = 1;i < 11;i++)
        {
            if(i <= hearts)
                rtnText += heartFull + fullSymbol;
            else
                rtnText += colorConfig.HEART_EMPTY_COLOR + emptySymbol;
        }
        if(!iconOnly)
        {
            rtnText += colorConfig.STAT_BRACKET_COLOR + "]" + colorConfig.INFO_COLOR + measurement;
            if(showRaw)
                rtnText += " (" + rawText + MathHelper.Round(h.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(), rawRoundDigits) + ")";
        }
        else
        {
            rtnText += colorConfig.STAT_BRACKET_COLOR + "]";
        }
        return rtnText;
    }

    /**
     * The header reuses the footer rule so the report is framed by two identical lines.
     */
    public static String DisplayHeader(ChatTextColorConfig colorConfig)
    {
        return DisplayFooter(colorConfig);
    }

    /**
     * Builds the general line as colour, optional owner, optional entity name, then for Horse
     * instances the marking prefix and the marking text. These options use the markings config
     * keys, separate from the condensed ones, and default to showing both owner and name.
     */
    public static String DisplayHorseGeneralInfo(SolleZa plugin, ChatTextColorConfig colorConfig, AbstractHorse h)
    {
        String rtnText = "";
        String ownerText = "";
        boolean showOwnerName = plugin.getConfig().getBoolean("display.text.markings.showOwnerName", true);
        boolean showEntityName = plugin.getConfig().getBoolean("display.text.markings.showHorseEntityTypePrefix", true);
        String markingPrefix = plugin.getConfig().getString("display.text.markings.prefix", " - Markings: "); 

        if(showOwnerName && h.getOwner() != null)
        {
            ownerText = h.getOwner().getName();
            // With the owner shown but not the entity name, the owner's name runs directly into
            // the marking prefix, with no possessive.
            if(showEntityName)
                ownerText += "'s ";
        }

        rtnText = colorConfig.HORSE_GENERAL_COLOR + ownerText;

        if(showEntityName)
            rtnText += h.getName();

        if (h instanceof Horse)
            rtnText += markingPrefix + GetMarkingText(plugin, h);

        return rtnText;
    }

    /**
     * Turns the style and colour into words joined without separators; for example, style
     * WHITE_DOTS and colour DARK_BROWN become "WhiteDots (DarkBrown)". capitalizeFully treats
     * underscores as word breaks and lowercases the rest of each word, and the underscores are
     * then removed.
     */
    public static String GetMarkingText(SolleZa plugin, AbstractHorse h)
    {
        if (h instanceof Horse)
        {
            String colorText = "";
            String markingsText = "";

            boolean showColor = plugin.getConfig().getBoolean("display.text.markings.showColor", true);
            boolean showMarkings = plugin.getConfig().getBoolean("display.text.markings.showMarkings", true);

            if (showMarkings)
                markingsText = WordUtils.capitalizeFully(( (Horse)h ).getStyle().toString(), new char[]{'_'}).replaceAll("_","");

            if (showColor)
                colorText = WordUtils.capitalizeFully( ((Horse)h ).getColor().name(), new char[]{'_'}).replaceAll("_","");

            // With both options on, the colour follows in parentheses. With both off, the result
            // is an empty string, which callers detect with their strip-and-trim test. A non-Horse
            // entity gets "N/A" from the outer else.
            if(showMarkings && showColor) 
                return markingsText + " (" + colorText + ")";
            else if(showMarkings)
                return markingsText;
            else if(showColor)
                return colorText;
            else 
                return "";
        }
        else
            return "N/A";
    }

    public static String DisplayFooter(ChatTextColorConfig colorConfig)
    {
        // Callers send this same rule line as the header and the footer.
        return colorConfig.INFO_COLOR + "====================================================";
    }

    /**
     * Takes a CommandSender rather than a Player, so the help can also be sent to the console.
     * Only the frame uses the configured colours; the command lines use fixed colours.
     */
    public static void SendHelpDisplayText(ChatTextColorConfig colorConfig, CommandSender p)
    {
        p.sendMessage( DisplayHeader(colorConfig) );
        p.sendMessage( ChatColor.DARK_GRAY + "Commands:" );
        p.sendMessage( ChatColor.GRAY + "/horse stats" + ChatColor.GREEN + " Displays Horse Speed, Jump Height and Health" );
        p.sendMessage( ChatColor.GRAY + "/horse info" + ChatColor.GREEN + " Displays Additional Horse stats" );
        p.sendMessage( ChatColor.GRAY + "/horse auto enable short" + ChatColor.GREEN + " Enable auto display of horse stats. Single line of detail (short)." );
        p.sendMessage( ChatColor.GRAY + "/horse auto enable medium" + ChatColor.GREEN + " Enable auto display of horse stats. Three lines of detail (medium)." );
        p.sendMessage( ChatColor.GRAY + "/horse auto enable long" + ChatColor.GREEN + " Enable auto display of horse stats. Full detail (long)." );
        p.sendMessage( ChatColor.GRAY + "/horse auto disable" + ChatColor.GREEN + " Disable auto display of horse stats" );
        p.sendMessage( DisplayFooter(colorConfig) );
    }

    public static double CalculateSpeedPercent(AbstractHorse h)
    {
        // Maps movement speed linearly, so 0.1125 gives 0.0 and 0.1125 + 0.225 = 0.3375 gives 1.0.
        // The result is not clamped, so speeds outside that span fall below 0 or above 1.
        double valueAboveMinSpeed = h.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue() - 0.1125;
        double speedRange = 0.225;
        double speed = valueAboveMinSpeed / speedRange;
        return speed;
    }

    public static double CalculateJumpHeightPercent(AbstractHorse h)
    {
        // Jump strength 0.4 maps to 0.0 and 1.0 maps to 1.0; for example, 0.7 gives 0.3 / 0.6 =
        // 0.5. In this class only the overall rating uses this value; the jump bar uses
        // HorseJumpBlocks instead.
        double valueAboveMin = h.getAttribute(Attribute.HORSE_JUMP_STRENGTH).getValue() - 0.4;
        double range = ( 1 - 0.4 );
        double percent = valueAboveMin / range;

        return percent;
    }

    public static double CalculateMaxHeartPercent(AbstractHorse h)
    {
        // Max health 15 gives 0.0 and 30 gives 1.0, unclamped, so values outside that span give a
        // rating below 0 or above 1.
        double valueAboveMin = h.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() - 15.0;
        double maxHealthRange = 15.0;
        double rating = valueAboveMin / maxHealthRange;
        return rating;
    }

    /**
     * Converts jump strength into a whole block count. Anything below the lowest threshold counts
     * as 1, three fixed bands give 2, 3 and 4, and from the top threshold upward a cubic in the
     * strength is floored.
     */
    public static int HorseJumpBlocks(double jumpStrength)
    {
        if(jumpStrength >= 0.966967527085333)
        {
            // Example: strength 1.0 gives -0.1817584952 + 3.689713992 + 2.128599134 - 0.34393036 =
            // 5.29..., floored to 5.
            double jumpHeight = (Math.floor((-0.1817584952 * Math.pow(jumpStrength, 3)) + (3.689713992 * Math.pow(jumpStrength, 2)) + (2.128599134 * jumpStrength) - 0.34393036));
            return (int)jumpHeight;
        }
        else if(jumpStrength >= 0.847552919762898)
        {
            return 4;
        }
        else if(jumpStrength >= 0.71530101672623)
        {
            return 3;
        }
        else if(jumpStrength >= 0.564380127487889)
        {
            return 2;
        }
        else
        {			
            return 1;
        }
    }

    /**
     * Reduces a config symbol to at most one char. Null becomes empty, while empty and
     * one-character strings pass through unchanged. Longer strings are read as a hexadecimal code
     * point; for example, "41" becomes "A".
     */
    public static String HandleDisplayChar(String charIn)
    {
        if (charIn == null)
            charIn = "";
        else if( !charIn.isEmpty() && charIn.length() > 1 )
        {
            try
            {
                charIn = String.valueOf(Character.toChars(Integer.parseInt(charIn, 16)));
                // Code points above U+FFFF produce a two-char surrogate pair, and only the first
                // char of the pair is kept.
                if(charIn.length() > 1)
                    charIn = charIn.substring(0,1);
            }
            catch (Exception e)
            {
                // Text that is not hexadecimal, or a number that is not a valid code point, falls
                // back to its own first character; for example, "xyz" becomes "x".
                charIn = charIn.substring(0,1);
            }
        }
        return charIn;
    }
}
