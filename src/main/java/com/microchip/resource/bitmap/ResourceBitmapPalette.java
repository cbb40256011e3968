package com.microchip.resource.bitmap;

import com.microchip.graphicsresourceconverter.common.IntelHEX;
import com.microchip.graphicsresourceconverter.resource.ResourceCArrayC30;
import com.microchip.resource.ResourceHEXStructure;

/**
 * Raw palette bytes, emitted two per line. The array reference is kept as given, so later changes
 * to it show up in the output.
 */
public class ResourceBitmapPalette
{
    byte[]  palette;

    public ResourceBitmapPalette(byte[] data)
    {
        palette = data;
    }

    //  get C structure block header
    public String getStructureHeader()
    {
        String  structureData = new String();

        structureData =                 "/***********************************\r\n";
        structureData = structureData + " * Color Palette for the image\r\n";
        structureData = structureData + " **********************************/\r\n";

        return structureData;        
    }

    //  get structure C format as String for C32 which looks like:
    //          ~0xFF, 0xFF, 
    //          ~0x00, 0x00, 
    //          ~0xFF, 0xFF, 
    //          ~0x00, 0x00, 
    //          ~0x00, 0x00, 
    //          ~0x00, 0x00, 
    //          ~0x00, 0x00, 
    //          ~0x00, 0x00, 
    //          ~0x00, 0x00, 
    public String getC32ArrayStructure()
    {
        String  structureData = new String();
        
        // Bytes are read in pairs, so the palette length must be even. An odd length makes
        // palette[i+1] throw.
        for (int i=0; i<palette.length; i+=2)
            structureData = structureData + String.format("    0x%02X, 0x%02X,\r\n", palette[i], palette[i+1]);
    
        return structureData;
    }
    
    public String getC30ArrayStructure()
    {
        String  structureData = new String();
        
        for (int i=0; i<palette.length; i+=2)
            structureData = structureData + ResourceCArrayC30.formatASM(String.format(".byte 0x%02X, 0x%02X", palette[i], palette[i+1]));
        
        return structureData;
    }
    
    //  get palette as intel hex format
    public ResourceHEXStructure getHEXStructure(int startAddr)
    {       
        IntelHEX                intelHex = new IntelHEX(32);
        ResourceHEXStructure    resHex = new ResourceHEXStructure();

        resHex.record = intelHex.getDataArrayRecords(startAddr, palette, 0, palette.length);
        // Next free address after the palette, e.g. 0x2000 with 32 bytes gives 0x2020.
        resHex.addr = startAddr + palette.length;

        return resHex;
    }
    
}
