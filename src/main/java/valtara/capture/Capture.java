package valtara.capture;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.util.logging.Level;
import java.util.logging.Logger;

import valtara.utils.Input;
import valtara.utils.Settings;

/**
 * Captures a screen region with Robot, then scales, optionally mirrors and optionally greys it.
 * The result is kept as the last capture.
 */
public class Capture
{

    /**
     * Last captured image
     */
    private BufferedImage capture;
    /**
     * Robot object
     */
    private Robot robot;
    /**
     * Filter type used for transformations
     */
    private int filterType = AffineTransformOp.TYPE_NEAREST_NEIGHBOR;

    /**
     * Constructor for Capture class
     */
    public Capture()
    {
        try
        {
            // Needs a real display; Robot creation fails in a headless environment.
            robot = new Robot();
        } catch (AWTException ex)
        {
            // On failure the error is logged and thrown on, so no Capture is left without a robot.
            Logger.getLogger(Capture.class.getName()).log(Level.SEVERE, null, ex);
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Captures screen and applies transformations
     *
     * @param x left of screenregion
     * @param y top of screenregion
     * @param width width of screenregion
     * @param height height of screenregion
     * @param zoom zoomlevel of resulting image
     * @param flipHZ flip horizontal
     * @param flipV flip vertical
     * @param filterGrey apply grey filter
     * @return Captured image
     */
    public BufferedImage CaptureScreen(int x, int y, int width, int height, float zoom, boolean flipHZ, boolean flipV, boolean filterGrey)
    {
        Rectangle size = new Rectangle(x, y, width, height);
        // Robot rejects a width or height of zero or less with IllegalArgumentException, so the
        // region must be at least 1x1.
        capture = robot.createScreenCapture(size);
        double transformX = zoom;
        double transformY = zoom;
        int translateX = 0;
        int translateY = 0;
        if (flipV)
        {
            transformY = -zoom;
            // The translate is applied before the scale, so it uses unscaled pixels. With height
            // 200 and zoom 0.5, row 0 maps to (0 - 200) * -0.5 = 100 and row 200 maps to 0, so the
            // result spans 0..100.
            translateY = -capture.getHeight();
        }
        if (flipHZ)
        {
            transformX = -zoom;
            // Without this shift a mirrored image would lie at negative coordinates, outside the
            // destination image that filter() builds from the origin.
            translateX = -capture.getWidth();
        }
        AffineTransform transform = AffineTransform.getScaleInstance(transformX, transformY);
        transform.translate(translateX, translateY);
        // filterType must be one of the AffineTransformOp TYPE_ constants, or this constructor
        // throws.
        AffineTransformOp transformOP = new AffineTransformOp(transform, filterType);
        // A null destination makes filter() allocate a new image sized to the transformed bounds.
        capture = transformOP.filter(capture, null);
        if (filterGrey)
        {
            // Greying happens after scaling, so it converts the already resized image.
            ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
            ColorConvertOp op = new ColorConvertOp(cs, null);
            capture = op.filter(capture, null);
        }
        return capture;
    }

    /**
     * Captures screen and applies transformations
     *
     * @param x left of screenregion
     * @param y top of screenregion
     * @param width width of screenregion
     * @param height height of screenregion
     */
    public BufferedImage CaptureScreen(int x, int y, int width, int height)
    {
        return CaptureScreen(x, y, width, height, 1, false, false, false);
    }

    /**
     * Captures screen and applies transformations
     *
     * @param x left of screenregion
     * @param y top of screenregion
     * @param width width of screenregion
     * @param height height of screenregion
     * @param zoom zoom of image
     */
    public BufferedImage CaptureScreen(int x, int y, int width, int height, float zoom)
    {
        return CaptureScreen(x, y, width, height, zoom, false, false, false);
    }

    /**
     * Captures screen based on settings values, followMouse overrides x and y
     */
    public BufferedImage CaptureScreen(Settings settings)
    {
        int x = settings.getX();
        int y = settings.getY();
        if (settings.isFollowMouse())
        {
            // Centres the region on the pointer. With width 200 and the mouse at x 50, the region
            // starts at -50.
            x = Input.GetMouseX() - settings.getWidth() / 2;
            y = Input.GetMouseY() - settings.getHeight() / 2;
        }
        return CaptureScreen(x, y, settings.getWidth(), settings.getHeight(), settings.getZoom(), settings.isFlipHorizontal(), settings.isFlipVertical(), settings.isFilterGrey());
    }

    /**
     * Captures screen with zoom
     *
     * @param zoom zoom of image
     */
    public BufferedImage CaptureScreen(float zoom)
    {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dim = toolkit.getScreenSize();
        // Covers only the default screen's size, starting at 0,0.
        return CaptureScreen(0, 0, dim.width, dim.height, zoom, false, false, false);
    }

    /**
     * Create picture that covers all screens
     *
     * @param zoom zoom of image
     */
    public BufferedImage CaptureAllScreens(float zoom)
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] screens = ge.getScreenDevices();
        int width = 0;
        int height = 0;
        for (GraphicsDevice graphicsDevice : screens)
        {
            // Widths are summed and the tallest height is kept. For 1920x1080 plus 1280x1024 this
            // gives 3200x1080, anchored at 0,0, so it matches the desktop only for screens in one
            // row to the right of the origin.
            width += graphicsDevice.getDefaultConfiguration().getBounds().width;
            if (graphicsDevice.getDefaultConfiguration().getBounds().height > height)
            {
                height = graphicsDevice.getDefaultConfiguration().getBounds().height;
            }
        }
        return CaptureScreen(0, 0, width, height, zoom, false, false, false);
    }

    /**
     * Return last captured image
     */
    public BufferedImage getLastCapture()
    {
        return capture;
    }

    /**
     * Return filter type used for image transformation
     */
    public int getFilterType()
    {
        return filterType;
    }

    /**
     * Set filter type for image transformation
     */
    public void setFilterType(int filterType)
    {
        // Takes effect from the next capture on.
        this.filterType = filterType;
    }
}
