package valtara;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import valtara.ui.MainWindow;

/**
 * Test helpers: a window of known colours on the display, the event thread, the forms' own fields.
 */
public final class TestSupport
{
    /**
     * Left of the window of known colours
     */
    public static final int LEFT = 800;
    /**
     * Top of the window of known colours
     */
    public static final int TOP = 600;

    /**
     * Shows an undecorated 200x200 window at LEFT, TOP: red, green, blue and yellow quadrants
     * from top left to bottom right
     */
    public static JFrame showQuadrants() throws Exception
    {
        JFrame frame = onEdt(() ->
        {
            JFrame quadrants = new JFrame();
            quadrants.setUndecorated(true);
            quadrants.setContentPane(new JPanel()
            {
                protected void paintComponent(Graphics g)
                {
                    Color[] colours = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
                    for (int i = 0; i < 4; i++)
                    {
                        g.setColor(colours[i]);
                        g.fillRect(i % 2 * 100, i / 2 * 100, 100, 100);
                    }
                }
            });
            quadrants.setBounds(LEFT, TOP, 200, 200);
            quadrants.setVisible(true);
            return quadrants;
        });
        Robot robot = new Robot();
        waitFor(() -> robot.getPixelColor(LEFT + 150, TOP + 150).equals(Color.YELLOW));
        return frame;
    }

    /**
     * Colour of a pixel of an image
     */
    public static Color pixel(BufferedImage image, int x, int y)
    {
        return new Color(image.getRGB(x, y));
    }

    /**
     * Runs on the event thread and returns the result
     */
    public static <T> T onEdt(Callable<T> call) throws Exception
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            return call.call();
        }
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeLater(task);
        return task.get();
    }

    /**
     * Polls on the event thread until the condition holds, failing after 30 seconds
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 30000;
        while (!onEdt(condition))
        {
            if (System.currentTimeMillis() > end)
            {
                fail("condition not met in time");
            }
            Thread.sleep(50);
        }
    }

    /**
     * Reads a private field, such as a form's component
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception
    {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * Stops the main windows' live views and disposes every window
     */
    public static void closeAll() throws Exception
    {
        onEdt(() ->
        {
            for (Window window : Window.getWindows())
            {
                if (window instanceof MainWindow)
                {
                    ((javax.swing.Timer) field(window, "refreshTimer")).stop();
                }
                window.dispose();
            }
            return null;
        });
    }
}
