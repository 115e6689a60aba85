/*
 * Builds the workbench's empty start panel, collects every hyperlink label in its component tree
 * and clicks a few of them by caption to see where each leads. Browser links end up in the
 * recorded list of opened URLs, a help link ends up in the manager's list of shown help ids, and
 * an action this workbench lacks shows a message. `links` walks the tree depth first. `click`
 * sends a synthetic click to the first label whose text holds the caption.
 */
package com.zalvevio.genomics.workspace;

import com.zalvevio.api.free.gui.components.HyperLinkLabel;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.util.BrowserLauncher;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GenomicsEmptyPanelPluginTest {

    /**
     * The walk does not look inside a HyperLinkLabel, so a label nested in another label is not
     * collected. Labels are found in depth-first component order.
     */
    private static void links(Component c, List<HyperLinkLabel> found) {
        if (c instanceof HyperLinkLabel) {
            found.add((HyperLinkLabel) c);
        } else if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                links(child, found);
            }
        }
    }

    private static void click(List<HyperLinkLabel> links, String caption) {
        for (HyperLinkLabel l : links) {
            // The caption must be the whole text between a '>' and a '<' in the label's markup, so
            // a caption that is only part of a link's text does not match.
            if (l.getText().contains(">" + caption + "<")) {
                // dispatchEvent delivers the click to the label's listeners before it returns, so
                // the checks that follow already see its effect.
                l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                return;
            }
        }
        // A caption that matches no label fails the test here instead of being silently ignored.
        throw new AssertionError("No link " + caption);
    }

    @Test
    void theStartPageLinksOpenPagesHelpAndActionsWithoutTheNetwork() throws Exception {
        WorkbenchManager manager = new Workbench().launcher().getManager();
        JComponent panel = manager.getEmptyPanelPlugin().createEmptyPanel();
        List<HyperLinkLabel> links = new ArrayList<>();
        links(panel, links);
        // Welcome Center, videos, plug-ins, the plug-in page; four workflow links; four tutorials; four manual links.
        assertEquals(16, links.size());
        // The list of opened URLs may already hold earlier entries, so only those added after this
        // count are compared.
        int opened = BrowserLauncher.getOpenedUrls().size();
        click(links, "Introduction videos and webinars");
        click(links, "Open a PDF of the manual");
        List<String> urls = BrowserLauncher.getOpenedUrls();
        assertEquals(List.of("https://tv.vendor.example/search/perform?search=workbench",
                "https://resources.vendor.example/manuals/genomicsworkbench/1.0/User_Manual.pdf"), urls.subList(opened, urls.size()));
        click(links, "Create your own workflows");
        assertEquals(List.of("Creating_editing_workflows"), manager.getShownHelpIds());
        // Actions this workbench does not have are not available in its limited mode.
        int messages = ClcMessages.getShownMessages().size();
        click(links, "QIAseq Panel Analysis Assistant");
        // If no message was shown, subList goes past the end and throws, which also fails the
        // test.
        assertTrue(ClcMessages.getShownMessages().subList(messages, messages + 1).contains("Viewing Mode Notice: Not available in Viewing Mode."),
                ClcMessages.getShownMessages().toString());
    }
}
