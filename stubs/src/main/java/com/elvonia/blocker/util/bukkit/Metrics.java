// Stand-in for the bStats metrics client (1.x form): where that client posts to bStats, this logs each chart.
package com.elvonia.blocker.util.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.Callable;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

  private final JavaPlugin plugin;
  private final List<CustomChart> charts = new ArrayList<>();

  /** Sends nothing now: first after 5 minutes of ticks, then every 30 minutes. */
  public Metrics(JavaPlugin plugin) {
    this.plugin = plugin;
    plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, this::submit, 6000L, 36000L);
  }

  public void addCustomChart(CustomChart chart) {
    charts.add(chart);
  }

  private void submit() {
    StringJoiner data = new StringJoiner(", ");
    for(CustomChart chart : charts) {
      try {
        data.add(chart.chartId + "=" + chart.getValue());
      } catch (Exception e) {
        plugin.getLogger().warning("Metrics: chart " + chart.chartId + " left out: " + e);
      }
    }
    plugin.getLogger().info("Metrics: " + data);
  }

  public abstract static class CustomChart {

    private final String chartId;

    protected CustomChart(String chartId) {
      this.chartId = chartId;
    }

    protected abstract String getValue() throws Exception;
  }

  public static class SimplePie extends CustomChart {

    private final Callable<String> callable;

    public SimplePie(String chartId, Callable<String> callable) {
      super(chartId);
      this.callable = callable;
    }

    @Override
    protected String getValue() throws Exception {
      // A null or empty value is logged here as it stands, whereas the bStats SimplePie leaves
      // such a chart out of what it sends.
      return callable.call();
    }
  }
}
