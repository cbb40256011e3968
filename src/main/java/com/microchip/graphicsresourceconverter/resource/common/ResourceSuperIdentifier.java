package com.microchip.graphicsresourceconverter.resource.common;

/**
 * Identifier with every field, filled by the command line switch by switch. The type starts as
 * an installed font; getResourceIdentifier turns non-font types into their own identifiers.
 */
public class ResourceSuperIdentifier extends ResourceFontIdentifier
{
    public ResourceSuperIdentifier()
    {
        super();
    }
}
