/*
 * Checks Capture against a 200x200 window of known colours that the setup places at LEFT, TOP
 * before each test. The tests check that zoom scales the captured size, that the flips mirror the
 * pixels, that grey gives a grey colour space, and that follow mouse centres the region on the
 * pointer. The last test runs this class's main in a headless child JVM and expects the Capture
 * constructor to fail there. Every window is closed after each test.
 */
package valtara.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static valtara.TestSupport.LEFT;
import static valtara.TestSupport.TOP;
import static valtara.TestSupport.pixel;

import java.awt.Color;
import java.awt.Robot;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import valtara.TestSupport;
import valtara.utils.Settings;

class CaptureTest
{
    /**
     * Capture under test
     */
    private Capture capture = new Capture();

    @BeforeEach
    void showQuadrants() throws Exception
    {
        TestSupport.showQuadrants();
    }

    @AfterEach
    void closeWindows() throws Exception
    {
        TestSupport.closeAll();
    }

    @Test
    void zoomScalesTheSize()
    {
        // At zoom 0.5 the 200x200 region becomes 100x100, so each 100-pixel quadrant shrinks to
        // 50: (25,25) falls in red and (75,75) in yellow.
        BufferedImage image = capture.CaptureScreen(LEFT, TOP, 200, 200, 0.5f);
        assertEquals(100, image.getWidth());
        assertEquals(100, image.getHeight());
        assertEquals(Color.RED, pixel(image, 25, 25));
        assertEquals(Color.YELLOW, pixel(image, 75, 75));
    }

    @Test
    void flipsMirrorThePixels()
    {
        // The horizontal flip swaps left and right, so the top left shows green and the bottom
        // right shows blue.
        BufferedImage mirrored = capture.CaptureScreen(LEFT, TOP, 200, 200, 1, true, false, false);
        assertEquals(Color.GREEN, pixel(mirrored, 10, 10));
        assertEquals(Color.BLUE, pixel(mirrored, 190, 190));
        // The vertical flip swaps top and bottom, so the top left shows the bottom-left blue and
        // the bottom right shows the top-right green, while the height stays 200.
        BufferedImage upsideDown = capture.CaptureScreen(LEFT, TOP, 200, 200, 1, false, true, false);
        assertEquals(Color.BLUE, pixel(upsideDown, 10, 10));
        assertEquals(Color.GREEN, pixel(upsideDown, 190, 190));
        assertEquals(200, upsideDown.getHeight());
    }

    @Test
    void greyGivesAGreyImage()
    {
        // (50,50) lies in the red quadrant, so equal channels show the colour was turned to grey.
        BufferedImage image = capture.CaptureScreen(LEFT, TOP, 200, 200, 1, false, false, true);
        assertEquals(ColorSpace.TYPE_GRAY, image.getColorModel().getColorSpace().getType());
        Color red = pixel(image, 50, 50);
        assertEquals(red.getRed(), red.getGreen());
        assertEquals(red.getRed(), red.getBlue());
    }

    @Test
    void followMouseCentresTheRegionOnThePointer() throws Exception
    {
        Settings settings = new Settings();
        // The 0,0 origin is far from the quadrants, so only follow mouse can bring them into view.
        // Centred on the pointer at LEFT+100, TOP+100, the 100x100 region spans LEFT+50 to
        // LEFT+150, and each image quadrant holds 50 pixels of one colour.
        settings.UpdateAll(0, 0, 100, 100, 1f, 1f, false, false, false, false);
        settings.setFollowMouse(true);
        Robot robot = new Robot();
        robot.mouseMove(LEFT + 100, TOP + 100);
        // Waits until the pointer move has been handled, so the capture sees the new position.
        robot.waitForIdle();
        BufferedImage image = capture.CaptureScreen(settings);
        assertEquals(Color.RED, pixel(image, 25, 25));
        assertEquals(Color.GREEN, pixel(image, 75, 25));
        assertEquals(Color.BLUE, pixel(image, 25, 75));
        assertEquals(Color.YELLOW, pixel(image, 75, 75));
    }

    /**
     * Creates a Capture; the test below runs it headless, where the platform refuses the robot
     */
    public static void main(String[] args)
    {
        new Capture();
    }

    @Test
    void refusedRobotFailsTheConstructor() throws Exception
    {
        // Starts a child JVM with the same class path and java.awt.headless=true, running this
        // class's main.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
            "-cp", System.getProperty("java.class.path"), CaptureTest.class.getName()).redirectErrorStream(true).start();
        String output = new String(child.getInputStream().readAllBytes());
        // An uncaught exception in main ends the JVM with status 1. The child's output is the
        // failure message.
        assertEquals(1, child.waitFor(), output);
        // The output must show the AWTException for the headless environment, wrapped in an
        // IllegalStateException.
        assertTrue(output.contains("IllegalStateException: java.awt.AWTException: headless environment"), output);
    }
}
