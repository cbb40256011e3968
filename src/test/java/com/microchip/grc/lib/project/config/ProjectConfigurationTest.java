/*
 * Checks that each project setting's stored text maps back to the same enum value, for every value
 * of each setting type.
 */
package com.microchip.grc.lib.project.config;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProjectConfigurationTest {

    /**
     * What ProjectSave writes must be read back by the project loader to the same settings.
     */
    @Test
    public void storedTextsReadBackToTheSameSettings() {
        ProjectConfiguration config = new ProjectConfiguration();

        for (ProjectCompilerType type : ProjectCompilerType.values()) {
            // The configuration setters take the description text, while getTypeFromText takes
            // getText; both paths are checked for every value.
            config.setCompiler(type.getDescription());
            assertEquals(type, config.getCompilerType());
            assertEquals(type, ProjectCompilerType.getTypeFromText(type.getText()));
        }
        for (ProjectOutputType type : ProjectOutputType.values()) {
            config.setOutputType(type.getDescription());
            assertEquals(type, config.getOutputType());
            // Output types are looked up by getItemText, not by getText.
            assertEquals(type, ProjectOutputType.getTypeFromText(type.getItemText()));
        }
        for (ProjectBitmapPaddingType type : ProjectBitmapPaddingType.values()) {
            config.setBitmapPaddingType(type.getDescription());
            assertEquals(type, config.getBitmapPaddingType());
        }
        for (ProjectGfxControllerType type : ProjectGfxControllerType.values()) {
            assertEquals(type, ProjectGfxControllerType.getTypeFromText(type.getText()));
        }
    }
}
