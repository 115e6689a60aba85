/*
 * Loads the classpath resource /refdata/rdm.html as UTF-8 text into a label with a fixed preferred
 * size. It returns null if the resource is missing or cannot be read. One static flag covers both
 * failure cases, so only the first failure is logged and later ones return null silently.
 */
package com.zalvevio.genomics.referencedata.dialog;

import com.zalvevio.api.base.logging.ClcLogger;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;

class ReferenceDataIntroProvider {
    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataIntroProvider.class);

    private static final int WIDTH_OF_PADDING_ETC = 40 + 20*2;
    /**
     * The label always prefers 645 by 380 pixels, whatever its text.
     */
    private static final int PREFERRED_WIDTH = 645;

    private static final int HEIGHT_OF_TOP_BAR_ETC = 11*20;
    private static final int PREFERRED_HEIGHT = 380;

    private static boolean alreadyLogged = false;
    public static JComponent getWelcomeComponent() {
        String resourceName = "/refdata/rdm.html";
        final String contents;
        // getResourceAsStream returns null rather than throwing for a missing resource;
        // try-with-resources closes the stream on every path.
        try (InputStream inputStream = ReferenceDataIntroProvider.class.getResourceAsStream(resourceName)) {
            if(inputStream == null) {
                if(!alreadyLogged) {
                    LOGGER.warn("Failed to open resource " + resourceName);
                    alreadyLogged = true;
                }
                return null;
            }
            contents = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
        } catch (IOException e) {
            if(!alreadyLogged) {
                LOGGER.warn("Failed to load welcome-screen", e);
                alreadyLogged = true;
            }
            return null;
        }

        return new ReferenceDataIntroProviderLabel(contents);
    }

    private static class ReferenceDataIntroProviderLabel extends JLabel {
        private static final long serialVersionUID = 1L;

        public ReferenceDataIntroProviderLabel(String text) {
            super(text);
        }

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
        }
    }

}
