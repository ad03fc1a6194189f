// Stand-in for Bukkit's FileConfiguration: a YAML file read with SnakeYAML, with dotted paths.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

  private final Object root;

  public FileConfiguration(InputStream in) {
    root = new Yaml().load(in);
  }

  public Object get(String path) {
    Object value = root;
    for(String key : path.split("\\.")) {
      value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
    }
    return value;
  }

  public boolean getBoolean(String path) {
    return Boolean.TRUE.equals(get(path));
  }

  public int getInt(String path) {
    Object value = get(path);
    // A quoted number such as '5' gives 0 here, unlike Bukkit, which parses it to 5.
    return value instanceof Number ? ((Number) value).intValue() : 0;
  }

  public String getString(String path) {
    Object value = get(path);
    return value == null ? null : value.toString();
  }

  public List<String> getStringList(String path) {
    List<String> list = new ArrayList<>();
    Object value = get(path);
    if(value instanceof List) {
      for(Object entry : (List<?>) value) {
        list.add(String.valueOf(entry));
      }
    }
    return list;
  }

  /** As plugin.yml, this also stands for Bukkit's PluginDescriptionFile. */
  public String getVersion() {
    return getString("version");
  }
}
