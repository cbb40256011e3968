package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.util.zip.CRC32;

/**
 * Create resource list code checksum 
 *
 */
public class ConvertHEXCRC
{

   /**
    * Feeds each resource's uncompressed data buffer, in list order, into one CRC32. Reordering the
    * list changes the value, and an empty list gives 0. Exceptions propagate; the HEX writer
    * replaces them with -1.
    */
   static public long createCRC32(ResourceList resourceList, ProjectGfxControllerType gfxControllerType, ProjectBitmapPaddingType bitmapPaddingType) throws Exception
   {
      /* create check sum buffer */
      CRC32 checkSum = new CRC32(); 

      /* for each resource get the CRC */
      for (int i = 0; i < resourceList.size(); i++)
      {
         /* get the resource reference */
         ResourceIdentifier resId = resourceList.get(i);
         byte[] resourceData = ConvertBinary.getDataBuffer(resId, resourceList, gfxControllerType, bitmapPaddingType);
         checkSum.update(resourceData);
      }

      /* return the CRC32 value */
      return checkSum.getValue();
   }
}
