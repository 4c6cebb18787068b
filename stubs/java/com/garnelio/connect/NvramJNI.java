/*
 * Stand-in for the native NVRAM settings store of the product (JNI). Values live in memory,
 * nvramCommit persists them to a properties file in the app's files dir; init seeds the store from
 * files/default.cfg ("Pnnn = value" lines) and then loads the persisted values over the seed.
 * Keys are the P-codes without the "P" ("271") or named keys ("display_0"); keys starting with
 * ":" are the stack's runtime values and are neither persisted nor exported.
 */
package com.garnelio.connect;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class NvramJNI {

	private static final String STORE = "nvram.properties";
	private static final Map<String, String> values = new TreeMap<String, String>();
	private static File filesDir;

	public static synchronized void init(String pkg) {
		values.clear();
		filesDir = findFilesDir(pkg);
		File cfg = new File(filesDir, "default.cfg");
		if (cfg.exists()) {
			try (BufferedReader in = new BufferedReader(new FileReader(cfg))) {
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					int eq = line.indexOf('=');
					if (line.isEmpty() || line.startsWith("#") || eq < 0) continue;
					String key = line.substring(0, eq).trim();
					if (key.length() > 1 && key.charAt(0) == 'P' && Character.isDigit(key.charAt(1))) {
						key = key.substring(1);
					}
					values.put(key, line.substring(eq + 1).trim());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		File store = new File(filesDir, STORE);
		if (store.exists()) {
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(store)) {
				p.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
			for (String k : p.stringPropertyNames()) {
				values.put(k, p.getProperty(k));
			}
		}
	}

	public static synchronized String nvramGet(String key) {
		return values.get(key);
	}

	public static synchronized void nvramSet(String key, String value) {
		values.put(key, value == null ? "" : value);
	}

	public static synchronized void nvramCommit() {
		if (filesDir == null) return;
		Properties p = new Properties();
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (!e.getKey().startsWith(":")) p.setProperty(e.getKey(), e.getValue());
		}
		filesDir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(filesDir, STORE))) {
			p.store(out, "nvram");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Writes the current values to dir/config as "Pnnn = value" lines; 0 on success. */
	public static synchronized int nvramExportConfigFile(String dir) {
		File d = new File(dir);
		if (!d.isDirectory()) return -1;
		try (PrintWriter out = new PrintWriter(new File(d, "config"), "UTF-8")) {
			for (Map.Entry<String, String> e : values.entrySet()) {
				String k = e.getKey();
				if (k.startsWith(":")) continue;
				out.println((Character.isDigit(k.charAt(0)) ? "P" + k : k) + " = " + e.getValue());
			}
			return out.checkError() ? -1 : 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/** The app's files dir (the native library's /data/data/<pkg>/files). */
	private static File findFilesDir(String pkg) {
		try {
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			if (app != null) {
				return app.getFilesDir();
			}
		} catch (Exception e) {
			// not inside an app process
		}
		return new File(android.os.Environment.getDataDirectory(), "data/" + pkg + "/files");
	}
}
