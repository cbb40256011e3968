package com.microchip.grc.lib.common;

import java.io.File;
import java.nio.file.Path;

/**
 * @brief Relative Path
 *
 * Path helpers for the project files and the temp directory.
 */
public class RelativePath
{
	/**
	 * Returns the path of target relative to the base directory, with ".."
	 * steps as needed; the absolute path when there is no relative path
	 * (e.g. another drive).
	 *
	 * @param baseDir
	 * @param target
	 * @return
	 */
	public static String getRelativePath(File baseDir, File target)
	{
		Path base = baseDir.getAbsoluteFile().toPath().normalize();
		Path file = target.getAbsoluteFile().toPath().normalize();

		try
		{
			return base.relativize(file).toString();
		}
		catch (IllegalArgumentException e)
		{
			return file.toString();
		}
	}

	/**
	 * Deletes the directory with all its files and sub-directories.
	 *
	 * @param directory
	 * @return true if the directory was deleted
	 */
	public static boolean deleteDirectory(File directory)
	{
		File[] files = directory.listFiles();

		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					deleteDirectory(files[i]);
				}
				else
				{
					files[i].delete();
				}
			}
		}
		return directory.delete();
	}
}
