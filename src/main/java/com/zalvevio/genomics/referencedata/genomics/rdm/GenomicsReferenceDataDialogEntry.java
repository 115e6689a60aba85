/*
 * Shows one organism as an entry in the reference data manager dialog. It supplies the organism's
 * caption, a description, and a status icon chosen from the data handler's state. When asked, it
 * creates a GenomicsReferenceDataComponent for the organism and disposes it again. Two entries
 * count as the same when their organism keys are equal, and COMPARATOR orders entries by caption
 * using locale-aware collation. DownloadWithCountIcon draws the download count on top of a base
 * icon when the organism was downloaded more than once.
 */
package com.zalvevio.genomics.referencedata.genomics.rdm;

import com.zalvevio.api.base.icon.IconLoader;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntry;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.genomics.referencedata.download.ReferenceDataDownloadIcons;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataException;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataFacade;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataOrganism;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataOrganismKey;
import com.zalvevio.genomics.referencedata.util.ReferenceDataTooltippedIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.text.Collator;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.JComponent;

class GenomicsReferenceDataDialogEntry implements ReferenceDataDialogEntry {

    /**
     * Shared comparator; each comparison uses Collator.getInstance() for the default locale.
     */
    public static final Comparator<GenomicsReferenceDataDialogEntry> COMPARATOR = new EntryComparator();

    private final GenomicsReferenceDataOrganism organism;
    private final GenomicsReferenceDataHandler dataHandler;
    private final GenomicsReferenceDataFacade facade;

    GenomicsReferenceDataDialogEntry(GenomicsReferenceDataOrganism organism, GenomicsReferenceDataHandler dataHandler, GenomicsReferenceDataFacade facade) {
        this.organism = organism;
        this.dataHandler = dataHandler;
        this.facade = facade;
    }

    public GenomicsReferenceDataOrganism getOrganism() {
        return organism;
    }

    public boolean isForOrganism(GenomicsReferenceDataOrganismKey thatKey) {
        return organism.getKey().equals(thatKey);
    }

    /**
     * Returns false for entries of any other type. Matching is by organism key, so two entries
     * built from different organism objects that share a key count as the same.
     */
    public boolean isSameAs(ReferenceDataDialogEntry entry) {
        if (entry instanceof GenomicsReferenceDataDialogEntry) {
            GenomicsReferenceDataDialogEntry that = (GenomicsReferenceDataDialogEntry)entry;
            return isForOrganism(that.organism.getKey());
        } else {
            return false;
        }
    }

    public String getIconToolTip() {
        return getTooltippedIcon().getTooltipText();
    }

    public Icon getIcon() {
        return getTooltippedIcon().getIcon();
    }

    /**
     * Checks in a fixed order: a running download wins; otherwise the count is read, and a lookup
     * error gives FAILED_TO_CHECK. A count of 0 gives NOT_DOWNLOADED and 1 gives DOWNLOADED; any
     * other count builds a new icon with a tooltip, for example 3 gives "Downloaded 3 times".
     * getIcon and getIconToolTip each call this separately, so the handler is queried once for
     * each.
     */
    private ReferenceDataTooltippedIcon getTooltippedIcon() {
        if (dataHandler.isCurrentlyDownloading(organism)) {
            return ReferenceDataDownloadIcons.DOWNLOADING;
        } else {
            int downloadCount;
            try {
                downloadCount = dataHandler.getDownloadCount(organism);
            } catch (GenomicsReferenceDataException e) {
                return ReferenceDataDownloadIcons.FAILED_TO_CHECK;
            }
            if (0 == downloadCount) {
                return ReferenceDataDownloadIcons.NOT_DOWNLOADED;
            } else if (1 == downloadCount) {
                return ReferenceDataDownloadIcons.DOWNLOADED;
            } else {
                Icon icon = new DownloadWithCountIcon(downloadCount);
                String tooltipText = "Downloaded " + downloadCount + " times";
                return new ReferenceDataTooltippedIcon(icon, tooltipText);
            }
        }
    }

    public String getDescription() {
        return "Select to download latest data for " + organism.getCaption();
    }

    public String getCaption() {
        return organism.getCaption();
    }

    @Override
    public JComponent createComponent(ReferenceDataManagerSession session) {
        return new GenomicsReferenceDataComponent(organism, dataHandler, facade, session);
    }

    /**
     * Only components of the type made by createComponent are disposed; any other component is
     * left alone.
     */
    @Override
    public void disposeComponent(ReferenceDataManagerSession session, JComponent component) {
        if (component instanceof GenomicsReferenceDataComponent) {
            GenomicsReferenceDataComponent cast = (GenomicsReferenceDataComponent)component;
            cast.dispose();
        }
    }

    /**
     * The base icon is rendered once into an image, and the count is drawn over it at an offset
     * measured once in the constructor.
     */
    private static class DownloadWithCountIcon implements Icon {

        private static final Icon PRIMARY_ICON = IconLoader.loadIcon("buttons/refman_empty_24.png");
        private static final int MAX_COUNT = 99;

        /**
         * The icon takes its size from the base image, so it lines up with the fixed status icons
         * of the same size.
         */
        private final int iconWidth = PRIMARY_ICON.getIconWidth();
        private final int iconHeight = PRIMARY_ICON.getIconHeight();

        private final BufferedImage image = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_ARGB);
        private final String countString;
        private final int xOffset;
        private final int yOffset;

        public DownloadWithCountIcon(int count) {
            Graphics2D g = image.createGraphics();
            JComponent component = null;
            PRIMARY_ICON.paintIcon(component, g, 0, 0);
            // Counts above 99 are capped in the text, for example 150 is shown as "99+" and 42 as
            // "42".
            if (count > 99) {
                countString = "99+";
            } else {
                countString = Integer.toString(count);
            }
            Rectangle2D stringBounds = g.getFontMetrics().getStringBounds(countString, g);
            // Centres the text box in the icon. getY of the string bounds is the negative ascent,
            // so subtracting it moves the baseline down; for example, with a height of 24, a text
            // height of 16 and a y of -12, this gives (24-16)/2+12 = 16.
            xOffset = (int)Math.round((iconWidth - stringBounds.getWidth()) / 2.0 - stringBounds.getX());
            yOffset = (int)Math.round((iconHeight - stringBounds.getHeight()) / 2.0 - stringBounds.getY());
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            ImageObserver observer = null;
            // The prerendered image is drawn first and the count on top of it, relative to the
            // paint position x and y.
            g.drawImage(image, x, y, observer);
            g.drawString(countString, x + xOffset, y + yOffset);
        }

        @Override
        public int getIconHeight() {
            return iconHeight;
        }

        @Override
        public int getIconWidth() {
            return iconWidth;
        }

    }

    private static class EntryComparator implements Comparator<GenomicsReferenceDataDialogEntry> {
        @Override
        public int compare(GenomicsReferenceDataDialogEntry o1, GenomicsReferenceDataDialogEntry o2) {
            String caption1 = o1.getCaption();
            String caption2 = o2.getCaption();
            return Collator.getInstance().compare(caption1, caption2);
        }
    }

}
