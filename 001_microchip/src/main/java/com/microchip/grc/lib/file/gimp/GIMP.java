package com.microchip.grc.lib.file.gimp;

import com.microchip.grc.lib.common.RBGConvert;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * A GIMP palette (.gpl): a "GIMP Palette" line, optional "Name:" and "Columns:" lines, "#"
 * comments, then one "R G B name" line per color with decimal values 0 to 255. The colors are
 * handed out as RGB565, 2 bytes each. A file that cannot be read has no colors.
 */
public class GIMP {

	private ArrayList<Color> colors = new ArrayList<Color>();
	private ArrayList<String> names = new ArrayList<String>();

	public GIMP(File gimpFile) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(gimpFile), "UTF-8"));
			String line = reader.readLine();

			if ((line != null) && line.startsWith("GIMP Palette")) {
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.isEmpty() || line.startsWith("#") || line.startsWith("Name:") || line.startsWith("Columns:"))
						continue;

					String[] fields = line.split("\\s+", 4);
					colors.add(new Color(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2])));

					// GIMP names an unnamed color "Untitled"; that is no name of its own.
					String name = (fields.length > 3) ? fields[3].trim() : "";
					names.add(name.equals("Untitled") ? "" : name);
				}
			}

			reader.close();
		} catch (IOException | RuntimeException e) {
			// An unreadable or malformed file holds no colors.
			colors.clear();
			names.clear();
		}
	}

	/**
	 * The palette size in bytes, 2 per color; 0 when the file holds no colors.
	 */
	public int getColorPaletteSize() {
		return colors.size() * 2;
	}

	/**
	 * Writes each color as RGB565, low byte first.
	 */
	public void getColorPalette(byte[] palette) {
		for (int i = 0; i < colors.size(); i++) {
			int color = getColor565(i);
			palette[i * 2] = (byte) color;
			palette[i * 2 + 1] = (byte) (color >> 8);
		}
	}

	/**
	 * Stores one RGB565 value per color.
	 */
	public void getColorPalette(int[] palette) {
		for (int i = 0; i < colors.size(); i++)
			palette[i] = getColor565(i);
	}

	/**
	 * The color's name, or "" when it has none.
	 */
	public String getComment(int colorIdx) {
		return names.get(colorIdx);
	}

	private int getColor565(int colorIdx) {
		Color color = colors.get(colorIdx);
		byte[] bgr = { (byte) color.getBlue(), (byte) color.getGreen(), (byte) color.getRed() };

		return RBGConvert.convert888RGBTo565RGB(bgr) & 0xFFFF;
	}

	/**
	 * Writes the colors as a GIMP palette, unnamed.
	 */
	public static void create(File gimpFile, Color[] colors) throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(gimpFile), "UTF-8");

		writer.write("GIMP Palette\n");
		writer.write("#\n");
		for (int i = 0; i < colors.length; i++)
			writer.write(String.format("%3d %3d %3d\tUntitled\n", colors[i].getRed(), colors[i].getGreen(), colors[i].getBlue()));

		writer.close();
	}
}
