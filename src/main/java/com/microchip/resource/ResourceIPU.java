/*
 * Runs an external IPU compressor on bitmap resources and measures its output. `compress` writes
 * the resource's binary through `ResourceBinary`, copies it to a fixed temp path and runs
 * `deflate4badge.exe` through `cmd.exe`. `getMaxCompressedSize` calls `compress` for every IPU
 * bitmap and keeps the largest output length. Every run reuses the same temp file names, so a
 * result must be read before the next `compress` call.
 */
package com.microchip.resource;

import com.microchip.common.CompressionType;
import com.microchip.common.RelativePath;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.common.resource.ResourceList;

import java.io.File;
import java.io.IOException;

public class ResourceIPU 
{
	
	public File compress(ResourceIdentifier resourceId)throws Exception
	{
		ResourceBinary binary = new ResourceBinary();
		File binaryFile = binary.createFile(resourceId);
		String compressedFileName = createIPUCompression(binaryFile);
		return new File(compressedFileName);
	}
	
	public int getMaxCompressedSize(ResourceList list) throws IOException
	{
		int compressedSize = 0;
		
		ResourceList rl = list.getBitmapList();
		for(int i = 0; i < rl.size(); i++)
		{
			ResourceIdentifier ri = (ResourceIdentifier)rl.get(i);
			if(ri.getCompressionType() == CompressionType.COMP_IPU)
			{
				try
				{
					// Each size comes from really running the compressor; a failure is thrown on.
					int rsize = (int) compress(ri).length();
					if(rsize > compressedSize)
					{
						compressedSize = rsize;
					}					
				}
				catch(Exception e)
				{
					// Only the message is carried over; the original exception is not attached as
					// the cause.
					throw new IOException(e.getMessage());
				}
			}			
		}
		
		return compressedSize;
	}
	
	private String createIPUCompression(File file)throws Exception
	{
		// Paths are relative to the working directory and use Windows separators. Each call
		// overwrites the previous `temp.bin` and `temp.comp`.
		File tempFile = new File("grc_temp_dir\\temp.bin");
		RelativePath.fileCopy(file, tempFile);
		
		String DEFLATE_BINARY = "deflate4badge.exe";
		String compressedFileName = "grc_temp_dir\\temp.comp";
		String tempFileName = "grc_temp_dir\\temp.bin";
		
		String[] cmds = new String[8];
		cmds[0] = "cmd.exe";
		cmds[1] = "/c";
		// `start` takes the quoted argument after it as a window title. `/WAIT` makes `start`
		// return only once the compressor exits, so `waitFor` below covers the compression itself.
		cmds[2] = "start";
		cmds[3] = "\"IPU Compression\"";
		cmds[4] = "/WAIT";
		cmds[5] = DEFLATE_BINARY;
		cmds[6] = compressedFileName;
        cmds[7] = tempFileName;
		
		Runtime rt = Runtime.getRuntime();
        Process p = rt.exec(cmds);
        
        p.waitFor();
		
		return compressedFileName;
	}
	
}
