/*
 * Tests SettingsWindow as opened from the main window's menu, reaching its private components by
 * field name through reflection and changing them on the event thread. Each test gets a new main
 * window and form, and afterwards every window is closed and the main window's timer stopped. The
 * tests check that Save writes the form into the main window's Settings and closes the form, that
 * out-of-range values are clamped in both the fields and the settings, that unparsable text shows
 * a message and changes nothing, that Cancel discards edits, and that a drag on the preview sets
 * the region fields.
 */
package valtara.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static valtara.TestSupport.field;
import static valtara.TestSupport.onEdt;
import static valtara.TestSupport.waitFor;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import valtara.TestSupport;
import valtara.utils.Settings;

class SettingsWindowTest
{
    /**
     * Main window that opens the form
     */
    private MainWindow main;
    /**
     * Form under test
     */
    private SettingsWindow form;

    @BeforeEach
    void openForm() throws Exception
    {
        main = MainWindowTest.open();
        // The form is looked up after the click, because OpenSettings builds a new SettingsWindow
        // each time.
        form = openSettings();
    }

    @AfterEach
    void closeWindows() throws Exception
    {
        TestSupport.closeAll();
    }

    /**
     * Opens the form from the main window's menu
     */
    private SettingsWindow openSettings() throws Exception
    {
        MainWindowTest.click(main, "Settings");
        return onEdt(() ->
        {
            // Earlier forms have been disposed and are no longer showing, so only the newly opened
            // form matches. The result is null if none is found.
            for (Window window : Window.getWindows())
            {
                if (window instanceof SettingsWindow && window.isShowing())
                {
                    return (SettingsWindow) window;
                }
            }
            return null;
        });
    }

    /**
     * Sets a text field of the form
     */
    private void type(String name, String text) throws Exception
    {
        // The component is read by reflection here, and its text is set on the event thread.
        JTextField textField = field(form, name);
        onEdt(() ->
        {
            textField.setText(text);
            return null;
        });
    }

    /**
     * Reads a text field of the form
     */
    private String text(String name) throws Exception
    {
        JTextField textField = field(form, name);
        return onEdt(() -> textField.getText());
    }

    /**
     * Clicks a button or check box of the form
     */
    private void press(String name) throws Exception
    {
        AbstractButton button = field(form, name);
        onEdt(() ->
        {
            button.doClick();
            return null;
        });
    }

    @Test
    void saveStoresTheFormAndKeepsGrey() throws Exception
    {
        // Grey is set on the settings, not on the form. The test expects Save to leave it on.
        main.getSettings().setFilterGrey(true);
        type("textFieldX", "10");
        type("textFieldY", "20");
        type("textFieldWidth", "300");
        type("textFieldHeight", "200");
        type("textFieldRefresh", "0.5");
        JSlider slider = field(form, "sliderZoom");
        onEdt(() ->
        {
            // The test expects a slider value of 150 to be saved as zoom 1.5.
            slider.setValue(150);
            return null;
        });
        press("checkBoxFlipHZ");
        press("checkBoxFlipV");
        press("checkBoxMultiScreen");
        // doClick runs inside onEdt, so Save has finished when press returns and the settings can
        // be read right away.
        press("btnSave");

        Settings settings = main.getSettings();
        assertEquals(10, settings.getX());
        assertEquals(20, settings.getY());
        assertEquals(300, settings.getWidth());
        assertEquals(200, settings.getHeight());
        assertEquals(1.5f, settings.getZoom());
        assertEquals(0.5f, settings.getUpdateTimer());
        assertTrue(settings.isFlipHorizontal());
        assertTrue(settings.isFlipVertical());
        assertTrue(settings.isMultiMonitor());
        assertTrue(settings.isFilterGrey());
        // A form that is no longer displayable has been disposed.
        assertFalse(form.isDisplayable());

        // A reopened form loads its fields from the saved settings, so the multi screen box shows
        // the saved choice.
        form = openSettings();
        assertTrue(((AbstractButton) field(form, "checkBoxMultiScreen")).isSelected());
    }

