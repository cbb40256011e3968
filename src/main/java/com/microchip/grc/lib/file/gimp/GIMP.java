package com.microchip.grc.lib.file.gimp;

import com.microchip.grc.lib.common.RBGConvert;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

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
 * handed out as a bitmap's palette is for the controller: RGB565, 2 bytes each, at 16 BPP;
 * blue, green, red, 0 at 24 BPP. A file that cannot be read has no colors.
 */
public class GIMP {

	private ArrayList<Color> colors = new ArrayList<Color>();
	private ArrayList<String> names = new ArrayList<String>();
	private ProjectGfxControllerType gfxControllerType = ProjectGfxControllerType.BitsPerPixel_16;

	public GIMP(File gimpFile, ProjectGfxControllerType gfxController) {
		this(gimpFile);
		gfxControllerType = gfxController;
	}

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
	 * The palette size in bytes, the controller's pixel size per color; 0 when the file holds no
	 * colors.
	 */
	public int getColorPaletteSize() {
		return colors.size() * gfxControllerType.getPixelSizeBytes();
	}

	/**
	 * Writes each color low byte first: RGB565 at 16 BPP, else blue, green, red, 0.
	 */
	public void getColorPalette(byte[] palette) {
		int size = gfxControllerType.getPixelSizeBytes();
		for (int i = 0; i < colors.size(); i++) {
			int color = getColor(i);
			for (int b = 0; b < size; b++)
				palette[i * size + b] = (byte) (color >> (8 * b));
		}
	}

	/**
	 * Stores one value per color: RGB565 at 16 BPP, else 0x00RRGGBB.
	 */
	public void getColorPalette(int[] palette) {
		for (int i = 0; i < colors.size(); i++)
			palette[i] = getColor(i);
	}

	/**
	 * The color's name, or "" when it has none.
	 */
	public String getComment(int colorIdx) {
		return names.get(colorIdx);
	}

	private int getColor(int colorIdx) {
		Color color = colors.get(colorIdx);
		if (gfxControllerType != ProjectGfxControllerType.BitsPerPixel_16)
			return color.getRGB() & 0xFFFFFF;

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
