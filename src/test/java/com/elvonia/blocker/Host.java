/*
 * Drives one host process per test: the constructor packs target/classes into plugins/Blocker.jar
 * in a new temp folder and may seed a config. start launches org.bukkit.Server there, send feeds
 * its console, and a reader thread gathers output for await and stop. Calls go constructor, start,
 * then send or await, and stop last.
 */
package com.elvonia.blocker;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.bukkit.Server;

/**
 * Starts the stand-in host in a JVM of its own, with the built plug-in (and the test plug-ins
 * given) in plugins/, and types console lines to it.
 */
final class Host {

  final Path folder = Files.createTempDirectory("blocker");
  /**
   * A StringBuffer, since the reader thread appends while test code reads it.
   */
  private final StringBuffer output = new StringBuffer();
  private Process process;
  private Writer input;
  private Thread reader;

  /**
   * With a config edit, plugins/Blocker/config.yml is the default one so edited; without, the
   * plug-in saves its own.
   */
  Host(UnaryOperator<String> configEdit) throws Exception {
    jar(Paths.get("target/classes"), folder.resolve("plugins/Blocker.jar"));
    if(configEdit != null) {
      // createDirectories returns the folder, so the copy lands in plugins/Blocker; the folder is
      // new, so no config exists yet for Files.copy to refuse.
      Files.copy(Paths.get("target/classes/config.yml"), Files.createDirectories(folder.resolve("plugins/Blocker")).resolve("config.yml"));
      editConfig(configEdit);
    }
  }

  /** The update API is a closed port unless a property says otherwise. */
  Host start(String... properties) throws Exception {
    // The default update address uses a port that freePort just closed, so checks fail unless a
    // later -D in properties replaces it.
    List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
      "-Dblocker.update-url=http://127.0.0.1:" + freePort() + "/legacy/update.php?resource="));
    command.addAll(Arrays.asList(properties));
    // The classpath is wherever Server was loaded from, so the child JVM runs that class as its
    // main.
    command.addAll(Arrays.asList("-cp", Paths.get(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString(),
      "org.bukkit.Server"));
    process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
    input = new OutputStreamWriter(process.getOutputStream(), UTF_8);
    reader = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), UTF_8))) {
        in.lines().forEach(line -> output.append(line).append('\n'));
      } catch (IOException ignored) {
      }
    });
    reader.start();
    return this;
  }

  static int freePort() throws IOException {
    // Port 0 lets the OS pick a free port; closing the socket releases it for the caller to reuse.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  static void jar(Path classes, Path jar) throws IOException {
    Files.createDirectories(jar.getParent());
    try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)); Stream<Path> files = Files.walk(classes)) {
      for(Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
        // Entry names use '/' whatever the platform separator, as jar entries require.
        out.putNextEntry(new JarEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
        Files.copy(file, out);
      }
    }
  }

  void editConfig(UnaryOperator<String> edit) throws IOException {
    Path config = folder.resolve("plugins/Blocker/config.yml");
    Files.write(config, edit.apply(new String(Files.readAllBytes(config), UTF_8)).getBytes(UTF_8));
  }

  Host send(String... lines) throws IOException {
    for(String line : lines) {
      input.write(line + "\n");
    }
    input.flush();
    return this;
  }

  /** Waits until the output holds the text; the host answers the lines in the order typed. */
  String await(String text) throws InterruptedException {
    // 200 polls of 100 ms allow about 20 seconds.
    for(int i = 0; i < 200 && !output.toString().contains(text); i++) {
      Thread.sleep(100);
    }
    assertTrue("no \"" + text + "\" in:\n" + output, output.toString().contains(text));
    return output.toString();
  }

  String stop() throws Exception {
    send("stop");
    assertTrue(process.waitFor(60, TimeUnit.SECONDS));
    // Joining the reader makes sure output holds everything printed before exit.
    reader.join();
    return output.toString();
  }

  static int count(String text, String part) {
    // The -1 limit keeps trailing empty pieces, so pieces minus one counts matches: "a,b," split
    // on "," gives 3 pieces, 2 matches.
    return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
  }
}