    @Test
    void saveKeepsValuesInBounds() throws Exception
    {
        int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
        // Every value here is out of range: the refresh is too small, the size too small, X below
        // 0 and Y past the screen.
        type("textFieldRefresh", "0.001");
        type("textFieldWidth", "50");
        type("textFieldHeight", "20");
        type("textFieldX", "-5");
        type("textFieldY", "5000");
        press("btnSave");
        // The expected bounds are a refresh of at least 0.02, a width and height of at least 100,
        // and X and Y from 0 to the screen size minus the region size. Y of 5000 with the height
        // clamped to 100 becomes screenHeight - 100. The clamped values are written back into the
        // fields as well as the settings.
        assertEquals("0.02", text("textFieldRefresh"));
        assertEquals("100", text("textFieldWidth"));
        assertEquals("100", text("textFieldHeight"));
        assertEquals("0", text("textFieldX"));
        assertEquals(String.valueOf(screenHeight - 100), text("textFieldY"));
        Settings settings = main.getSettings();
        assertEquals(0.02f, settings.getUpdateTimer());
        assertEquals(100, settings.getWidth());
        assertEquals(100, settings.getHeight());
        assertEquals(0, settings.getX());
        assertEquals(screenHeight - 100, settings.getY());

        // The new form loads the saved width and height of 100, so this checks the other ends: X
        // of 5000 becomes screenWidth - 100, and Y of -5 becomes 0.
        form = openSettings();
        type("textFieldX", "5000");
        type("textFieldY", "-5");
        press("btnSave");
        assertEquals(String.valueOf(screenWidth - 100), text("textFieldX"));
        assertEquals("0", text("textFieldY"));
        assertEquals(screenWidth - 100, settings.getX());
        assertEquals(0, settings.getY());
    }

    @Test
    void unparsableTextAndCancelLeaveTheSettings() throws Exception
    {
        Settings settings = main.getSettings();
        int x = settings.getX();
        int width = settings.getWidth();
        // An empty X cannot be parsed, while the width of 400 is valid. The test expects neither
        // to be saved.
        type("textFieldX", "");
        type("textFieldWidth", "400");
        AbstractButton save = field(form, "btnSave");
        // The error message is a modal dialog, so clicking Save inside onEdt would block until it
        // closed. invokeLater lets the test find and close the dialog itself.
        SwingUtilities.invokeLater(save::doClick);
        JOptionPane[] message = new JOptionPane[1];
        waitFor(() ->
        {
            for (Window window : Window.getWindows())
            {
                if (window instanceof JDialog && window.isShowing())
                {
                    // The test treats the first component of the dialog's content pane as the
                    // JOptionPane. Disposing the dialog lets the Save handler return.
                    message[0] = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    window.dispose();
                }
            }
            return message[0] != null;
        });
        assertTrue(message[0].getMessage().toString().startsWith("Could not parse settings"));
        // After the failure the form stays open and the settings are unchanged.
        assertTrue(onEdt(() -> form.isShowing()));
        assertEquals(x, settings.getX());
        assertEquals(width, settings.getWidth());

        type("textFieldX", "10");
        // Cancel closes the form without storing the X typed just before it.
        press("btnCancel");
        assertFalse(form.isDisplayable());
        assertEquals(x, settings.getX());
        assertEquals(width, settings.getWidth());
    }

    @Test
    void dragOnThePreviewSelectsTheRegion() throws Exception
    {
        // The drag points are offsets from the preview label's position on screen.
        Point label = onEdt(() -> ((Component) field(form, "labelPreview")).getLocationOnScreen());
        // A drag from offset (10,20) to (50,70) is expected to give X 30, Y 60, width 120 and
        // height 150. Each field is three times the matching label offset or drag span.
        drag(label.x + 10, label.y + 20, label.x + 50, label.y + 70);
        // The robot's events reach the form asynchronously, so the test waits for the last field
        // to change.
        waitFor(() -> text("textFieldWidth").equals("120"));
        assertEquals("30", text("textFieldX"));
        assertEquals("60", text("textFieldY"));
        assertEquals("150", text("textFieldHeight"));

        // The test expects this drag, which starts at offset (100,100), to leave the selected
        // region as it was.
        drag(label.x + 100, label.y + 100, label.x + 130, label.y + 200);
        assertEquals("30", text("textFieldX"));
        assertEquals("120", text("textFieldWidth"));
        assertEquals("150", text("textFieldHeight"));
    }

    /**
     * Presses the mouse at one screen point and releases it at another
     */
    private void drag(int fromX, int fromY, int toX, int toY) throws Exception
    {
        Robot robot = new Robot();
        // The form reads the pointer when it handles each event, so each step waits for that.
        robot.setAutoDelay(300);
        robot.mouseMove(fromX, fromY);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Moving with the button held makes the move a drag before the release.
        robot.mouseMove(toX, toY);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Returns only after the event thread has run an empty task queued after the release.
        onEdt(() -> null);
    }
}
