/*
 * Drives MainWindow on the event thread. open builds it as main does, click fires a menu entry by
 * its text, and shown reads the displayed image from the private label through reflection. The
 * window recaptures only when its Swing timer finds the update interval has passed, so checks on
 * the image poll with waitFor instead of asserting at once. The tests cover the live view
 * following the region, zoom steps resizing both the image and the window, and the check-box
 * entries.
 */
package valtara.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static valtara.TestSupport.LEFT;
import static valtara.TestSupport.TOP;
import static valtara.TestSupport.field;
import static valtara.TestSupport.onEdt;
import static valtara.TestSupport.pixel;
import static valtara.TestSupport.waitFor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import valtara.TestSupport;

class MainWindowTest
{
    /**
     * Window under test
     */
    private MainWindow main;

    @AfterEach
    void closeWindows() throws Exception
    {
        TestSupport.closeAll();
    }

    /**
     * Opens the main window as its main method does
     */
    static MainWindow open() throws Exception
    {
        // The window is built and shown on the event thread, as main does through invokeLater.
        return onEdt(() ->
        {
            MainWindow window = new MainWindow();
            window.setVisible(true);
            return window;
        });
    }

    /**
     * Clicks the menu entry with this text
     */
    static void click(MainWindow main, String text) throws Exception
    {
        onEdt(() ->
        {
            // Only the first menu is searched. Every entry with matching text is clicked, and none
            // if no text matches. getItem gives null for separators, hence the null check.
            JMenu menu = main.getJMenuBar().getMenu(0);
            for (int i = 0; i < menu.getItemCount(); i++)
            {
                JMenuItem item = menu.getItem(i);
                if (item != null && text.equals(item.getText()))
                {
                    item.doClick();
                }
            }
            return null;
        });
    }

    /**
     * The image the window shows now
     */
    private BufferedImage shown() throws Exception
    {
        JLabel label = field(main, "labelCapture");
        // RefreshCapture wraps a BufferedImage in the icon, and the test relies on getImage
        // returning that image.
        return (BufferedImage) ((ImageIcon) label.getIcon()).getImage();
    }

    /**
     * Waits until the window shows an image of this size
     */
    private void waitForShown(int width, int height) throws Exception
    {
        // shown is read twice per poll, and both reads run on the event thread inside one onEdt
        // call.
        waitFor(() -> shown().getWidth() == width && shown().getHeight() == height);
    }

    @Test
    void showsTheRegionLiveAtTheZoom() throws Exception
    {
        TestSupport.showQuadrants();
        main = open();
        onEdt(() ->
        {
            // The region covers the top half of the quadrants: red on the left and green on the
            // right. At zoom 1 the image is exactly 200x100.
            main.getSettings().UpdateAll(LEFT, TOP, 200, 100, 1f, 0.05f, false, false, false, false);
            return null;
        });
        waitForShown(200, 100);
        assertEquals(Color.RED, pixel(shown(), 50, 50));
        assertEquals(Color.GREEN, pixel(shown(), 150, 50));
        // The image is only 200x100, but RefreshCapture enforces the minimum window size, which
        // this test expects to be 400x300.
        assertEquals(new Dimension(400, 300), onEdt(() -> main.getContentPane().getSize()));

        click(main, "Zoom In");
        // One zoom-in step of 0.15 gives 200 * 1.15 = 230 by 100 * 1.15 = 115.
        waitForShown(230, 115);
        onEdt(() ->
        {
            main.getSettings().setWidth(600);
            main.getSettings().setHeight(400);
            return null;
        });
        // A 600x400 region at zoom 1.15 gives 690x460. That is above the minimum, so the pack in
        // RefreshCapture sizes the content pane to exactly that.
        waitForShown(690, 460);
        waitFor(() -> main.getContentPane().getSize().equals(new Dimension(690, 460)));
        click(main, "Reset Zoom");
        // Reset brings the zoom back to 1, so the image matches the 600x400 region.
        waitForShown(600, 400);
        click(main, "Zoom Out");
        // The menu handler changes the settings directly on the event thread, so the value can be
        // read without waiting for a refresh.
        assertEquals(0.85f, main.getSettings().getZoom());
    }

    @Test
    void menuTogglesFollowMouseAndGrey() throws Exception
    {
        main = open();
        // Each doClick toggles the check box, and its handler copies the selected state into the
        // settings.
        click(main, "Follow Mouse");
        click(main, "Grey");
        assertTrue(main.getSettings().isFollowMouse());
        assertTrue(main.getSettings().isFilterGrey());
        // Grey reaches the image only at the next refresh, so this waits for a grey colour space.
        waitFor(() -> shown().getColorModel().getColorSpace().getType() == ColorSpace.TYPE_GRAY);
        // A second click clears the check box and turns follow mouse off.
        click(main, "Follow Mouse");
        assertFalse(main.getSettings().isFollowMouse());
    }
}
