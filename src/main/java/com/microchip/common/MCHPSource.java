package com.microchip.common;

/**
 * Class to help write code in a fixed coding style. Limitations apply.
 * 
 */
public class MCHPSource
{
    /**
     * Piece together remaining parameters required for the header of a file
     * 
     * @param filename
     * @param processor
     * @param compiler
     * @param linker
     * @param company
     * @return Remaining string of header information
     */
    public String getHeader( String filename, String processor,
            String compiler, String linker, String company )
    {
        // Every line starts with " * " and ends in CRLF, so the result must sit inside a block
        // opened by getStartCommentBlock.
        String header = new String();

        // Labels are padded to equal width so the values line up. A null argument prints as
        // "null".
        header = String.format( " * FileName:        %s\r\n", filename );
        header += String.format( " * Processor:       %s\r\n", processor );
        header += String.format( " * Compiler:        %s\r\n", compiler );
        header += String.format( " * Linker:          %s\r\n", linker );
        header += String.format( " * Company:         %s\r\n", company );

        return header;
    }

    /**
     * Build the software license agreement text in comment block format.
     * 
     * @param year
     * @return
     */
    public String getSoftwareLicenseAgreement( String year )
    {
        String license = new String();

        license = " * Software License Agreement\r\n";
        // This is the same blank line as the literal " *" lines further down.
        license += getCommentBlockBlankLink();
        license += String
                .format(
                        " * Copyright \u00A9 %s Samplecorp Ltd.  All rights reserved.\r\n",
                        year );
        license += " * Samplecorp licenses to you the right to use, modify, copy and distribute\r\n";
        license += " * Software only when embedded on a Samplecorp microcontroller or digital\r\n";
        license += " * signal controller, which is integrated into your product or third party\r\n";
        license += " * product (pursuant to the sublicense terms in the accompanying license\r\n";
        license += " * agreement).\r\n";
        license += " *\r\n";
        license += " * You should refer to the license agreement accompanying this Software\r\n";
        license += " * for additional information regarding your rights and obligations.\r\n";
        license += " *\r\n";
        license += " * SOFTWARE AND DOCUMENTATION ARE PROVIDED \u201CAS IS\u201D WITHOUT WARRANTY OF ANY\r\n";
        license += " * KIND, EITHER EXPRESS OR IMPLIED, INCLUDING WITHOUT LIMITATION, ANY WARRANTY\r\n";
        license += " * OF MERCHANTABILITY, TITLE, NON-INFRINGEMENT AND FITNESS FOR A PARTICULAR\r\n";
        license += " * PURPOSE. IN NO EVENT SHALL SAMPLECORP OR ITS LICENSORS BE LIABLE OR\r\n";
        license += " * OBLIGATED UNDER CONTRACT, NEGLIGENCE, STRICT LIABILITY, CONTRIBUTION,\r\n";
        license += " * BREACH OF WARRANTY, OR OTHER LEGAL EQUITABLE THEORY ANY DIRECT OR INDIRECT\r\n";
        license += " * DAMAGES OR EXPENSES INCLUDING BUT NOT LIMITED TO ANY INCIDENTAL, SPECIAL,\r\n";
        license += " * INDIRECT, PUNITIVE OR CONSEQUENTIAL DAMAGES, LOST PROFITS OR LOST DATA,\r\n";
        license += " * COST OF PROCUREMENT OF SUBSTITUTE GOODS, TECHNOLOGY, SERVICES, OR ANY\r\n";
        license += " * CLAIMS BY THIRD PARTIES (INCLUDING BUT NOT LIMITED TO ANY DEFENSE THEREOF),\r\n";
        license += " * OR OTHER SIMILAR COSTS.\r\n";

        return license;
    }

    /**
     * Constant. Obtain blank line in comment block format.
     * 
     * @return
     */
    public String getCommentBlockBlankLink()
    {
        // All lines from this class end in CRLF whatever the platform.
        String sep = new String( " *\r\n" );
        return sep;
    }

    /**
     * Constant. Obtain dash line in comment block format.
     * 
     * @return
     */
    public String getBlockDashLine()
    {
        // Starts with " *" so it stays inside an open comment block.
        String dash = new String(
                " *~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\r\n" );
        return dash;
    }

    /**
     * Comment format for a new section
     * 
     * @param name
     * @return
     */
    public String getSection( String name )
    {
        // Produces a complete, closed block. Its end line would close any block it is placed
        // inside.
        String section = new String();

        section = getStartCommentBlock();
        section += String.format( " * SECTION:  %s\r\n", name );
        section += getEndCommentBlock();
        return section;
    }

    /**
     * Comment format for the start of a new section with some description
     * underneath.
     * 
     * @param name
     * @param blockdata
     *            Explanation or feature designations of new section.
     * @return
     */
    public String getSection( String name, String blockdata )
    {
        String section = new String();

        section = getStartCommentBlock();
        section += String.format( " * SECTION:  %s\r\n", name );
        section += blockdata;
        section += getEndCommentBlock();

        return section;
    }

    /**
     * Begin a comment block with a slash followed by a line of asterisks.
     * 
     * @return
     */
    public String getStartCommentBlock()
    {
        String start = new String(
                "/*****************************************************************************\r\n" );
        return start;
    }

    /**
     * End a comment block with a line of asterisks followed by a slash.
     * 
     * @return
     */
    public String getEndCommentBlock()
    {
        String end = new String(
                " *****************************************************************************/\r\n" );
        return end;
    }
}
