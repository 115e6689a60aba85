/*
 * Builds the start page shown in an empty workspace: a fixed-size block holding a logo, a title
 * and two rows of two tiles, each tile a large clickable top image above a column of hyperlink
 * captions. Every clickable item wraps a Runnable that runs a workbench action by key, opens a
 * help topic through the manager's HelpBroker, or opens a URL in the browser. Each tile shares one
 * hover listener between its panel, its top label and its links, so the top image swaps to its
 * hover version while the pointer is anywhere over the tile. The outer panel also resets any label
 * left in hover mode whenever the pointer reaches the surrounding background.
 */
package com.zalvevio.genomics.workspace;

import com.zalvevio.api.base.framework.ProgramInfo;
import com.zalvevio.api.base.icon.IconLoader;
import com.zalvevio.api.base.persistence.IconUtils;
import com.zalvevio.api.clc.framework.Policy;
import com.zalvevio.api.clc.resource.StringResources;
import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.gui.components.HyperLinkLabel;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.util.BrowserLauncher;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class GenomicsEmptyPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  /**
   * Static fields initialise in textual order, so the icons must stay declared above the size
   * constants below that read their heights and widths; moving a size constant above an icon it
   * uses would make class loading fail.
   */
  private static final Icon QDI_ICON = createScaledIcon("canvas/canvas-qdi_x2.png",2);
  private static final Icon WB_ICON = createScaledIcon("canvas/canvas-gwb_x2.png",2);
  private static final Icon BETA_ICON = createScaledIcon("canvas/canvas-beta_x2.png",2);
  
  private static final HoverIconPair GET_STARTED_ICON = new HoverIconPair("canvas/canvas-getstarted_n_x2.png",
      "canvas/canvas-getstarted_h_x2.png",2);
  private static final Icon GET_STARTED_WHITESPACE = createScaledIcon("canvas/canvas-getstarted_whitespace_x2.png",2);

  private static final HoverIconPair TEMPLATE_WFS_ICON = new HoverIconPair("canvas/canvas-workflows_n_x2.png",
      "canvas/canvas-workflows_h_x2.png",2);
  private static final Icon TEMPLATE_WFS_WHITESPACE = createScaledIcon("canvas/canvas-workflows_whitespace_x2.png",2);
  
  private static final HoverIconPair TUTORIALS_ICON = new HoverIconPair("canvas/canvas-tutorials_n_x2.png",
      "canvas/canvas-tutorials_h_x2.png",2);
  private static final Icon TUTORIALS_WHITESPACE = createScaledIcon("canvas/canvas-tutorials_whitespace_x2.png",2);

  private static final HoverIconPair LEARNING_MORE_ICON = new HoverIconPair("canvas/canvas-learning_n_x2.png",
      "canvas/canvas-learning_h_x2.png",2);
  private static final Icon LEARNING_MORE_WHITESPACE = createScaledIcon("canvas/canvas-learning_whitespace_x2.png",2);

  /**
   * The beta badge's height is counted only when the program reports itself as beta, matching the
   * conditional add in createQuickStartPanel.
   */
  private static final int TITLE_HEIGHT = WB_ICON.getIconHeight()
      + (ProgramInfo.isBeta() ? BETA_ICON.getIconHeight() : 0);

  private static final int TILES_SEPARATOR_WIDTH = 8;
  private static final int TILE_SEPARATOR_HEIGHT = 4;

  /**
   * The block width is taken from the first tile row: its two top icons plus the one separator
   * strut that createTileLine puts between them.
   */
  private static final int QUICK_START_WIDTH = GET_STARTED_ICON.getIconWidth()
      + TEMPLATE_WFS_ICON.getIconWidth() + TILES_SEPARATOR_WIDTH;

  private static final int FIRST_TILES_HEIGHT = GET_STARTED_ICON.getIconHeight()
      + GET_STARTED_WHITESPACE.getIconHeight();
  private static final int SECOND_TILES_HEIGHT = LEARNING_MORE_ICON.getIconHeight()
      + LEARNING_MORE_WHITESPACE.getIconHeight();

  /**
   * Sums the logo, the title, two separator heights and both tile rows into one fixed height,
   * which QuickStartPanel reports as its preferred, minimum and maximum size.
   */
  private static final int QUICK_START_HEIGHT = QDI_ICON.getIconHeight()
      + TITLE_HEIGHT + TILE_SEPARATOR_HEIGHT + FIRST_TILES_HEIGHT
      + TILE_SEPARATOR_HEIGHT + SECOND_TILES_HEIGHT;

  private static final Dimension QUICK_START_DIMENSION = new Dimension(QUICK_START_WIDTH, QUICK_START_HEIGHT);

  private static final Color FONT_COLOR = new Color(27, 48, 103);
  private static final float CONTENT_FONT_SIZE = 14.0f;
  private final WorkbenchManager manager;

  /**
   * Each constant carries the help topic id that HelpAsRunnable passes to the HelpBroker; the
   * constant names themselves are not used as ids.
   */
  public enum EmptyPanelHelpId
  {
    USER_INTERFACE("User_interface"),
    LEARN_WORKFLOWS("Creating_editing_workflows"),
    TEMPLATE_WORKFLOWS("Template_workflows"),
    RNASEQ_ANALYSIS("RNA_Seq_Small_RNA_analysis"),
    LAUNCHING_WORKFLOWS("Launching_workflows_individually_in_batches"),
    RESEQUENCING_ANALYSIS("Resequencing_analysis");

    private final String helpId;

    private EmptyPanelHelpId(String helpId)
    {
      this.helpId = helpId;
    }

    public String getHelpId()
    {
      return helpId;
    }
  }

  /**
   * Holds every tile's top label, filled by createTile, so FallbackExitHoverListener can reset all
   * of them; it is initialised before the constructor body runs, which createTile relies on.
   */
  private final Collection<HoverIconPairLabel> hoverIconLabelPairs = new ArrayList<HoverIconPairLabel>();

  public GenomicsEmptyPanel(WorkbenchManager manager)
  {
    this.manager = manager;
    // The single quick-start block is added with CENTER anchor and no fill or weights, so
    // GridBagLayout keeps it at its fixed size centred in whatever space this panel gets.
    setLayout(new GridBagLayout());
    setBackgroundColor(this);
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.CENTER;

    JComponent quickStartPanel = createQuickStartPanel();
    add(quickStartPanel, constraints);
    // Catches hover states that a tile's own exit check did not clear: any entry into this
    // background panel returns every hovering label to its normal image.
    addMouseListener(new FallbackExitHoverListener());
  }

  private JComponent createQuickStartPanel()
  {
    JPanel quickStartPanel = new QuickStartPanel();
    quickStartPanel.setLayout(new GridBagLayout());
    setBackgroundColor(quickStartPanel);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    // Rows are stacked by incrementing gridy in column 0: logo, title, strut, first tile row,
    // second tile row.
    quickStartPanel.add(asComponent(QDI_ICON),constraints);

    constraints.gridy++;
    quickStartPanel.add(asComponent(WB_ICON),constraints);

    if (ProgramInfo.isBeta())
    {
      // The beta badge goes into the same grid cell as the title, anchored to its top-right
      // corner, so it overlays that cell instead of adding a new row.
      constraints.anchor = GridBagConstraints.NORTHEAST;
      quickStartPanel.add(asComponent(BETA_ICON),constraints);
    }

    // The anchor is restored so the strut and tile rows that follow are centred rather than pinned
    // to the right.
    constraints.anchor = GridBagConstraints.CENTER;
    
    constraints.gridy++;
    quickStartPanel.add(Box.createVerticalStrut(TILE_SEPARATOR_HEIGHT),constraints);

    JComponent setupTile = createSetupTile();
    JComponent workflowsTile = createWorkflowsTile();
    JComponent firstTiles = createTileLine(TILES_SEPARATOR_WIDTH,setupTile,workflowsTile);
    constraints.gridy++;
    quickStartPanel.add(firstTiles,constraints);

    JComponent tutorialsTile = createTutorialsTile();
    JComponent manualTile = createManualTile();
    JComponent secondTiles = createTileLine(TILES_SEPARATOR_WIDTH,tutorialsTile,manualTile);
    constraints.gridy++;
    quickStartPanel.add(secondTiles,constraints);

    return quickStartPanel;
  }

  /**
   * Places tiles left to right with a strut only between neighbours: with two tiles the cells are
   * tile at gridx 0, strut at 1, tile at 2, and nothing follows the last tile.
   */
  private JComponent createTileLine(int separatorWidth,JComponent ... tiles)
  {
    JPanel panel = new JPanel(new GridBagLayout());
    setBackgroundColor(panel);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    for (int i = 0; i < tiles.length; i++)
    {
      JComponent tile = tiles[i];
      panel.add(tile,constraints);
      constraints.gridx++;
      if (i < tiles.length - 1)
      {
        panel.add(Box.createHorizontalStrut(separatorWidth),constraints);
        constraints.gridx++;
      }
    }
    return panel;
  }

  /**
   * The policy entries decide both the target of the top image and which links appear, so this
   * tile shows two, three or four links.
   */
  private JComponent createSetupTile()
  {
    Runnable topIconRunnable;
    boolean welcomeCenterAllowed = Policy.getInstance().getPolicyEntryAllowed("welcome_center");
    // With the welcome-center policy allowed, the top image runs that action by key; otherwise it
    // opens the user-interface help topic.
    if (welcomeCenterAllowed)
    {
      topIconRunnable = new ActionKeyAsRunnable("com.zalvevio.plugins.actions.wizards.welcomecenter.WelcomeCenterAction");
    }
    else
    {
      topIconRunnable = new HelpAsRunnable(EmptyPanelHelpId.USER_INTERFACE);
    }

    String welcomeCaption = "Open Welcome Center";
    String videoCaption = "Introduction videos and webinars"; 
    String pluginCaption = "Expand Workbench capabilities with plugins";
    String biomedicalCaption = "Biomedical Genomics Analysis plugin";
    
    String videoLink = "https://tv.vendor.example/search/perform?search=workbench";
    String biomedicalLink = "https://insights.vendor.example/plugins/biomedical-genomics-analysis";
    
    List<JComponent> buttons = new ArrayList<JComponent>();
    // The action link is listed only when policy allows it, so users never see a link whose action
    // is disallowed.
    if (welcomeCenterAllowed)
    {
      buttons.add(createClickableReferringToAction(welcomeCaption,"com.zalvevio.plugins.actions.wizards.welcomecenter.WelcomeCenterAction")); 
    }

    buttons.add(createClickableReferringToExternal(videoCaption,videoLink));

    // Plugin management is checked separately; when disallowed the plugin link is left out and the
    // two external links remain.
    boolean pluginManageAllowed = Policy.getInstance().getPolicyEntryAllowed("plugin_manage");
    if (pluginManageAllowed)
    {
      buttons.add(createClickableReferringToAction(pluginCaption,"plugin_maintenance_menu"));
    }

    buttons.add(createClickableReferringToExternal(biomedicalCaption,biomedicalLink));

    return createTile(GET_STARTED_ICON,GET_STARTED_WHITESPACE,topIconRunnable, TileSize.SMALL,buttons);
  }
  
  /**
   * Every link here except the last opens a help topic; the last runs a workbench action looked up
   * by key when clicked.
   */
  private JComponent createWorkflowsTile()
  {
    Runnable topIconRunnable = new HelpAsRunnable(EmptyPanelHelpId.TEMPLATE_WORKFLOWS);
    List<JComponent> buttons = Arrays.asList(
        createClickableReferringToHelp("Get started by using a template workflow",EmptyPanelHelpId.TEMPLATE_WORKFLOWS),
        createClickableReferringToHelp("Launching workflows individually and in batches",EmptyPanelHelpId.LAUNCHING_WORKFLOWS),
        createClickableReferringToHelp("Create your own workflows",EmptyPanelHelpId.LEARN_WORKFLOWS),
        createClickableReferringToAction("QIAseq Panel Analysis Assistant","com.zalvevio.progene.workflow.guide.WorkflowGuideAction")
        );
    return createTile(TEMPLATE_WFS_ICON,TEMPLATE_WFS_WHITESPACE,topIconRunnable, TileSize.SMALL,buttons);
  }
  
  /**
   * Uses the LARGE contents height; the top image opens the tutorials page URL from
   * StringResources.
   */
  private JComponent createTutorialsTile()
  {
    Runnable topIconRunnable = new UrlAsRunnable(StringResources.TUTORIALS_URL);
    List<JComponent> buttons = Arrays.asList(
        createClickableReferringToTutorial("Resequencing analysis in tracks","https://resources.vendor.example/tutorials/Resequencing-and-tracks-chrM.pdf"),
        createClickableReferringToTutorial("Phylogenetic trees and metadata","https://resources.vendor.example/tutorials/Phylogeny-module-visualization-of-Trees-and-Metadata.pdf"),
        createClickableReferringToTutorial("Expression analysis using RNA-Seq","https://resources.vendor.example/tutorials/RNASeq-droso.pdf"),
        createClickableReferringToTutorial("RNA-Seq analysis with four tissues and six timepoints","https://resources.vendor.example/tutorials/RNASeq-timeseries.pdf")
        );
    return createTile(TUTORIALS_ICON,TUTORIALS_WHITESPACE,topIconRunnable, TileSize.LARGE,buttons);
  }

  private JComponent createManualTile()
  {
    Runnable topIconRunnable = new UrlAsRunnable("https://insights.vendor.example/technical-support/manuals/");
    List<JComponent> buttons = Arrays.asList(
        createClickableReferringToHelp("Understand the Workbench",EmptyPanelHelpId.USER_INTERFACE),
        createClickableReferringToHelp("Resequencing analysis",EmptyPanelHelpId.RESEQUENCING_ANALYSIS),
        createClickableReferringToHelp("RNA-Seq analysis",EmptyPanelHelpId.RNASEQ_ANALYSIS),
        createClickableReferringToTutorial("Open a PDF of the manual",createPdfManualLink()) 
        );
    return createTile(LEARNING_MORE_ICON,LEARNING_MORE_WHITESPACE,topIconRunnable, TileSize.LARGE,buttons);
  }

  
  /**
   * Inserts the running program's version as a path segment, so the link points at the manual
   * folder matching the installed version.
   */
  private String createPdfManualLink()
  {
    return String.format("https://resources.vendor.example/manuals/genomicsworkbench/%s/User_Manual.pdf",ProgramInfo.getVersion());
  }
  

  /**
   * Assembles one tile: the hover label spans three columns on row 0, and the link column sits in
   * the middle column of row 1 with weights and BOTH fill so it takes the remaining fixed tile
   * area.
   */
  private JComponent createTile(HoverIconPair topIcon,Icon bottomIcon,Runnable topIconRunnable,TileSize tileSize,List<JComponent> buttonLinks)
  {
    JPanel panel = new TilePanel(topIcon,tileSize);
    panel.setLayout(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 3;
    HoverIconPairLabel hoverIconPairLabel = new HoverIconPairLabel(topIcon,topIconRunnable);
    panel.add(hoverIconPairLabel,constraints);

    constraints.gridwidth = 1;
    constraints.gridy++;
    constraints.gridx = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    JComponent contentsPanel = createTileContents(buttonLinks,bottomIcon);
    panel.add(contentsPanel,constraints);

    // One HoverMouseListener is attached to the tile panel and its top label, then to every link,
    // because a child under the pointer takes mouse events from the panel; without this, moving
    // onto a link would leave the hover state to the panel's exit check alone.
    MouseListener mouseListener = hoverIconPairLabel.issueAndAddMouseListenerForComponent(panel);
    for (JComponent each : buttonLinks)
    {
      each.addMouseListener(mouseListener);
    }

    // Registered for the background fallback reset done by FallbackExitHoverListener.
    hoverIconLabelPairs.add(hoverIconPairLabel);

    return panel;
  }

  /**
   * A JLabel is used as the container so its icon paints the tile's lower background image behind
   * the links laid out on top of it.
   */
  private JComponent createTileContents(List<JComponent> buttonLinks,Icon icon)
  {
    JLabel contentsPanel = new JLabel();
    contentsPanel.setIcon(icon);

    contentsPanel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    // Each link is indented 25 pixels from the left, with 6 pixels above and 4 below, and
    // stretches across the label's width.
    constraints.insets = new Insets(6,25,4,0);

    for (JComponent buttonLink : buttonLinks)
    {
      contentsPanel.add(buttonLink,constraints);
      constraints.gridy++;
    }

    // A trailing glue cell with weighty 1.0 takes all spare height, so the links stay packed at
    // the top instead of spreading out over the tile.
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.VERTICAL;
    contentsPanel.add(Box.createVerticalGlue(),constraints);
    return contentsPanel;
  }

  private JComponent asComponent(Icon icon)
  {
    return new JLabel(icon);
  }

  private JComponent createClickableReferringToAction(String caption,String actionKey)
  {
    return createClickable(caption,new ActionKeyAsRunnable(actionKey));
  }
  
  private JComponent createClickableReferringToHelp(String caption,EmptyPanelHelpId helpId)
  {
    return createClickable(caption,new HelpAsRunnable(helpId));
  }

  /**
   * Tutorial and external links behave the same way: both open their URL through UrlAsRunnable.
   */
  private JComponent createClickableReferringToTutorial(String caption,String url)
  {
    return createClickable(caption,new UrlAsRunnable(url));
  }
  
  private JComponent createClickableReferringToExternal(String caption,String url)
  {
    return createClickable(caption,new UrlAsRunnable(url));
  }
  

  /**
   * Looks the action up each time it runs, so the result depends on what the action manager holds
   * at click time, not at panel construction.
   */
  private class ActionKeyAsRunnable implements Runnable
  {
    private final String actionKey;

    public ActionKeyAsRunnable(String actionKey)
    {
      this.actionKey = actionKey;
    }

    @Override
    public void run()
    {
      ClcAction action = manager.getActionManager().getAction(actionKey);
      // A missing action is reported as a viewing-mode notice when the license manager reports
      // limited mode, and as an error naming the key otherwise.
      if(action == null) {
        if(manager.getLicenseManager().isLimited()) {
          ClcMessages.showInformation(GenomicsEmptyPanel.this, "Not available in Viewing Mode.", "Viewing Mode Notice");
        } else {
          ClcMessages.showError(GenomicsEmptyPanel.this,"Failed to execute","Action not found (" + actionKey + ")");
        }
      } else {
        // The action receives a null event, so any action bound here must not depend on its
        // ActionEvent.
        ActionEvent usuallyDoesNotMatter = null;
        action.actionPerformed(usuallyDoesNotMatter);
      }
    }
  }

  private class HelpAsRunnable implements Runnable
  {
    private final String helpID;
    
    /**
     * Stores only the help id string taken from the enum constant.
     */
    public HelpAsRunnable(EmptyPanelHelpId helpID)
    {
      this.helpID = helpID.getHelpId();
    }

    @Override
    public void run()
    {
      HelpBroker broker = manager.getHelpBroker();
      // Requests the topic in the HelpBroker's secondary-window presentation named "main".
      broker.showID(helpID,"javax.help.SecondaryWindow","main");
    }
  }

  private class UrlAsRunnable implements Runnable
  {
    private final String url;
    
    public UrlAsRunnable(String url)
    {
      this.url = url;
    }

    @Override
    public void run()
    {
      try
      {
        BrowserLauncher.openURL(url);
      }
      catch (IOException e)
      {
        // A browser launch failure is shown to the user in an error dialog with the exception and
        // the URL, rather than propagating out of the click handler.
        ClcMessages.showEndUserError(GenomicsEmptyPanel.this,"Error opening","Failed to open URL " + url,e,null);
      }
    }
  }
  
  /**
   * Every link caption gets the same 14-point font and dark blue colour through
   * setFontSizeAndColor.
   */
  private static JComponent createClickable(String caption,Runnable runnable)
  {
    HyperLinkLabel hyperLinkLabel = new HyperLinkLabel(caption,runnable);
    setFontSizeAndColor(hyperLinkLabel,CONTENT_FONT_SIZE);
    return hyperLinkLabel;
  }
  
  private static void setBackgroundColor(JPanel panel)
  {
    // No-op: panels keep their default background.
  }
  
  private static void setFontSizeAndColor(JComponent target,float size)
  {
    // The label's existing font is not used: a fresh 12-point plain Arial is created and then
    // resized to the requested size.
    Font oldFont = new Font("Arial",Font.PLAIN,12);
    Font newFont = oldFont.deriveFont(size);
    target.setFont(newFont);
    target.setForeground(FONT_COLOR);
  }
  
  /**
   * Only labels in hover mode are touched, so entering the background does not re-set icons that
   * are already normal.
   */
  private class FallbackExitHoverListener extends MouseAdapter
  {
    @Override
    public void mouseEntered(MouseEvent e)
    {
      for (HoverIconPairLabel each : hoverIconLabelPairs)
      {
        each.setNormalIfHover();
      }
    }
  }
  
  /**
   * Reporting one fixed dimension as preferred, minimum and maximum stops the parent layout from
   * stretching or shrinking the block.
   */
  private static class QuickStartPanel extends JPanel
  {
    private static final long serialVersionUID = 1L;

    @Override
    public Dimension getPreferredSize()
    {
      return QUICK_START_DIMENSION;
    }

    @Override
    public Dimension getMinimumSize()
    {
      return QUICK_START_DIMENSION;
    }

    @Override
    public Dimension getMaximumSize()
    {
      return QUICK_START_DIMENSION;
    }
  }

  /**
   * Loads an image at double resolution and wraps it in a ScaledIcon whose logical size is the
   * pixel size divided by scale; for example a 400 by 200 image at scale 2 lays out as 200 by 100.
   * Integer division drops an odd trailing pixel.
   */
  private static Icon createScaledIcon(String path,int scale)
  {
    ImageIcon icon = IconLoader.loadIcon(path);
    return new IconUtils.ScaledIcon(
        icon.getImage(),
        icon.getIconWidth() / scale,
        icon.getIconHeight() / scale,
        scale);
  }

  
  /**
   * Both images are loaded and scaled the same way as createScaledIcon; layout sizes come from the
   * normal image alone.
   */
  private static class HoverIconPair
  {
    private final Icon normal;
    private final Icon hover;

    public HoverIconPair(String normalPath,String hoverPath,int scale)
    {
      ImageIcon baseNormalIcon = IconLoader.loadIcon(normalPath);
      normal = new IconUtils.ScaledIcon(
          baseNormalIcon.getImage(),
          baseNormalIcon.getIconWidth() / scale,
          baseNormalIcon.getIconHeight() / scale,
          scale);
      
      ImageIcon baseHoverIcon = IconLoader.loadIcon(hoverPath);
      hover = new IconUtils.ScaledIcon(
          baseHoverIcon.getImage(),
          baseHoverIcon.getIconWidth() / scale,
          baseHoverIcon.getIconHeight() / scale,
          scale);
    }
    
    public Icon getNormal()
    {
      return normal;
    }
    
    public Icon getHover()
    {
      return hover;
    }
    
    public int getIconWidth()
    {
      return this.normal.getIconWidth();
    }
    
    public int getIconHeight()
    {
      return this.normal.getIconHeight();
    }
  }
  private static class HoverIconPairLabel extends JLabel
  {
    private static final long serialVersionUID = 1L;
    private final HoverIconPair pair;
    private final Runnable runnable;
    /**
     * True while the hover image is showing, so setNormalIfHover can skip labels already in normal
     * state.
     */
    private boolean hoverMode;

    public HoverIconPairLabel(HoverIconPair pair,Runnable runnable)
    {
      this.pair = pair;
      this.runnable = runnable;
      setIcon(pair.getNormal());
      addMouseListener(new ClickIconListener());
    }

    public MouseListener issueAndAddMouseListenerForComponent(JComponent component)
    {
      HoverMouseListener mouseListener = new HoverMouseListener(component);
      component.addMouseListener(mouseListener);
      addMouseListener(mouseListener);
      return mouseListener;
    }

    public void setHover()
    {
      setIcon(pair.getHover());
      hoverMode = true;
    }
    
    public void setNormal()
    {
      setIcon(pair.getNormal());
      hoverMode = false;
    }
    
    public void setNormalIfHover()
    {
      if (hoverMode)
      {
        setNormal();
      }
    }
    
    /**
     * Runs the label's action on a click that starts and ends over the label, tolerating small
     * pointer movement between press and release.
     */
    private class ClickIconListener extends MouseAdapter
    {
      private static final int DRAG_THRESHOLD = 15;
      
      private MouseEvent pressed;
      /**
       * Starts true so a release is ignored until the pointer has entered the label at least once.
       */
      private boolean outside = true;

      public final void mousePressed(MouseEvent e)
      {
        pressed = e;
      }

      public final void mouseReleased(MouseEvent e)
      {
        // A release with no recorded press, for example a press that began elsewhere, does
        // nothing.
        if (pressed != null)
        {
          // The action runs only when the pointer moved less than 15 pixels and is still inside
          // the label; the press is cleared either way so a later release cannot reuse it.
          if (dragDistance(e) < DRAG_THRESHOLD)
          {
            if (outside == false)
            {
              runnable.run();
            }
          }
          pressed = null;
        }
      }

      /**
       * Straight-line distance between press and release in screen coordinates, truncated to an
       * int; a move of 9 pixels across and 12 down gives 15, which is not below DRAG_THRESHOLD, so
       * that release would not run the action.
       */
      private int dragDistance(MouseEvent endEvent)
      {
        int x = Math.abs(pressed.getXOnScreen() - endEvent.getXOnScreen());
        int y = Math.abs(pressed.getYOnScreen() - endEvent.getYOnScreen());
        return (int)Math.sqrt(x * x + y * y);
      }
      
      public void mouseDragged(MouseEvent e)
      {
        if (pressed != null)
        {
          if (dragDistance(e) < DRAG_THRESHOLD)
          {
            return;
          }
          else
          {
            pressed = null;
          }
        }
        super.mouseDragged(e);
      }

      @Override
      public void mouseEntered(MouseEvent e)
      {
        outside = false;
      }

      @Override
      public void mouseExited(MouseEvent e)
      {
        outside = true;
      }
    }
    

    /**
     * Shared by a tile's panel, top label and links; entering any of them switches the label to
     * its hover image.
     */
    private class HoverMouseListener extends MouseAdapter
    {
      private JComponent component;

      public HoverMouseListener(JComponent component)
      {
        this.component = component;
      }
      
      @Override
      public void mouseEntered(MouseEvent e)
      {
        setHover();
      }

      /**
       * Moving from the tile panel onto one of its children also fires an exit on the panel, so
       * the label returns to normal only when the exit point lies outside the whole tile.
       */
      @Override
      public void mouseExited(MouseEvent e)
      {
        // The tile's origin is converted to screen coordinates so its bounds can be compared with
        // the event's screen location; getBounds alone is relative to the parent.
        Point upperLeft = new Point(0,0);
        SwingUtilities.convertPointToScreen(upperLeft,component);

        Rectangle bounds = component.getBounds();
        Rectangle absoluteBounds = new Rectangle(upperLeft.x,upperLeft.y,bounds.width,bounds.height);
        
        Point locationOnScreen = e.getLocationOnScreen();

        if ( ! absoluteBounds.contains(locationOnScreen))
        {
          setNormal();
        }
      }
    }
    
  }

  /**
   * Fixes a tile's size to the top image's width and that image's height plus the contents height
   * of the given TileSize, reported as preferred, minimum and maximum size.
   */
  private static class TilePanel extends JPanel 
  {
    private static final long serialVersionUID = 1L;

    private final Dimension fixedSize;

    public TilePanel(HoverIconPair topIcon,TileSize tileSize)
    {
      int fixedWidth = topIcon.getIconWidth();
      // For example a SMALL tile is the top image's height plus 125 pixels tall.
      int fixedHeight = topIcon.getIconHeight() + tileSize.getContentsHeight();
      this.fixedSize = new Dimension(fixedWidth,fixedHeight);
    }

    @Override
    public Dimension getPreferredSize()
    {
      return fixedSize;
    }

    @Override
    public Dimension getMinimumSize()
    {
      return fixedSize;
    }

    @Override
    public Dimension getMaximumSize()
    {
      return fixedSize;
    }
  }

  /**
   * Contents heights below the top image: the first tile row uses SMALL and the second row uses
   * LARGE.
   */
  private static enum TileSize
  {
    SMALL(125),
    LARGE(142);
    
    private final int contentsHeight;
    
    private TileSize(int contentsHeight)
    {
      this.contentsHeight = contentsHeight;
    }
    
    public int getContentsHeight()
    {
      return contentsHeight;
    }
  }
}
