package solleza.solleza.Share.bStats;

import java.util.concurrent.Callable;

import org.bstats.charts.CustomChart;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Hands the plugin's charts on to the bStats library, which the build shades into this package.
 */
public class Metrics {

    /**
     * Fully qualified because this class shares the simple name Metrics with the library class.
     */
    private final org.bstats.bukkit.Metrics metrics;

    public Metrics(JavaPlugin plugin, int serviceId) {
        this.metrics = new org.bstats.bukkit.Metrics(plugin, serviceId);
    }

    public void addCustomChart(CustomChart chart) {
        this.metrics.addCustomChart(chart);
    }

    /**
     * Lets callers build a pie chart through this package without importing the library's chart
     * class.
     */
    public static class SimplePie extends org.bstats.charts.SimplePie {

        public SimplePie(String chartId, Callable<String> callable) {
            super(chartId, callable);
        }
    }

}
