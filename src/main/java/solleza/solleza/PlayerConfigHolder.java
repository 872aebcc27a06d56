/*
 * Per-player auto-display settings keyed by UUID string; type 1 short, 2 medium, 3 long.
 */
package solleza.solleza;

public class PlayerConfigHolder {
    public String UID;
    public boolean autoDisplayHorseStats;
    public int autoDisplayHorseStatsType;
}
